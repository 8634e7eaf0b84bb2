/*
 * Records the visible window on each scroll and, when scrolling stops with the final item in view,
 * asks the list to load more.
 */
package com.aldero.flowhelper.wxapi;

import android.widget.AbsListView;

final class ListScrollListener implements AbsListView.OnScrollListener {

	final WXEntryActivity activity;
	int lastVisibleIndex;
	int totalCount;

	ListScrollListener(WXEntryActivity activity) {
		this.activity = activity;
		lastVisibleIndex = 0;
		totalCount = 0;
	}

	@Override
	public final void onScroll(AbsListView absListView, int firstVisibleItem, int count,
			int totalItemCount) {
		// One past the last visible position: items 10 to 14 of 15 on screen give 10 + 5 = 15,
		// matching totalCount.
		lastVisibleIndex = firstVisibleItem + count;
		totalCount = totalItemCount;
	}

	@Override
	public final void onScrollStateChanged(AbsListView absListView, int scrollState) {
		// load the next page once the list has come to rest at its last item
		if (totalCount > 0 && lastVisibleIndex == totalCount
				&& scrollState == SCROLL_STATE_IDLE) {
			activity.listView.loadMore();
		}
	}

}
