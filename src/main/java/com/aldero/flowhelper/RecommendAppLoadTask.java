/*
 * Loads a page of recommended apps for the monitor page in the background, then applies it on the
 * UI thread; listType chooses which list. 31105 feeds the cleaner and convey cards, and 80013
 * feeds the game list. loadGames appends fetched games to pointList or gameList, using the list's
 * current size as the paging offset. The returned HttpResult's data list holds only the new page.
 * A null result (from no network, an exception or another listType) skips the update, but the
 * loading view is still hidden.
 */
package com.aldero.flowhelper;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.aldero.cache.db.ListCache;
import com.aldero.model.Game;
import com.aldero.model.HttpResult;
import com.aldero.traffic.CommonUtil;
import com.aldero.traffic.FlowApi;

import java.util.ArrayList;

final class RecommendAppLoadTask extends AsyncTask {
                final PageMonitor monitor;
                /**
                 * Any value other than 31105 or 80013 makes loadGames return null at once.
                 */
                private int listType=0;
                public RecommendAppLoadTask (PageMonitor monitor,int listType){
                	this.monitor=monitor;
                	this.listType=listType;
                }
                private HttpResult loadGames(){
                  HttpResult result = null;
                  ArrayList<Game> games=new ArrayList<Game>();
                  switch(listType){
          				case 31105:
          					
          					try {
          						//如果网络可用,从网络获取数据
	          					if(CommonUtil.getNetworkType(monitor) != 0){
	          						
		      					  // The current size is the offset, so with 20 games already held
		      					  // the fetch starts at 20. When getNetworkType reports 0, nothing
		      					  // is fetched here and null is returned.
		      					  result=FlowApi.fetchMarketGames(games, monitor.pointList.size(), listType);
		      					monitor.pointList.addAll(games);
		      					result.setDataList(games);
		      					return result;
	          					}
	          					
          					} catch (Exception e) {
          						e.printStackTrace();
          					}
          					
          					
          					break;
          				case 80013:
          					// Only the game list guards its paging with isLoading, so only it sets
          					// the flag that its onPostExecute clears.
          					monitor.isLoading = true;
          					try {
          						//如果网络可用,从网络获取数据
      							if(CommonUtil.getNetworkType(monitor) != 0){
          							
    		      					  result=FlowApi.fetchMarketGames(games, monitor.gameList.size(), listType);
    		      					monitor.gameList.addAll(games);
    		      					result.setDataList(games);
    		      					return result;
      							}else{
      								// Offline, the games already held are appended to two cached
      								// lists, and null is returned, so the page's views stay
      								// unchanged.
      								ListCache.getInstance().getList("PLAYINGGAME").addAll(monitor.gameList);//离线显示游戏
      								ListCache.getInstance().getList("flowhelper_games").addAll(monitor.gameList);
      							}
      							
          					} catch (Exception e) {
          						e.printStackTrace();
          					}
          					
          					
          					break;
          				}

					return null;
                }
                protected final Object doInBackground(Object[] params)
                {
                  return loadGames();
                }
                protected final void onPostExecute(Object value)
                {
                  HttpResult result = (HttpResult)value;
                  super.onPostExecute(result);
                  switch(listType){
        			case 31105:
        				PageMonitor.hideCleanerLoading(monitor);
        				
        				if (result != null){
        					ArrayList<Game> list=result.getDataList(); 
        					int count=list.size();
        					for(int index=0;index<count;index++){
        						Game game=list.get(index);
        						
        						//判断缓冲是否有对象,如果没有则添加
        						if(!ListCache.getInstance().getList("buttom_button_ads").contains(game)){
        							// The shared cached list grows only with games it does not
        							// already contain, as judged by Game.equals.
        							ListCache.getInstance().getList("buttom_button_ads").add(game);
        						}
        						
        						
        						// Only the first two games fill cards: index 0 is stored as the
        						// cleaner app and index 1 as the convey app, each under its own
        						// keys and committed at once. A card is shown only when its app
        						// name is not empty.
        						if(index==0){
        							monitor.cleanerAppName=game.getGameName();
        							monitor.prefsEditor.putString("cleaner_app_name",monitor.cleanerAppName);
        							monitor.prefsEditor.putString("cleaner_apk_name",game.getApkName());
        							monitor.prefsEditor.putString("cleaner_pkg_name",game.getPackageName());
        							monitor.prefsEditor.putString("cleaner_download_url",game.getDownloadUrl());
        							monitor.prefsEditor.putString("cleaner_app_id",game.getGameId());
        							monitor.prefsEditor.commit();
        							if(!TextUtils.isEmpty(monitor.cleanerAppName)){
        								PageMonitor.showCleanerCard(monitor);
        							}
        						}else if(index==1){
        							monitor.conveyAppName=game.getGameName();
        							monitor.prefsEditor.putString("conveyhelper_app_name",monitor.conveyAppName);
        							monitor.prefsEditor.putString("conveyhelper_apk_name",game.getApkName());
        							monitor.prefsEditor.putString("conveyhelper_pkg_name",game.getPackageName());
        							monitor.prefsEditor.putString("conveyhelper_download_url",game.getDownloadUrl());
        							monitor.prefsEditor.putString("conveyhelper_app_id",game.getGameId());
        							monitor.prefsEditor.commit();
        							if(!TextUtils.isEmpty(monitor.conveyAppName)){
        								PageMonitor.showConveyCard(monitor);	
        							}
        						}
        					
        						// Sent once per game rather than once per result, so a page of 5
        						// games queues 5 messages 10.
        						PageMonitor.handler.sendEmptyMessage(10);

        					}
        					
        					
        				}
        					
        				break;
        			case 80013:
        				PageMonitor.hideGameLoading(monitor);
        				
        				monitor.isLoading=false;
        				if (result != null){
        				
        					 monitor.adCount = result.getTotal();//广告个数
        					 // initialAdCount keeps the first nonzero total; while it is 0, each
        					 // result overwrites it, so totals 0, then 12, then 8 leave it at 12.
        					 if(monitor.initialAdCount==0){
        						 monitor.initialAdCount=monitor.adCount;
        					 }
        					 // A positive total shows the ad bar and calls notifyHandler(4). In
        					 // MonitorHandler, message 4 refills the adapter from gameList.
        					 if(monitor.adCount>0){
        						//显示广告栏
        						monitor.adLayout.setVisibility(View.VISIBLE);   
        						
        						
        						PageMonitor.notifyHandler(4);
        					 }
        						 				
        				
        				}
        				
        				
        				break;
        				
        			}
		}
}
