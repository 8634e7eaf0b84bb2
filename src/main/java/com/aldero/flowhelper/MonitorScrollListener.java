/*
 * Asks the monitor page to load more items once scrolling stops with the last row of a non-empty
 * list visible. onScroll records the positions and onScrollStateChanged acts on them.
 */
package com.aldero.flowhelper;

import android.widget.AbsListView;

final class MonitorScrollListener
		implements android.widget.AbsListView.OnScrollListener
{
	final PageMonitor pageMonitor;

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
		lastVisible = firstVisibleItem + visibleItemCount;
		totalItems = totalItemCount;
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState)
	{
		// For example, 10 visible rows starting at 20 in a list of 30 give lastVisible 30. An idle
		// state then calls loadMoreItems.
		if (totalItems > 0 && lastVisible == totalItems && scrollState == SCROLL_STATE_IDLE)
		{
			PageMonitor.loadMoreItems(pageMonitor);
		}
	}

	MonitorScrollListener(PageMonitor pageMonitor)
	{
		super();
		this.pageMonitor = pageMonitor;
		lastVisible = 0;
		totalItems = 0;
	}

	int lastVisible;
	int totalItems;
}
