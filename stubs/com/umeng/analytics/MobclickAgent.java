// Stand-in for the umeng analytics SDK (com.umeng.analytics.MobclickAgent): no registry serves it.
// It records nothing and has no online parameters.
package com.umeng.analytics;

import android.content.Context;

import com.umeng.analytics.onlineconfig.UmengOnlineConfigureListener;

import java.util.HashMap;

public class MobclickAgent {
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onPageStart(String page) {
	}

	public static void onPageEnd(String page) {
	}

	public static void onEvent(Context context, String eventId, HashMap<String, String> map) {
	}

	/** No online parameter is set: every key reads as "". */
	public static String getConfigParams(Context context, String key) {
		return "";
	}

	public static void updateOnlineConfig(Context context) {
	}

	public static void setOnlineConfigureListener(UmengOnlineConfigureListener listener) {
	}
}
