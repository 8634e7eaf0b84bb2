/*
 * Attributes network bytes to single apps: for each installed package that has a running process
 * and the INTERNET permission, it turns the per-uid TrafficStats counters into deltas against the
 * values stored for that package and writes them through FlowRateDao as one of four record kinds.
 * Background tasks run the scans. The collector keeps each task in a field so only one of each
 * kind runs, and the task clears that field in onPostExecute. The fields are scratch state shared
 * by collectAppTraffic and InstalledAppsTask.
 */
package com.aldero.traffic;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.TrafficStats;
import android.os.Build;
import android.text.format.Time;

import com.aldero.bean.AppUsageBean;
import com.aldero.cache.db.FlowRateDao;
import com.aldero.concurrent.ExecutorHolder;

import java.util.List;

public final class AppTrafficCollector
{

	/**
	 * The scratch fields below are rewritten for each package inspected, and InstalledAppsTask
	 * writes them as well.
	 */
	PackageManager packageManager = null;
	ActivityManager activityManager = null;
	List installedPackages = null;
	List runningProcesses = null;

	int packageCount = 0;
	int processCount = 0;

	String packageName = null;
	String processPackageName = null;
	String appLabel = null;

	int uid = -1;
	int permissionResult = -1;

	PackageInfo packageInfo = null;

	ActivityManager.RunningAppProcessInfo processInfo = null;

	boolean hasInternet = false;

	long sendDelta = 0;
	long recvDelta = 0;
	long savedSend = 0;
	long savedRecv = 0;
	long uidTx = 0;
	long uidRx = 0;

	FlowRateDao trafficDb = null;

	AppUsageBean uidStats = null;

	int[] currentDate;
	/**
	 * Month and day as "M-D", e.g. "4-6", passed to every DAO write of a scan.
	 */
	String monthKey = null;

	public AppTrafficCollector(Context context)
	{
		trafficDb = FlowRateDao.getInstance(context);
		packageManager = context.getPackageManager();
		activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	}

