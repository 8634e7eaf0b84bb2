/*
 * Seeds per-app records: for every installed package holding the INTERNET permission, it writes
 * the app's whole current uid counters through FlowRateDao.updateTraffic, as both the delta and
 * the absolute values, under today's "M-D" key. It uses the collector's scratch fields rather than
 * its own. When done, it clears the collector's installedAppsTask so seeding can be started again.
 */
package com.aldero.traffic;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.TrafficStats;
import android.os.AsyncTask;

final class InstalledAppsTask extends AsyncTask<Void, Void, Void>
{
	final AppTrafficCollector collector;

	public InstalledAppsTask(AppTrafficCollector collector)
	{
		super();
		this.collector = collector;
	}

	private Void doInBackground0()
	{
		// An exception stops the loop, and packages already written keep their rows.
		try
		{
			collector.currentDate = collector.getCurrentDate();
			collector.monthKey = new StringBuilder(String.valueOf(collector.currentDate[1])).append("-").append(collector.currentDate[2]).toString();

			collector.installedPackages = collector.packageManager.getInstalledPackages(0);

			collector.packageCount = collector.installedPackages.size();

			// Unlike collectAppTraffic, no running process is required here, and the counters are
			// written without a positive-value check.
			for (int i = 0; i < collector.packageCount; i++)
			{
				collector.packageInfo = (PackageInfo) collector.installedPackages.get(i);
				collector.packageName = collector.packageInfo.packageName;
				collector.appLabel = collector.packageInfo.applicationInfo.loadLabel(collector.packageManager).toString();
				collector.permissionResult = collector.packageManager.checkPermission("android.permission.INTERNET", collector.packageName);
				collector.hasInternet = collector.permissionResult == PackageManager.PERMISSION_GRANTED;

				if (!collector.hasInternet)
				{
					continue;
				}

				collector.uid = collector.packageInfo.applicationInfo.uid;
				collector.uidTx = TrafficStats.getUidTxBytes(collector.uid);
				collector.uidRx = TrafficStats.getUidRxBytes(collector.uid);
				collector.trafficDb.updateTraffic(collector.packageName, collector.appLabel, collector.uidTx, collector.uidRx, collector.uidTx, collector.uidRx, collector.monthKey);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return null;
	}

	protected final Void doInBackground(Void... params)
	{
		return doInBackground0();
	}

	protected final void onPostExecute(Void result)
	{
		super.onPostExecute(result);
		collector.installedAppsTask = null;
	}
}
