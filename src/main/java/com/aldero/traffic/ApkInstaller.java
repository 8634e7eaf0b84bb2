package com.aldero.traffic;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.aldero.bean.AppInstallInfo;
import com.aldero.listener.GameStateListener;
import com.aldero.model.Game;

import java.io.File;
import java.util.HashMap;

/**
 * Installed-package checks and the package installer. An install started with a listener reports to it when the
 * package-added broadcast for that package arrives.
 */
public final class ApkInstaller {
	/**
	 * Both maps are keyed by package name and guarded by the listeners lock. An entry is added
	 * only with a listener and is removed on package add or remove.
	 */
	private static final HashMap<String, GameStateListener> listeners = new HashMap<String, GameStateListener>();
	private static final HashMap<String, Integer> modes = new HashMap<String, Integer>();

	private ApkInstaller() {
	}

	public static boolean isAppInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (Exception e) {
			// Any exception, including a package that is not found, counts as not installed.
			return false;
		}
	}

	/** Label and package of an installed app, or null when it is not installed. */
	public static AppInstallInfo getAppInstallInfo(Context context, String packageName) {
		try {
			PackageManager pm = context.getPackageManager();
			ApplicationInfo app = pm.getApplicationInfo(packageName, 0);
			AppInstallInfo info = new AppInstallInfo();
			info.packageName = packageName;
			info.appName = String.valueOf(pm.getApplicationLabel(app));
			info.title = info.appName;
			return info;
		} catch (Exception e) {
			return null;
		}
	}

	/** Hands the apk file to the package installer. */
	public static void install(Context context, String apkPath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** As install(Context, String); the listener, if any, hears onGameStateChanged(mode, game) once it is added. */
	public static void install(Context context, String packageName, String apkPath, GameStateListener listener, int mode) {
		synchronized (listeners) {
			if (listener != null) {
				// A second install of the same package replaces the earlier listener and mode.
				listeners.put(packageName, listener);
				modes.put(packageName, mode);
			}
		}
		// Started outside the lock. The listener waits for onPackageAdded, not for this call.
		install(context, apkPath);
	}

	public static void onPackageAdded(String packageName) {
		GameStateListener listener;
		int mode;
		synchronized (listeners) {
			listener = listeners.remove(packageName);
			Integer m = modes.remove(packageName);
			// A package added with no pending install reports nothing. A missing mode reads as 0.
			mode = m == null ? 0 : m;
		}
		if (listener != null) {
			Game game = new Game();
			game.setPackageName(packageName);
			// The game passed on carries only the package name.
			listener.onGameStateChanged(mode, game);
		}
	}

	public static void onPackageRemoved(String packageName) {
		synchronized (listeners) {
			// Removal drops a pending listener without calling it.
			listeners.remove(packageName);
			modes.remove(packageName);
		}
	}
}
