package com.aldero.flowhelper;

import android.widget.AbsListView;

final class MonitorScrollListener
		implements android.widget.AbsListView.OnScrollListener
{
	final PageMonitor pageMonitor;

	@Override
	public final void onScroll(AbsListView listview, int i, int j, int k)
	{
		lastVisible = i + j;
		totalItems = k;
	}

	@Override
	public final void onScrollStateChanged(AbsListView listview, int i)
	{
		if (totalItems > 0 && lastVisible == totalItems && i == 0)
		{
			PageMonitor.loadMoreItems(pageMonitor);
		}
	}

	MonitorScrollListener(PageMonitor pageMonitor1)
	{
		super();
		pageMonitor = pageMonitor1;
		lastVisible = 0;
		totalItems = 0;
	}

	int lastVisible;
	int totalItems;
}
