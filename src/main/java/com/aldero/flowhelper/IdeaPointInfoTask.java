/*
 * Fetches the user's point total off the main thread and handles the result on the main thread.
 * The HttpResult is stored in info and also returned, so onPostExecute receives it as its
 * parameter. Before checking the result, it hides the empty layout, the page's loading view and
 * the shared loading dialog. Whether the fetch succeeds or fails, the loading UI is gone.
 */
package com.aldero.flowhelper;

import android.os.AsyncTask;
import android.view.View;

import com.aldero.model.HttpResult;
import com.aldero.traffic.Dialogs;
import com.aldero.traffic.FlowApi;
import com.aldero.traffic.ToastUtil;

final class IdeaPointInfoTask extends AsyncTask
{
	final PageIdeaPointDetail pageIdeaPointDetail;
	private HttpResult info;

	@Override
	protected final Object doInBackground(Object... params)
	{
		info = FlowApi.fetchMyPoint();
		return info;
	}

	@Override
	protected final void onPostExecute(Object value)
	{
		// The cast holds because doInBackground returns the HttpResult from fetchMyPoint, or null.
		HttpResult result = (HttpResult)value;
		super.onPostExecute(result);
        pageIdeaPointDetail.emptyLayout.setVisibility(View.GONE);
		PageIdeaPointDetail.hideLoading(pageIdeaPointDetail);
		Dialogs.dismissLoading();
		// A failed fetch keeps the balance shown and says so, as the exchange page's does.
		if (result == null || result.getCode() != 1) {
			ToastUtil.show(pageIdeaPointDetail, "获取积分失败,请稍后再试");
			return;
		}
		// Only a result with code 1 reaches this point. The total is kept on the page in
		// pointCount and is also shown as its decimal string.
		pageIdeaPointDetail.pointCount = result.getTotal();
		pageIdeaPointDetail.pointsCountText.setText(String.valueOf(pageIdeaPointDetail.pointCount));
	}

	@Override
	protected final void onPreExecute()
	{
		super.onPreExecute();
	}

	IdeaPointInfoTask(PageIdeaPointDetail pageIdeaPointDetail)
			{
				super();
				info = null;
				this.pageIdeaPointDetail = pageIdeaPointDetail;
			}
}
