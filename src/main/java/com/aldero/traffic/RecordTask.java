/*
 * Background task that runs one app-traffic scan with the byte cap and mode given at construction.
 * It then clears the collector's recordTask on the main thread so startRecord accepts the next
 * call.
 */
package com.aldero.traffic;

import android.os.AsyncTask;

final class RecordTask extends AsyncTask<Void, Void, Void>
{
	final AppTrafficCollector owner;
	long bytes = 0;
	int mode = 0;

	public RecordTask(AppTrafficCollector collector, long flowRate, int timeMode)
	{
		super();
		owner = collector;
		bytes = flowRate;
		mode = timeMode;
	}

	protected final Void doInBackground(Void... params)
	{
		owner.collectAppTraffic(bytes, mode);
		return null;
	}

	protected final void onPostExecute(Void result)
	{
		super.onPostExecute(result);
		owner.recordTask = null;
	}

}
