/*
 * Runs one network request for the package detail page on a background thread, then applies its
 * result on the UI thread; requestType picks both steps. Type 0 fetches package details, 1 reports
 * a point change, 2 gets an access token and creates a pay order, 4 fetches authorization, and 6
 * reports an order's outcome; type 3 does nothing. Results are written into shared fields of the
 * detail page, such as the token, the points balance, the auth keys and retryCount. Follow-up work
 * is chained by posting messages back to the page.
 */
package com.aldero.flowhelper;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.aldero.constants.ChannelMap;
import com.aldero.bean.AuthBean;
import com.aldero.bean.PointProduct;
import com.aldero.model.HttpResult;
import com.aldero.traffic.Dialogs;
import com.aldero.traffic.FlowApi;
import com.aldero.traffic.ParamUtil;
import com.net.api.AccessToken;
import com.net.api.OrderApi;

import org.json.JSONObject;

final class FlowrateOrderTask extends AsyncTask {
	final PageNormalSmsFlowratePackageDetail detail;
	/**
	 * Set by doInBackground, then re-read from the returned value in onPostExecute. It stays null
	 * when a branch makes no request.
	 */
	private HttpResult result = null;
	private int points = 0;
	private String phoneNumber = null;
	private int pointCost = 0;
	private String orderId = null;
	private int requestType = 0;

	public FlowrateOrderTask(PageNormalSmsFlowratePackageDetail detail,
			int requestType) {
		this.detail = detail;
		this.requestType = requestType;
	}

	/**
	 * points sets both points and pointCost; pointCost 666 marks the success report and 667 the
	 * failure report in type 6.
	 */
	public FlowrateOrderTask(PageNormalSmsFlowratePackageDetail detail,
			int requestType, int points, String phoneNumber, String orderId) {
		this.detail = detail;
		this.points = points;
		this.pointCost = points;
		this.phoneNumber = phoneNumber;
		this.orderId = orderId;
		this.requestType = requestType;
	}

	protected final Object doInBackground(Object[] params) {
		if (requestType == 0) {
			result = FlowApi.fetchFlowrateDetail(detail.packageBean);
		} else if (requestType == 1) {
			result = FlowApi.reportPointChange(3, null, phoneNumber,
					detail.phoneNumber);
		} else if (requestType == 2) {

			// The token is built from orderNumber and extNo, which a successful type 4 request
			// stores on the page. If the token is null or orderId is empty, no request is made and
			// result stays null, which onPostExecute shows as a failure.
			detail.accessToken = AccessToken.fetchInstance(detail,
					detail.orderNumber,
					ParamUtil.encodeParam(detail.extNo));

			if (detail.accessToken != null) {
				detail.orderApi = new OrderApi();
				detail.tempText = phoneNumber;// 将要被充值的手机号存入全局变量
				if (!TextUtils.isEmpty(orderId)) {
					result = FlowApi.createPayOrder(
							detail.accessToken, detail.phoneNumber,
							detail.tempText, orderId);
				}
			}
		} else if (requestType == 3) {

		} else if (requestType == 4) {
			result = FlowApi.fetchAuth();
		} else if (requestType == 6) {
			result = FlowApi.reportOrderResult(orderId, phoneNumber, "",
					points);
		}
		return result;
	}