	/**
	 * 记录正在运行且有网络权限的应用的流量，mode 决定写入哪一类记录
	 */
	void collectAppTraffic(final long totalBytes, int mode)
	{
		// Any exception ends the scan early, and rows already written for earlier packages stay in
		// the database.
		try
		{
			currentDate = getCurrentDate();
			monthKey = new StringBuilder(String.valueOf(currentDate[1])).append("-").append(currentDate[2]).toString();

			installedPackages = packageManager.getInstalledPackages(0);
			runningProcesses = activityManager.getRunningAppProcesses();

			packageCount = installedPackages.size();

			if (runningProcesses != null)
			{
				processCount = runningProcesses.size();

				// Every installed package is matched against the package list of every running
				// process, so a package shared by two running processes is processed, and written,
				// once per process.
				for (int i = 0; i < packageCount; i++)
				{
					packageInfo = (PackageInfo) installedPackages.get(i);
					packageName = packageInfo.packageName;

					for (int j = 0; j < processCount; j++)
					{
						processInfo = (ActivityManager.RunningAppProcessInfo) runningProcesses.get(j);
						uid = processInfo.uid;

						String[] pkgList = processInfo.pkgList;

						if (pkgList != null && pkgList.length != 0)
						{
							for (String pkg : pkgList)
							{
								processPackageName = pkg;

								if (packageName.equals(processPackageName))
								{
									appLabel = packageInfo.applicationInfo.loadLabel(packageManager).toString();
									permissionResult = packageManager.checkPermission("android.permission.INTERNET", packageName);
									hasInternet = permissionResult == PackageManager.PERMISSION_GRANTED;

									if (!hasInternet)
									{
										continue;
									}

									uid = packageInfo.applicationInfo.uid;

									// The baseline is the minute Tx/Rx stored in the package's
									// boot-traffic record. With no record, the whole counter
									// counts as new traffic.
									uidStats = trafficDb.getBootTraffic(packageName);
									if (uidStats != null)
									{
										savedSend = uidStats.getMinuteMobileTx();
										savedRecv = uidStats.getMinuteMobileRx();
									}
									else
									{
										savedSend = 0;
										savedRecv = 0;
									}
									uidTx = TrafficStats.getUidTxBytes(uid);
									uidRx = TrafficStats.getUidRxBytes(uid);
									// TrafficStats returns a negative value when per-uid stats are
									// unsupported, so apps with nothing positive on either counter
									// get no write.
									if (uidTx > 0 || uidRx > 0)
									{
										sendDelta = uidTx - savedSend;
										recvDelta = uidRx - savedRecv;

										// A counter below its stored baseline yields a zero delta
										// instead of a negative one.
										if (sendDelta < 0)
											sendDelta = 0;

										if (recvDelta < 0)
											recvDelta = 0;

										// Caps the app's share at totalBytes by giving it all to
										// receive. With a cap of 1000, deltas of 300 and 900
										// become 0 and 1000. With a cap of 0, as WifiTask passes,
										// both become 0.
										if (sendDelta + recvDelta > totalBytes)
										{
											sendDelta = 0;
											recvDelta = totalBytes;
										}

										// Modes 0 to 3 pick add, update, boot-update or
										// minute-add. Any other mode computes the deltas but
										// writes nothing.
										if (mode == 0)
										{
											trafficDb.addTraffic(packageName, appLabel, sendDelta, recvDelta, uidTx, uidRx, monthKey);
										}
										else if (mode == 1)
										{
											trafficDb.updateTraffic(packageName, appLabel, sendDelta, recvDelta, uidTx, uidRx, monthKey);
										}
										else if (mode == 2)
										{
											trafficDb.updateBootTraffic(packageName, appLabel, sendDelta, recvDelta, uidTx, uidRx, monthKey);
										}
										else if (mode == 3)
										{
											trafficDb.addMinuteTraffic(packageName, appLabel, sendDelta, recvDelta, uidTx, uidRx, monthKey);
										}
									}
								}
							}
						}
					}
				}
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	RecordTask recordTask = null;
	GprsIdleTask gprsTask = null;
	WifiTask wifiTask = null;

	/**
	 * @Method: startRecord
	 */
	private void startRecord(long totalBytes, int mode)
	{
		// A call made while a RecordTask is still running is dropped together with its totalBytes
		// and mode. RecordTask clears the field when it finishes.
		if (recordTask == null)
		{
			recordTask = new RecordTask(this, totalBytes, mode);

			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1)
				recordTask.executeOnExecutor(ExecutorHolder.getExecutor(), (Void) null);
			else
				recordTask.execute();
		}
	}

	/**
	 * @Method: getCurrentDate
	 * @Return: int[]
	 */
	private int[] dateBuffer = new int[3];
	private Time time = null;
	/**
	 * Returns the same three-element array on every call, holding year, 1-based month and day.
	 * Time.month counts from 0, hence the +1.
	 */
	final int[] getCurrentDate()
	{
		if (time == null)
			time = new Time();

		time.setToNow();

		dateBuffer[0] = time.year;
		dateBuffer[1] = time.month + 1;
		dateBuffer[2] = time.monthDay;

		return dateBuffer;
	}

	public final void startWifiCollection()
	{
		if (wifiTask == null)
		{
			wifiTask = new WifiTask(this);

			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1)
				wifiTask.executeOnExecutor(ExecutorHolder.getExecutor(), (Void) null);
			else
				wifiTask.execute();
		}
	}

	public final void startGprsIdleCollection(long totalBytes)
	{
		if (gprsTask == null)
		{
			gprsTask = new GprsIdleTask(this, totalBytes);

			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1)
				gprsTask.executeOnExecutor(ExecutorHolder.getExecutor(), (Void) null);
			else
				gprsTask.execute();
		}
	}

	public final void recordTraffic(long totalBytes, int timeMode)
	{
		// Mode 0 goes to the add path. Any other timeMode writes minute records.
		if (timeMode == 0)
			startRecord(totalBytes, 0);
		else 
			startRecord(totalBytes, 3);
	}

	public final void openStats()
	{
		trafficDb.resetDayTotal();
	}

	public final void closeStats()
	{
		trafficDb.resetMinuteTotal();
	}

	InstalledAppsTask installedAppsTask = null;

	public final void startInstalledAppsTask()
	{
		// Seeds the database only when it holds no record at all and no seeding task is already
		// running.
		if (!trafficDb.hasAnyRecord() && installedAppsTask == null)
		{
			installedAppsTask = new InstalledAppsTask(this);

			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1)
				installedAppsTask.executeOnExecutor(ExecutorHolder.getExecutor(), (Void) null);
			else
				installedAppsTask.execute();
		}
	}


}
