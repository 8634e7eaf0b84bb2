/*
 * Loads point details into the page's shared pointsList in the background, then updates the UI on
 * the main thread. The list and its current size are passed to fetchPointDetails. The returned
 * HttpResult is kept only for its has-more flag. Afterwards the task posts code 1 or 3 depending
 * on whether the list has entries, and tells the list view whether more data remains.
 */
package com.aldero.flowhelper;

import android.os.AsyncTask;
import android.view.View;

import com.aldero.model.HttpResult;
import com.aldero.traffic.FlowApi;

final class IdeaPointListTask extends AsyncTask
{
	final PageIdeaPointDetail pageIdeaPointDetail;
	private HttpResult info;
	private boolean hasMore;

	@Override
	protected final Object doInBackground(Object... params)
	{
		info = FlowApi.fetchPointDetails(pageIdeaPointDetail.pointsList, pageIdeaPointDetail.pointsList.size());
		// The list itself is returned, so onPostExecute inspects the same shared list rather than
		// a copy.
		return pageIdeaPointDetail.pointsList;
	}

	@Override
	protected final void onPostExecute(Object value)
	{
		super.onPostExecute(value);
		PageIdeaPointDetail.dismissLoading(pageIdeaPointDetail);
		pageIdeaPointDetail.emptyLayout.setVisibility(View.GONE);
		if (pageIdeaPointDetail.pointsList != null && pageIdeaPointDetail.pointsList.size() > 0)
		{
			PageIdeaPointDetail.postMessage(1);
		}
		else
		{
			PageIdeaPointDetail.postMessage(3);
		}
		
		// The has-more flag is read after the list message has been posted.
		hasMore = info.isHasMore();

		// setNoMoreData receives the inverse of the has-more flag: true from the server gives
		// false here.
		if (hasMore)
		{
			pageIdeaPointDetail.pointsListView.setNoMoreData(false);
		}
		else
		{
			pageIdeaPointDetail.pointsListView.setNoMoreData(true);
		}
	}

	@Override
	protected final void onPreExecute()
	{
		super.onPreExecute();
	}

	IdeaPointListTask(PageIdeaPointDetail pageIdeaPointDetail)
	{
		super();
		info = null;
		hasMore = false;
		this.pageIdeaPointDetail = pageIdeaPointDetail;
	}
}
