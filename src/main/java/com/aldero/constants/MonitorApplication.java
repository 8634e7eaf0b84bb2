package com.aldero.constants;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.WindowManager;

import com.aldero.data.cache.FlowCache;
import com.aldero.flowmonitor.FlowSettings;
import com.aldero.traffic.TrafficPrefs;

/**
 * The application: holds the shared settings objects. Every SharedPreferences field is the "log" file, and the
 * FlowSettings fields are one object under the names its callers use.
 */
public class MonitorApplication extends Application {
	private static MonitorApplication instance = null;

	/**
	 * preferences aliases sharedPreferences, as settings aliases flowSettings. Assigning one field
	 * does not update its alias.
	 */
	public SharedPreferences sharedPreferences;
	public SharedPreferences preferences;
	public FlowSettings flowSettings;
	public FlowSettings settings;
	public TrafficPrefs trafficPrefs;
	private FlowCache flowCache;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first, so the static getters work for everything created below.
		instance = this;
		sharedPreferences = getSharedPreferences("log", Context.MODE_PRIVATE);
		preferences = sharedPreferences;
		// Fills the screen and dialog sizes before any view reads them.
		AppConstants.init(this);
		// FlowSettings reads sharedPreferences in its constructor, so it is made after them.
		flowSettings = new FlowSettings(this);
		settings = flowSettings;
		trafficPrefs = new TrafficPrefs(this);
		// Needs flowSettings, so it must come after it.
		flowCache = new FlowCache(flowSettings);
	}

	public static MonitorApplication getInstance() {
		return instance;
	}

	public static Context getAppContext() {
		return instance;
	}

	public static SharedPreferences getPreferences() {
		// Both preference getters return the same "log" file. They throw NullPointerException if
		// called before onCreate.
		return instance.sharedPreferences;
	}

	public static SharedPreferences getDefaultPreferences() {
		return instance.sharedPreferences;
	}

	public FlowCache getFlowCache() {
		return flowCache;
	}

	/** Each window-params getter returns a new object; the caller fills type, format, flags and gravity. */
	public WindowManager.LayoutParams getMonitorViewParams() {
		return new WindowManager.LayoutParams();
	}

	public WindowManager.LayoutParams getFloatViewParams() {
		return new WindowManager.LayoutParams();
	}

	public WindowManager.LayoutParams getAlertViewParams() {
		return new WindowManager.LayoutParams();
	}
}
