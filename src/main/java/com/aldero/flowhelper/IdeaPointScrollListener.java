package com.aldero.flowhelper;

import android.widget.AbsListView;

final class IdeaPointScrollListener
	implements android.widget.AbsListView.OnScrollListener
{
	final PageIdeaPointDetail pageIdeaPointDetail;
	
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
			pageIdeaPointDetail.pointsListView.loadMore();
		}
	}

	IdeaPointScrollListener(PageIdeaPointDetail pageIdeaPointDetail1)
		{
			super();
			pageIdeaPointDetail = pageIdeaPointDetail1;
			lastVisible = 0;
			totalItems = 0;
		}

	int lastVisible;
	int totalItems;
}
