/*
 * Background task that runs one app-traffic scan in mode 2 (boot-traffic update) with a byte cap
 * of 0, then clears the collector's wifiTask when done.
 */
package com.aldero.traffic;

import android.os.AsyncTask;

final class WifiTask extends AsyncTask<Void, Void, Void>
{
	final AppTrafficCollector owner;
	long bytes = 0;

	public WifiTask(AppTrafficCollector collector)
	{
		super();
		owner = collector;
		bytes = 0;
	}

	protected final Void doInBackground(Void... params)
	{
		owner.collectAppTraffic(bytes, 2);
		return null;
	}

	protected final void onPostExecute(Void result)
	{
		super.onPostExecute(result);
		owner.wifiTask = null;
	}

}
