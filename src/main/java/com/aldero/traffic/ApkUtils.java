package com.aldero.traffic;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.aldero.bean.AppInstallInfo;

/** Reads a downloaded apk file. */
public final class ApkUtils {
	private ApkUtils() {
	}

	/** The package name inside the apk, or null when the file is missing or no apk. */
	public static String getApkPackageName(Context context, String apkPath) {
		PackageInfo info = readArchive(context, apkPath);
		return info == null ? null : info.packageName;
	}

	/** The apk's package and label, or null when the file is missing or no apk. */
	public static AppInstallInfo getApkInfo(Context context, String apkPath) {
		PackageInfo info = readArchive(context, apkPath);
		if (info == null) {
			return null;
		}
		AppInstallInfo appInfo = new AppInstallInfo();
		appInfo.packageName = info.packageName;
		ApplicationInfo app = info.applicationInfo;
		if (app != null) {
			// The archive's application info has no source path. Setting both paths lets loadLabel
			// read the label from the apk file.
			app.sourceDir = apkPath;
			app.publicSourceDir = apkPath;
			// appName stays null when the apk has no application info.
			appInfo.appName = String.valueOf(app.loadLabel(context.getPackageManager()));
		}
		return appInfo;
	}

	private static PackageInfo readArchive(Context context, String apkPath) {
		try {
			return context.getPackageManager().getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
		} catch (Exception e) {
			return null;
		}
	}
}
