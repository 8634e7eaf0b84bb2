package com.aldero.firewall;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.TrafficStats;

import com.aldero.bean.AppTrafficInfo;
import com.aldero.bean.AppUsageBean;
import com.aldero.cache.db.FlowRateDao;
import com.aldero.flowhelper.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * The firewall's app list and binaries, and the app's open pages.
 */
public final class ActivityTracker {

	/** The list collect returned last: the toggles FirewallRules saves are read from its items. */
	static ArrayList apps = new ArrayList();

	private static final ArrayList activities = new ArrayList();

	private ActivityTracker() {
	}

	public static void addActivity(Activity activity) {
		activities.add(activity);
	}

	/**
	 * One item per installed app with the INTERNET permission: uid, package, label, icon, bytes
	 * sent and received since boot, today's mobile bytes as FlowRateDao recorded them, and the two
	 * toggles as FirewallRules saved them.
	 */
	public static ArrayList collect(Activity activity) {
		PackageManager pm = activity.getPackageManager();
		SharedPreferences prefs = FirewallRules.prefs(activity);
		// The leading '|' lets every uid be matched as "|uid|". With "10023|10045|" stored, uid
		// 100 does not match inside 10023.
		String mobile = "|" + prefs.getString(FirewallRules.MOBILE_KEY, "");
		String wifi = "|" + prefs.getString(FirewallRules.WIFI_KEY, "");
		ArrayList list = new ArrayList();
		for (ApplicationInfo info : pm.getInstalledApplications(0)) {
			// Apps without the INTERNET permission cannot use the network, so they are left out.
			if (pm.checkPermission(Manifest.permission.INTERNET, info.packageName) != PackageManager.PERMISSION_GRANTED)
				continue;
			AppTrafficInfo app = new AppTrafficInfo();
			app.uid = info.uid;
			app.name = info.packageName;
			app.displayName = String.valueOf(pm.getApplicationLabel(info));
			app.icon = pm.getApplicationIcon(info);
			// TrafficStats returns -1 (UNSUPPORTED) for a uid it cannot count. max turns that into
			// 0 instead of subtracting it.
			app.totalBytes = Math.max(0L, TrafficStats.getUidTxBytes(info.uid))
					+ Math.max(0L, TrafficStats.getUidRxBytes(info.uid));
			AppUsageBean usage = FlowRateDao.getInstance(activity.getApplicationContext()).queryFullEntry(info.packageName);
			// A package with no record counts as 0 bytes today.
			app.todayBytes = usage == null ? 0L : usage.getDayMobileTotal();
			app.mobileBlocked = mobile.contains("|" + info.uid + "|");
			app.wifiBlocked = wifi.contains("|" + info.uid + "|");
			list.add(app);
		}
		// applyRule reads this list, so a toggle saves only the apps of the latest collect.
		apps = list;
		return list;
	}

	/** The iptables and busybox binaries are copied from the raw resources into app storage and made executable. */
	public static boolean isReady(Context context) {
		// busybox goes next to iptables in the same bin folder. If iptables fails, && skips
		// busybox.
		return install(context, R.raw.iptables_armv5, iptables(context))
				&& install(context, R.raw.busybox_g1, new File(iptables(context).getParentFile(), "busybox_g1"));
	}

	static File iptables(Context context) {
		return new File(context.getDir("bin", Context.MODE_PRIVATE), "iptables_armv5");
	}

	private static boolean install(Context context, int id, File file) {
		// Copies only once: a file that is already executable is kept as it is.
		if (file.canExecute())
			return true;
		try {
			InputStream in = context.getResources().openRawResource(id);
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;)
				out.write(buffer, 0, n);
			out.close();
			in.close();
			// ownerOnly false makes the file executable for every uid, including the root shell.
			return file.setExecutable(true, false);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