	protected final void onPostExecute(Object value) {
		result = (HttpResult) value;
		super.onPostExecute(result);
		try {
			if (requestType == 0) {
				PageNormalSmsFlowratePackageDetail
						.hideDetailLoading(detail);
				Dialogs.dismissLoading();
				PageNormalSmsFlowratePackageDetail.bindPackage(
						detail, detail.packageBean);
			} else if (requestType == 1) {
				PageNormalSmsFlowratePackageDetail
						.hideBuyLoading(detail);
				Dialogs.dismissLoading();
				if (result != null) {
					// Code 1 means the point change went through: the new total is saved, and the
					// orderId field is replaced by the response's orderId, which picks the
					// follow-up. With a phone number the result goes to sendOrderResult. Without
					// one, -946 is posted and mode 0 is shown. With no orderId, only mode 0 is
					// shown.
					if (result.getCode() == 1) {
						JSONObject json = result.getJson();
						detail.pointsBalance = result.getTotal();
						detail.userConfig
								.setPointsBalance(detail.pointsBalance);

						orderId = json
								.optString("orderId");

						if (!TextUtils.isEmpty(orderId)
								&& !TextUtils.isEmpty(phoneNumber)) {
							PageNormalSmsFlowratePackageDetail
									.sendOrderResult(
											points,
											phoneNumber, orderId);
						} else if (!TextUtils.isEmpty(orderId)) {
							PageNormalSmsFlowratePackageDetail
									.sendMessage(
											-946,
											orderId, null, 0);
							PageNormalSmsFlowratePackageDetail
									.showResult(detail, 0, null);
						} else {
							PageNormalSmsFlowratePackageDetail
									.showResult(detail, 0, null);
						}

					} else if (result.getCode() == 6) {
						JSONObject json = result.getJson();
						detail.orderBean = new PointProduct();
						detail.orderBean.setSortIndex(json
								.optInt("requirePoints"));
						detail.orderBean.setStock(json
								.optInt("lackPoints"));
						detail.orderBean.setDes(json
								.optString("orderDes"));
						detail.orderBean.setExpandInfo(json
								.optString("orderExpandInfo"));
						detail.orderBean.setPrice(json
								.optDouble("money"));

						detail.missingPoints = detail.orderBean.getStock();

						String dialogMessage = "兑换"
								+ detail.packageBean.getName()
								+ "需要"
								+ detail.orderBean.getSortIndex()
								+ "积分, "
								+ "您现有"
								+ detail.pointsBalance
								+ "积分 , "
								+ "缺少"
								+ detail.missingPoints
								+ "积分, "
								+ "是否花"
								+ detail.orderBean.getPrice()
								+ "元购买"
								+ detail.missingPoints + "积分?";

						Dialogs.showChoice(detail, "兑换失败", dialogMessage,
								detail.orderBean, "购买", "取消", detail);
					} else {
						if (result!=null){
							String message = result.getMessage();
							PageNormalSmsFlowratePackageDetail
									.showResult(detail, 1, message);
						}else{
							PageNormalSmsFlowratePackageDetail
							.showResult(detail, 0, null);
						}
					}
				} else {// 网络未加载｜｜返回值为空

					PageNormalSmsFlowratePackageDetail
							.showResult(detail, 0, null);
				}

			} else if (requestType == 2) {
				PageNormalSmsFlowratePackageDetail
						.hideExchangeLoading(detail);
				Dialogs.dismissLoading();
				if (result != null) {
					// A "000" message counts as success. The exchanged points come off the local
					// balance (1000 minus 300 leaves 700), the phone number is kept in
					// preferences, the URL is shown, and -947 is posted with that URL.
					if (result.getMessage().equals("000")) {
						detail.pointsBalance = (detail.pointsBalance - points); // 兑换完成后,获得结果同时,现有点数扣点
						detail.userConfig
								.setPointsBalance(detail.pointsBalance);

						detail.prefsEditor
								.putString(
										"phoneNum",
										detail.phoneNumber)
								.commit();

						PageNormalSmsFlowratePackageDetail
								.showResult(detail, 2, result.getUrl());
						PageNormalSmsFlowratePackageDetail
								.sendMessage(
										-947,
										orderId, result.getUrl(), 0);
					} else {
						// Any other message also keeps the phone number. It shows the text
						// ChannelMap.messages holds for that code, or mode 0 when the message is
						// empty, and then posts -946.
						if (result != null) {
							detail.prefsEditor
									.putString(
											"phoneNum",
											detail.phoneNumber)
									.commit();

							if(!TextUtils.isEmpty(result.getMessage()))
								PageNormalSmsFlowratePackageDetail
									.showResult(
											detail,
											1,
											ChannelMap.messages.get(result
													.getMessage()));
							else
								PageNormalSmsFlowratePackageDetail
								.showResult(
										detail,
										0,
										null);
						}else{
							PageNormalSmsFlowratePackageDetail
							.showResult(detail, 0, null);
						}
						PageNormalSmsFlowratePackageDetail
								.sendMessage(
										-946,
										orderId, null, 0);
					}
				} else {// 网络未加载｜｜返回值为空
					PageNormalSmsFlowratePackageDetail
							.showResult(detail, 0, null);
					PageNormalSmsFlowratePackageDetail.sendMessage(
							-946,
							orderId, null, 0);
				}
			} else if (requestType == 3) {
			} else if (requestType == 4) {// 获取认证信息
				PageNormalSmsFlowratePackageDetail
						.hideAuthLoading(detail);
				if (result != null) {
					if (result.getCode() == 1) {
						AuthBean authBean = (AuthBean) result
								.getExtra();
						detail.orderNumber = authBean
								.getAppKey();
						detail.extNo = authBean.getAppSecret();
					} else {
						// Failed authorization retries through requestAuth while retryCount is
						// below 3. The counter lives on the detail page and is also spent by type
						// 6 retries, so both kinds share one budget: counts 0, 1 and 2 retry, and
						// 3 stops.
						if (detail.retryCount < 3) {
							detail.retryCount++;
							PageNormalSmsFlowratePackageDetail
									.requestAuth();
						}
					}
				} else {
					if (detail.retryCount < 3) {
						detail.retryCount++;
						PageNormalSmsFlowratePackageDetail.requestAuth();
					}
				}

			} else if (requestType == 6) {// 提交订单结果
				PageNormalSmsFlowratePackageDetail
						.hideOrderLoading(detail);
				// Code 1 ends the report. Otherwise, while the shared counter allows, -947
				// (pointCost 666) or -946 is re-posted with 1 as the last argument. After that the
				// order is saved through userConfig: saveExtNumber for 666, saveFlowrateRecord
				// otherwise.
				if (result != null && result.getCode() == 1) {

				} else {
					if (detail.retryCount < 3) {
						detail.retryCount++;
						if (pointCost == 666) {
							PageNormalSmsFlowratePackageDetail
									.sendMessage(
											-947,
											orderId, phoneNumber, 1);
						} else {
							PageNormalSmsFlowratePackageDetail
									.sendMessage(
											-946,
											orderId, null, 1);
						}
					} else {
						if (pointCost == 666) {
							detail.userConfig.saveExtNumber(orderId,
									phoneNumber);
						} else {
							detail.userConfig.saveFlowrateRecord(orderId);
						}
					}
				}
			}
		} catch (Exception e) {

		}
	}

	protected final void onPreExecute() {
		super.onPreExecute();
	}
}
