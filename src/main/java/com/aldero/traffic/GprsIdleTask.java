/*
 * Background task that runs one app-traffic scan in mode 1 (update records) with the given byte
 * cap, then clears the collector's gprsTask so another can start.
 */
package com.aldero.traffic;

import android.os.AsyncTask;

final class GprsIdleTask extends AsyncTask<Void, Void, Void>
{

	final AppTrafficCollector owner;
	long bytes = 0;

	public GprsIdleTask(AppTrafficCollector collector, long flowRate)
	{
		super();
		owner = collector;
		bytes = flowRate;
	}

	protected final Void doInBackground(Void... params)
	{
		owner.collectAppTraffic(bytes, 1);
		return null;
	}

	protected final void onPostExecute(Void result)
	{
		super.onPostExecute(result);
		owner.gprsTask = null;
	}
}
