/*
 * Runs one network call per task on a background thread and applies its result to the page on the
 * UI thread. The mode given to the constructor picks both the FlowApi call in doInBackground and
 * the branch in onPostExecute. Each constructor fills the fields its modes read: points, phone and
 * orderNo for exchanges and pay orders, or orderNo, orderKey, tagValue and resultCode for order
 * reports. Failures in modes 5, 6 and 778 are retried while page.pageNumber, a counter all three
 * share, is below 3.
 */
package com.aldero.flowhelper;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.aldero.bean.AuthBean;
import com.aldero.bean.PointProduct;
import com.aldero.constants.ChannelMap;
import com.aldero.model.HttpResult;
import com.aldero.traffic.Dialogs;
import com.aldero.traffic.FlowApi;
import com.aldero.traffic.ParamUtil;
import com.net.api.AccessToken;
import com.net.api.OrderApi;

import org.json.JSONObject;

final class ExchangeTask 
extends AsyncTask{
	
	private int points = 0;
	private int mode = 0;
	/**
	 * 666 marks a report that carries an order key; in mode 6 it selects the -947 resend and
	 * saveExtNumber over -946 and saveFlowrateRecord.
	 */
	private int resultCode = 0;
	private String tagValue = null;
	private String phone = null;
	private String orderKey = null;
	private String orderNo = null;
	/**
	 * Holds the background result; onPostExecute reads it both as this.result and through its
	 * parameter, which is the same object doInBackground returned.
	 */
	private HttpResult result = null;
	final PageExchangeFlowratePackage page;

	
	public ExchangeTask(PageExchangeFlowratePackage page , int mode){
		this.page = page;
		this.mode = mode;
	}
	
	public ExchangeTask(PageExchangeFlowratePackage page , int mode , int points , String phone , String orderNo){
		this.page = page;
		this.points = points;
		this.phone = phone;
		this.orderNo = orderNo;
		this.mode = mode;
	}
	
	public ExchangeTask(PageExchangeFlowratePackage page , int mode , String orderNo , String orderKey , String tagValue , int resultCode){
		this.page = page;
		this.mode = mode;
		this.tagValue = tagValue;
		this.orderNo = orderNo;
		this.orderKey = orderKey;
		this.resultCode = resultCode;
	}

	@Override
	protected final Object doInBackground(Object... arg0) {
		// A mode not listed here makes no call and returns the still-null result.
		switch(mode){
		case 0:
			result = FlowApi.fetchMyPoint();
			break;
		case 1:
			result = FlowApi.reportPointChange(3, null, phone, page.phoneNumber);
			break;
		case 2:
			// The token is built from the user name and token that mode 5 stores. Without a token
			// or an order number, no pay order is created and result stays null, which
			// onPostExecute treats as a failed payment.
			page.accessToken = AccessToken.fetchInstance(page, page.userName, ParamUtil.encodeParam(page.userToken));
			if(page.accessToken != null){
				page.configHelper = new OrderApi();
				page.channelId = phone;
				if(!TextUtils.isEmpty(orderNo)){
					result = FlowApi.createPayOrder(page.accessToken, page.phoneNumber, page.channelId, orderNo);
				}
			}
			break;
		case 3:
			result = FlowApi.buyFlowrate(phone, page.phoneNumber);
			break;
		case 4:
			// The list size is the start index, so each run asks for rows after those already
			// held; with 20 items loaded the request starts at 20.
			int startIndex = page.items.size();
			result = FlowApi.fetchFlowrateList(page.items, startIndex, PageExchangeFlowratePackage.operatorCode + 1);
			break;
		case 5:
			result = FlowApi.fetchAuth();
			break;
		case 6:
			result = FlowApi.reportOrderResult(orderNo, orderKey, tagValue , resultCode);
			break;
		case 778:
			result = FlowApi.reportOrderCallback(orderNo , orderKey , tagValue , "");
			break;
		}
		return result;
	}

	@Override
	protected final void onPostExecute(Object extra) {
		HttpResult result = (HttpResult)extra;
		super.onPostExecute(result);
		// The bottom bar is hidden for every mode before the result is looked at.
		page.bottomBar.setVisibility(View.GONE);
		switch(mode){
		case 0:
			page.hideLoading();
			Dialogs.dismissLoading();
			// A null result or any code other than 1 ends here, passing the server message, or
			// null when there was no response.
			if(result == null || result.getCode() != 1){
				page.showError(result == null ? null : result.getMessage());
				return;
			}
			page.pointCount = result.getTotal();
			page.pointsManager.setPointsBalance(page.pointCount);
			page.pointsView.setText(new StringBuilder().append(page.pointCount).toString());
			break;
		case 1:
			page.finishExchange();
			Dialogs.dismissLoading();
			if(result == null){
				page.showResult(0, null);
				return;
			}
			// Code 1 means the exchange went through: the new balance is shown, and the returned
			// orderId is reported together with the phone. If either is missing, a -946 report is
			// sent only when an orderId exists.
			if( result.getCode() == 1){
				JSONObject json = result.getJson();
				page.pointCount = result.getTotal();
				page.pointsManager.setPointsBalance(page.pointCount);
				page.pointsView.setText(new StringBuilder().append(page.pointCount).toString());
				orderNo = json.optString("orderId");
				if (TextUtils.isEmpty(orderNo) || TextUtils.isEmpty(phone)) {
					if (!TextUtils.isEmpty(orderNo)) {
						PageExchangeFlowratePackage.sendOrderMessage( -946, orderNo, null, 0);
					}
					page.showResult(0, null);
					return;
				} else {
					PageExchangeFlowratePackage.reportOrder(points, phone, orderNo);
					return;
				}
			} else if(result.getCode() == 6){
				JSONObject json = result.getJson();
				page.orderInfo = new PointProduct();
				page.orderInfo.setSortIndex(json.optInt("requirePoints"));
				page.orderInfo.setStock(json.optInt("lackPoints"));
				page.orderInfo.setDes(json.optString("orderDes"));
				page.orderInfo.setExpandInfo(json.optString("orderExpandInfo"));
				page.orderInfo.setPrice(json.optDouble("money"));
				page.pendingPoints = page.orderInfo.getStock();
				String title = "兑换"+page.registerInfo.getName()+"需要"+page.orderInfo.getSortIndex()
						+"积分, 您现有"+page.pointCount +"积分 , 缺少"+page.pendingPoints+"积分, 是否花"
						+page.orderInfo.getPrice()+"元购买"+page.pendingPoints+"积分?";
				Dialogs.showChoice(page, "兑换失败", title, page.orderInfo, "购买", "取消", page);
			}else{
				if(this.result != null){
					String message = this.result.getMessage();
					page.showResult(1, message);
				}else{
					page.showResult(0, null);
				}
			}
			break;
		case 2:
			page.finishPayOrder();
			Dialogs.dismissLoading();
			if(result != null){
				// Message "000" counts as a successful pay order: the phone is saved, the order
				// URL is shown and a -947 report carries the order number and URL. Any other
				// message is mapped through ChannelMap.messages for display and ends with a -946
				// report.
				if(result.getMessage().equals("000")){
					page.prefsEditor.putString("phoneNum", page.phoneNumber).commit();
					page.showResult(2, this.result.getUrl());
					PageExchangeFlowratePackage.sendOrderMessage(-947, orderNo, this.result.getUrl(), 0);
				}else{
					String extraInfo = null;
					if(this.result != null){
						page.prefsEditor.putString("phoneNum", page.phoneNumber).commit();
						extraInfo = this.result.getMessage();
						if(!TextUtils.isEmpty(extraInfo)){
							extraInfo = ChannelMap.messages.get(extraInfo);
							page.showResult(1, extraInfo);
						}else{
							page.showResult(0, null);
						}
					}else{
						page.showResult(0, null);
					}
					PageExchangeFlowratePackage.sendOrderMessage(-946, orderNo, null, 0);
				}
			}else{
				page.showResult(0, null);
				PageExchangeFlowratePackage.sendOrderMessage(-946, orderNo, null, 0);
			}
			break;
		case 6:
			page.finishOrderReport();
			// With pageNumber at 0, failures raise it to 1, 2 and 3, each resending the report
			// with flag 1. The next failure hands the order to pointsManager instead, keeping the
			// order key only for 666 reports.
			if (result == null || result.getCode() != 1) {
				if(page.pageNumber < 3){
					page.pageNumber += 1;
					if(resultCode == 666){
						PageExchangeFlowratePackage.sendOrderMessage(-947, orderNo, orderKey, 1);
					}else{
						PageExchangeFlowratePackage.sendOrderMessage(-946, orderNo, null, 1);
					}
				}else{
					if(resultCode == 666){
						page.pointsManager.saveExtNumber(orderNo, orderKey);
					}else{
						page.pointsManager.saveFlowrateRecord(orderNo);
					}
				}
			}
			break;
		case 3:
			break;
		case 4:
			page.finishListLoad();
			// 1006 is the code ExchangeHandler handles by rebinding page.items to the adapter.
			PageExchangeFlowratePackage.handler.sendEmptyMessage(1006);
			break;
		case 5:
			page.finishAuthLoad();
			// On success the auth bean's key and secret become the user name and token that mode 2
			// needs for its access token. On failure, loading is retried through loadOperatorCode
			// under the shared limit.
			if (result != null && result.getCode() == 1){
				AuthBean bean = (AuthBean) result.getExtra();
				page.userName = bean.getAppKey();
				page.userToken = bean.getAppSecret();
				break;
			}
			if(page.pageNumber < 3){
				page.pageNumber += 1;
				PageExchangeFlowratePackage.loadOperatorCode();
			}
			break;
		case 778:
			page.finishCallbackReport();
			// Failed callbacks are resent as -930 while the shared counter is below 3; once it
			// reaches 3, nothing is stored.
			if (result == null || result.getCode() != 1){
				if(page.pageNumber < 3){
					page.pageNumber += 1;
					PageExchangeFlowratePackage.sendOrderMessage(-930,
							orderNo, null, 1);
				}
			}
			break;
		}
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
	}

}
