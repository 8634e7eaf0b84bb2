package com.aldero.flowhelper;

import android.os.AsyncTask;

/**
 * Reads the installed apps that use the network off the UI thread, then hands them to the list.
 */
final class SpitefulMonitorLoadTask extends AsyncTask<Void, Void, Void>
{
	final PageSpitefulMonitorWhiteList page;

	SpitefulMonitorLoadTask(PageSpitefulMonitorWhiteList page)
	{
		this.page = page;
	}

	@Override
	protected final Void doInBackground(Void... params)
	{
		// Runs on a background thread and fills page.appItems.
		PageSpitefulMonitorWhiteList.loadInstalledApps(page);
		return null;
	}

	@Override
	protected final void onPostExecute(Void result)
	{
		// setItems copies the list, so the adapter only sees the apps once they are all read.
		page.adapter.setItems(page.appItems);
		PageSpitefulMonitorWhiteList.updateSelectAllState(page);
		// The refresh follows setItems, so it draws the full list.
		page.postRefresh();
		PageSpitefulMonitorWhiteList.clearLoadTask(page);
	}
}
