package com.aldero.traffic;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;

/** The launcher packages and the screen size. */
public final class AppInfoUtils {
	private AppInfoUtils() {
	}

	/** Packages of the home (launcher) apps. */
	public static ArrayList<String> getHomePackages(Context context) {
		ArrayList<String> packages = new ArrayList<String>();
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		for (ResolveInfo info : context.getPackageManager().queryIntentActivities(intent, 0)) {
			// Every activity that handles HOME is added, so a package with several such activities
			// appears more than once.
			packages.add(info.activityInfo.packageName);
		}
		return packages;
	}

	public static int getScreenWidth(Context context) {
		// Pixels of the current display metrics, which follow the current orientation.
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
