package com.aldero.traffic;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.os.Build;
import android.view.Window;

/** Action-bar checks and theming shared by the pages (the logic of BaseActivity.initTheme). */
@SuppressLint("NewApi")
public final class DeviceUtil {
	private DeviceUtil() {
	}

	/** The system action bar exists from API 11 on. */
	public static boolean isActionBarSupported() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}

	/** Only looks: the callers clear the display options themselves. */
	public static void setupActionBar(ActionBar actionBar) {
		if (actionBar != null) {
			actionBar.setDisplayShowHomeEnabled(false);
		}
	}

	/** Must run before setContentView: action bar with the light theme, or the no-title theme if that fails. */
	public static void applyTheme(Activity activity) {
		try {
			// requestFeature throws once content has been added, which lands in the catch and the
			// no-title theme.
			activity.getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
			activity.setTheme(android.R.style.Theme_DeviceDefault_Light);
			ActionBar actionBar = activity.getActionBar();
			setupActionBar(actionBar);
			// getActionBar can return null. setDisplayOptions then throws, and the catch picks the
			// no-title theme. Options 0 clears the title and home display.
			actionBar.setDisplayOptions(0);
		} catch (Exception ex) {
			ex.printStackTrace();
			activity.setTheme(android.R.style.Theme_Black_NoTitleBar);
		}
	}
}
