/*
 * Applies main-thread UI changes for messages posted through the activity's static handler.
 * Message 1 shows the loaded items and 3 shows the empty view. Message -963 adds arg1 to the point
 * balance without redrawing pointsView, and -949 reruns the share-reward task.
 */
package com.aldero.flowhelper.wxapi;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class UiHandler extends Handler {

	final WXEntryActivity activity;

	UiHandler(WXEntryActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1:
			activity.adapter.setItems(activity.dataList);
			activity.adapter.notifyDataSetChanged();
			activity.emptyView.setVisibility(View.GONE);
			activity.loadingLayout.setVisibility(View.GONE);
			break;
		case 3:
			activity.emptyView.setVisibility(View.VISIBLE);
			activity.loadingLayout.setVisibility(View.GONE);
			break;
		case -963:
			activity.points += msg.arg1;
			activity.pointManager.setPointsBalance(activity.points);
			break;
		case -949:
			// retry the failed share reward
			activity.startTask(2);
			break;
		default:
			break;
		}
	}

}
