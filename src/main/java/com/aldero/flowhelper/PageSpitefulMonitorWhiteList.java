/*
 * Shows the installed apps that hold the INTERNET permission, each with a toggle, so the user can
 * pick the white list held in FlowSettings. onCreate binds the views, creates the shared lists and
 * the adapter over appItems, then starts SpitefulMonitorLoadTask. The static helpers act on the
 * page passed in: they fill the lists, clear the task reference and sync the select-all icon. An
 * item tag of 1 marks it as white-listed and 0 as not, and the select-all control rewrites
 * whiteList and every tag together before postRefresh asks uiHandler to redraw. Submit saves on a
 * new thread through WhiteListSaver and closes the screen.
 */
package com.aldero.flowhelper;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.aldero.adapter.ToggleItemAdapter;
import com.aldero.bean.BaseBean;
import com.aldero.constants.MonitorApplication;
import com.aldero.flowmonitor.FlowSettings;
import com.aldero.model.Game;
import com.aldero.concurrent.ExecutorHolder;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class PageSpitefulMonitorWhiteList extends BaseActivity implements View.OnClickListener {
	/** 标题栏 */
	private TextView titleView = null;
	private TextView backButton = null;
	/** 底部按钮*/
	private TextView selectAllLabel = null;
	/**
	 * Shows checkbox_on_checked or checkbox_on_normal to match allSelected.
	 */
	ImageView selectAllIcon = null;
	private Button submitButton = null;
	private Button doneButton = null;
	/** 应用列表 */
	private ListView appListView = null;
	
	/** ui */
	private SpitefulMonitorHandler uiHandler = null;
	
	/** flow settings */
	FlowSettings settings = null;
	/** PackageManager*/
	PackageManager packageManager = null;
	/** 应用包List */
	List installedPackages = null;
	/** 获取到的App包 */
	PackageInfo packageInfo = null;
	/** 应用数量 */
	int packageCount = 0;
	/**
	 * Filled only by updateSelectAllState, where the two counts are compared.
	 */
	int appCount = 0;
	int selectedCount = 0;
	
	/** 应用列表Adapter */
	ToggleItemAdapter adapter = null;
	
	/** 应用列表 */
	ArrayList appItems = null;
	/** 白名单*/
	ArrayList whiteList = null;
	/** 需要联网应用*/
	ArrayList internetPackages = null;
	
	/** 获取具体某个app 包名*/
	String currentPackage = null;
	
	/** Load app list*/
	SpitefulMonitorLoadTask loadTask = null;
	int scanCount = 0;
	/**
	 * Flipped by the select-all click and reset by updateSelectAllState from the current counts.
	 */
	boolean allSelected = false;	
    
	/** 点击侦听 */
	public void onClick(View v){
		// submit_btn has no break, so after the saver thread starts it falls through to the done
		// case and finishes; finish does not wait for the save.
		switch (v.getId()) {		
			case R.id.submit_btn:
				new Thread(new WhiteListSaver(this)).start();
				// 保存后继续执行关闭
			case R.id.done_btn:
				finish();			
				break;
		    case R.id.back_btn:
				finish();
				break;
	      	case R.id.select_all_icon :                   //全选图片按钮
			case R.id.select_all_label :                  //全选按钮
				allSelected = !allSelected;
				// Selecting all copies every internet package into whiteList and tags each item 1;
				// clearing empties whiteList and tags each item 0, so the list and the tags stay
				// in step.
				if (allSelected) {					
					whiteList.clear();
					whiteList.addAll(internetPackages);
					for (BaseBean item : (ArrayList<BaseBean>) appItems)
						((Game)item).setTag(1);
					selectAllIcon.setImageResource(R.drawable.checkbox_on_checked);
					postRefresh();
				} else {
					whiteList.clear();
					for (BaseBean item : (ArrayList<BaseBean>) appItems)
						((Game)item).setTag(0);
					selectAllIcon.setImageResource(R.drawable.checkbox_on_normal);
					postRefresh();
				}
				break ;
			default :
		}
	}
	
	/** 读取需要联网的应用，并标记已在白名单中的应用 */
	static void loadInstalledApps(PageSpitefulMonitorWhiteList page) {
		// Any exception ends the scan silently, leaving the lists with whatever was added so far.
		try {
			// appItems is not cleared here, so each call appends to whatever it already holds,
			// while internetPackages is rebuilt from empty.
			page.internetPackages.clear();
			// Replaces the list created in onCreate with the one FlowSettings returns.
			page.whiteList = page.settings.getWhiteList();
			page.packageManager = page.getPackageManager();
			page.installedPackages = page.packageManager.getInstalledPackages(0);
			page.packageCount = page.installedPackages.size();
			for (int i = 0; i < page.packageCount; i++) {
				page.packageInfo = (PackageInfo) page.installedPackages.get(i);
				page.currentPackage = page.packageInfo.packageName;
				// Only packages granted INTERNET go into internetPackages and the displayed list.
				if (page.packageManager.checkPermission("android.permission.INTERNET", page.currentPackage) == PackageManager.PERMISSION_GRANTED) {
					page.internetPackages.add(page.currentPackage);
					Game item = new Game();
					// Items start with the tag Game gives them; only packages already in whiteList
					// get 1.
					if (page.whiteList.contains(page.currentPackage)) {
						item.setTag(1);
					}
					item.setIcon(page.packageInfo.applicationInfo.loadIcon(page.packageManager));
					item.setGameName(page.packageInfo.applicationInfo.loadLabel(page.packageManager).toString());
					item.setPackageName(page.currentPackage);
					page.appItems.add(item);
				}
			}
		} catch (Exception e) {
		}
	}
	
	final void postRefresh(){
		// Before onCreate creates uiHandler this does nothing; afterwards it posts message -927.
		if (uiHandler != null) {
			uiHandler.sendEmptyMessage(-927);
		}
	}
	
	static void clearLoadTask(PageSpitefulMonitorWhiteList page) {
		page.loadTask = null;
	}
	
	/** 根据白名单数量更新全选图标 */
	static void updateSelectAllState(PageSpitefulMonitorWhiteList page) {
		// Only counts are compared: 12 listed apps and 12 white-list entries give the checked icon
		// and allSelected true, while 12 and 11 give the normal icon.
		page.appCount = page.appItems.size();
		page.selectedCount = page.whiteList.size();
		if (page.appCount == page.selectedCount) {
			page.allSelected = true;
			page.selectAllIcon.setImageResource(R.drawable.checkbox_on_checked);
		} else {
			page.allSelected = false;
			page.selectAllIcon.setImageResource(R.drawable.checkbox_on_normal);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		initTheme();
		setContentView(R.layout.activity_spiteful_white_list);
		
		titleView = (TextView)findViewById(R.id.title_view);
		titleView.setText("\u767d\u540d\u5355");
		
		backButton = (TextView) findViewById(R.id.back_btn);
		selectAllLabel = (TextView) findViewById(R.id.select_all_label);
		selectAllIcon = (ImageView) findViewById(R.id.select_all_icon);
		submitButton = (Button) findViewById(R.id.submit_btn);
		doneButton = (Button) findViewById(R.id.done_btn);
		appListView = (ListView) findViewById(R.id.app_list_view);
		
		hideView(backButton);
		
		backButton.setOnClickListener(this);
		selectAllLabel.setOnClickListener(this);
		selectAllIcon.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		doneButton.setOnClickListener(this);
		
		settings = ((MonitorApplication) getApplication()).flowSettings;
		uiHandler = new SpitefulMonitorHandler(PageSpitefulMonitorWhiteList.this);
		
		// The lists exist before the adapter so it can hold appItems; later loading fills that
		// same list in place.
		internetPackages = new ArrayList();
		whiteList = new ArrayList();
		appItems = new ArrayList<Game>();
		
		adapter = new ToggleItemAdapter(PageSpitefulMonitorWhiteList.this, uiHandler);
		adapter.setItems(appItems);
		appListView.setAdapter(adapter);
		
		// Above API level 10 the task runs on the executor from ExecutorHolder; older versions use
		// the default execute.
		if (loadTask == null) {
			loadTask = new SpitefulMonitorLoadTask(PageSpitefulMonitorWhiteList.this);
			if (Build.VERSION.SDK_INT > 10) {
				 loadTask.executeOnExecutor(ExecutorHolder.getExecutor(), new Void[1]);
			}else {
				 loadTask.execute(new Void[0]);
			}
		}
	}
  
	@Override
	protected void onPause() {		
		super.onPause();
		// Analytics failures are printed and otherwise ignored.
		try {
			MobclickAgent.onPause(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	 
	@Override
	protected void onResume() {
		super.onResume();
		try {
			MobclickAgent.onResume(this);
		} catch (Exception e) {
		}
	}
}
