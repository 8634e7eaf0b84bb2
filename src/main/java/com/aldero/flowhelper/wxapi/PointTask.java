/*
 * Runs one of five point operations, chosen by taskType, in the background and applies the
 * HttpResult on the main thread. The types are 0 sign-in, 1 balance read, 2 game-share reward, 3
 * calibration-share reward, and 4 a report carrying the subscribed VIP name. Each branch clears
 * the matching task field on the activity so startTask can launch that type again. On success,
 * result.getTotal() is copied into points, the points view and pointManager. Type 2 retries
 * failures by posting -949 to the handler, which calls startTask(2) again.
 */
package com.aldero.flowhelper.wxapi;

import android.os.AsyncTask;
import android.view.View;

import com.aldero.model.HttpResult;
import com.aldero.traffic.FlowApi;
import com.aldero.traffic.Dialogs;
import com.aldero.traffic.ToastUtil;

import org.json.JSONObject;

final class PointTask extends AsyncTask {

	private HttpResult result = null;
	private int taskType = 0;
	final WXEntryActivity activity;

	public PointTask(WXEntryActivity activity, int taskType) {
		super();
		this.activity = activity;
		this.taskType = taskType;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		// A taskType outside 0 to 4 leaves result null.
		switch (taskType) {
		case 0:
			result = FlowApi.reportPointChange(0x01, null, null, null);
			break;
		case 1:
			// get point info
			result = FlowApi.fetchMyPoint();
			break;
		case 2:
			result = FlowApi.reportPointChange(0x06, null, null, null);
			break;
		case 3:
			result = FlowApi.reportPointChange(0x0b, null, null, null);
			break;
		case 4:
			result = FlowApi.reportPointChange(0x09, activity.pointManager.getSubcribedVipName(),
					null, null);
			break;
		}
		return result;
	}

	@Override
	protected final void onPostExecute(Object args) {
		// args is the HttpResult returned by doInBackground.
		HttpResult result = (HttpResult) args;
		super.onPostExecute(result);
		activity.loadingLayout.setVisibility(View.GONE);
		switch (taskType) {
		case 0:
			activity.signInTask = null;
			Dialogs.dismissLoading();
			// Code 1 and code 3 both store the sign-in time, so the next onCreate sees
			// signedInToday; only code 1 updates the balance.
			int resultCode = result.getCode();
			if (resultCode == 1) {
				ToastUtil.show(activity, "签到送5积分");
				activity.points = result.getTotal();
				activity.pointsView.setText(activity.points + "");
				activity.pointManager.setPointsBalance(activity.points);
				activity.prefsEditor.putLong(
						"last_sign_in_time",
						System.currentTimeMillis())
						.commit();
			} else if (resultCode == 3) {
				activity.prefsEditor.putLong(
						"last_sign_in_time",
						System.currentTimeMillis())
						.commit();
				ToastUtil.show(activity, "您今天已经签到");
			} else
				ToastUtil.show(activity, result.getMessage());
			break;
		case 1:
			activity.refreshTask = null;
			Dialogs.dismissLoading();
			// Any code other than 1 leaves the shown balance unchanged.
			if (result.getCode() == 1) {
				activity.points = result.getTotal();
				activity.pointsView.setText(activity.points + "");
				activity.pointManager.setPointsBalance(activity.points);
			}
			break;
		case 2:
			activity.shareGameTask = null;
			Dialogs.dismissLoading();
			// A null result goes through the same retry path as a failure code.
			if (result != null) {
				if (result.getCode() == 1) {
					activity.points = result.getTotal();
					activity.pointsView.setText(activity.points + "");
					activity.pointManager.setPointsBalance(activity.points);
					ToastUtil.show(activity, result.getMessage());
				} else if (result.getCode() == 8) {
					// Code 8 clears the failure flag and stops without retrying.
					activity.prefsEditor.putBoolean(
							"faile_getting_point_when_share_weixin",
							false).commit();
				} else {
					// With shareGameRetryCount at 0, failures one to three each raise the count
					// and post -949, which reruns type 2 after 500 ms; the next failure stores
					// true instead.
					if (activity.shareGameRetryCount < 3) {
						activity.shareGameRetryCount++;
						if (WXEntryActivity.handler != null)
							WXEntryActivity.handler.sendEmptyMessageDelayed(
									-949,
									500);
					} else {
						activity.prefsEditor.putBoolean(
								"faile_getting_point_when_share_weixin",
								true).commit();
					}
				}
			} else {
				if (activity.shareGameRetryCount < 3) {
					activity.shareGameRetryCount++;
					if (WXEntryActivity.handler != null)
						WXEntryActivity.handler.sendEmptyMessageDelayed(
								-949,
								500);
				} else {
					activity.prefsEditor.putBoolean(
							"faile_getting_point_when_share_weixin",
							true).commit();
				}
			}
			break;
		case 3:
			// No dismissLoading here: onResp starts this type without showing the dialog.
			activity.shareCalibrateTask = null;
			if (result != null) {
				if (result.getCode() == 1) {
					JSONObject json = result.getJson();
					if (json != null) {
						// The toast reports availablePoints from the JSON, while the stored
						// balance still comes from getTotal.
						int available = json
								.optInt("availablePoints");
						ToastUtil.show(activity,
								"分享校准结果送" + available + "积分");
						activity.points = result.getTotal();
						activity.pointsView.setText(activity.points
								+ "");
						activity.pointManager.setPointsBalance(activity.points);
					}
				}
			}
			break;
		case 4:
			// Same handling as type 3, clearing its own field.
			activity.shareCalibrateRetryTask = null;
			if (result != null) {
				if (result.getCode() == 1) {
					JSONObject json = result.getJson();
					if (json != null) {
						int available = json
								.optInt("availablePoints");
						ToastUtil.show(activity,
								"分享校准结果送" + available + "积分");
						activity.points = result.getTotal();
						activity.pointsView.setText(activity.points
								+ "");
						activity.pointManager.setPointsBalance(activity.points);
					}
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
