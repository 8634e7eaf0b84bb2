/*
 * Runs a background load that refills the app-flowrate detail page's shared items list from its
 * data source. onPreExecute shows the page's container and onPostExecute hides it again, so the
 * container is visible only while a load runs. After loading, it dismisses the loading UI and
 * posts code 1 or code 3 through the page, depending on whether any items came back.
 */
package com.aldero.flowhelper;

import android.os.AsyncTask;
import android.view.View;

final class AppFlowrateLoader extends AsyncTask
{
	final PageAppFlowrateDetail pageAppFlowrateDetail;
	
	@Override
	protected final Object doInBackground(Object... param)
	{
		// The list is cleared first, so it holds only this load's results and not the previous
		// load's items as well.
		pageAppFlowrateDetail.items.clear();
		pageAppFlowrateDetail.dataSource.loadMinuteRanking(pageAppFlowrateDetail.items);
		return pageAppFlowrateDetail.items;
	}

	@Override
	protected final void onPostExecute(Object param)
	{
		super.onPostExecute(param);
		PageAppFlowrateDetail.dismissLoading(pageAppFlowrateDetail);
        pageAppFlowrateDetail.container.setVisibility(View.GONE);
		
		// A null or empty list posts 3 instead of 1.
		if (pageAppFlowrateDetail.items != null && pageAppFlowrateDetail.items.size() > 0) 
		{
			PageAppFlowrateDetail.postMessage(1);
		}
		else
		{
			PageAppFlowrateDetail.postMessage(3);
		}
	}
	
	@Override
	protected final void onPreExecute()
	{
		super.onPreExecute();
        pageAppFlowrateDetail.container.setVisibility(View.VISIBLE);
	}
	
	AppFlowrateLoader(PageAppFlowrateDetail pageAppFlowrateDetail)
	{
		super();
		this.pageAppFlowrateDetail = pageAppFlowrateDetail;
	}
}
