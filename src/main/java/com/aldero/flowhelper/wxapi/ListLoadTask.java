/*
 * Fetches one page of the game list off the main thread. Back on the main thread it hides the
 * spinner, posts 1 (items) or 3 (empty) to the activity's handler, and updates the paging state.
 * Clearing activity.loadTask lets loadMore start the next page.
 */
package com.aldero.flowhelper.wxapi;

import android.os.AsyncTask;
import android.view.View;

import com.aldero.model.HttpResult;
import com.aldero.traffic.FlowApi;

final class ListLoadTask extends AsyncTask {

	private HttpResult result = null;
	final WXEntryActivity activity;

	ListLoadTask(WXEntryActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		result = FlowApi.fetchGameList(activity.dataList, activity.pageIndex);
		return activity.dataList;
	}

	@Override
	protected final void onPostExecute(Object args) {
		super.onPostExecute(args);
		activity.loadTask = null;
		activity.loadingLayout.setVisibility(View.GONE);
		if (activity.dataList == null || activity.dataList.size() <= 0) {
			if (WXEntryActivity.handler != null)
				WXEntryActivity.handler.sendEmptyMessage(3);
		} else {
			if (WXEntryActivity.handler != null)
				WXEntryActivity.handler.sendEmptyMessage(1);
		}
		activity.hasMore = result.isHasMore();
		if (activity.hasMore) {
			// The offset grows by the page's total, e.g. pageIndex 0 and total 20 gives 20 for the
			// next request.
			activity.pageIndex += result.getTotal();
			activity.listView.setNoMoreData(false);
		} else
			activity.listView.setNoMoreData(true);
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
	}

}
