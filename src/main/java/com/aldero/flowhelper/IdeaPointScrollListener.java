/*
 * Asks the points list view to load more once scrolling stops with the last row of a non-empty
 * list on screen. onScroll records the positions and onScrollStateChanged acts on them.
 */
package com.aldero.flowhelper;

import android.widget.AbsListView;

final class IdeaPointScrollListener
	implements android.widget.AbsListView.OnScrollListener
{
	final PageIdeaPointDetail pageIdeaPointDetail;
	
	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
		lastVisible = firstVisibleItem + visibleItemCount;
		totalItems = totalItemCount;
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState)
	{
		// For example, a first visible row of 15 with 5 rows visible out of 20 gives lastVisible
		// 20, which equals totalItems. The list then loads more once scrolling goes idle. The
		// totalItems > 0 test stops an empty list from matching 0 == 0.
		if (totalItems > 0 && lastVisible == totalItems && scrollState == SCROLL_STATE_IDLE)
		{
			pageIdeaPointDetail.pointsListView.loadMore();
		}
	}

	IdeaPointScrollListener(PageIdeaPointDetail pageIdeaPointDetail)
		{
			super();
			this.pageIdeaPointDetail = pageIdeaPointDetail;
			lastVisible = 0;
			totalItems = 0;
		}

	int lastVisible;
	int totalItems;
}
