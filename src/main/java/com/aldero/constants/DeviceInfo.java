package com.aldero.constants;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/** The phone's IMEI and the app's version code, read through the application context. */
public final class DeviceInfo {
	private static DeviceInfo instance = null;
	private final Context context;

	private DeviceInfo(Context context) {
		this.context = context;
	}

	public static synchronized DeviceInfo getInstance() {
		if (instance == null) {
			// Holds the application object, not an activity. It needs MonitorApplication.onCreate
			// to have run first, or context is null.
			instance = new DeviceInfo(MonitorApplication.getInstance());
		}
		return instance;
	}

	/** The IMEI; where the system withholds it, the device's ANDROID_ID. */
	public String getImei() {
		String imei = null;
		try {
			imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		if (TextUtils.isEmpty(imei)) {
			imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return imei;
	}

	public int getVersionCode() {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			// 0 means the version code could not be read.
			return 0;
		}
	}
}
