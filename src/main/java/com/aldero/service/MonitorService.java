/*
 * Runs as a long-lived Android service that samples traffic counters on a handler loop, keeps
 * mobile, Wi-Fi, idle-hour and extra-package tallies, and shows them in a floating overlay and a
 * progress notification. onCreate loads settings from FlowSettings and two SharedPreferences
 * stores, builds the overlay windows, then posts pollRunnable. pollTraffic refreshes counters
 * through refreshIdleState or refreshWifiState, updates the overlay, applies the day, per-minute,
 * cutoff-window, night and screen-lock rules, and reposts itself. Static helpers that take the
 * service let outside code change its fields, and much state is shared through static fields and
 * the static handler. onDestroy removes the windows and starts the service again.
 */
package com.aldero.service;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.net.TrafficStats;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.aldero.broadcast.FlowrateRefurbishReceiver;
import com.aldero.broadcast.ScreenStatusReceiver;
import com.aldero.cache.local.db.DefaultProvinceWhitelist;
import com.aldero.cache.db.NotificationDao;
import com.aldero.cache.local.db.ProvinceWhitelist;
import com.aldero.concurrent.ExecutorHolder;
import com.aldero.constants.AppConstants;
import com.aldero.constants.FloatViewDefaults;
import com.aldero.constants.MonitorApplication;
import com.aldero.customview.FlowDetailView;
import com.aldero.customview.FlowShortageView;
import com.aldero.customview.FlowrateBuyPanel;
import com.aldero.customview.FlowrateTipPanel;
import com.aldero.customview.FloatingFlowView;
import com.aldero.flowhelper.PageFlowratePackageSetting;
import com.aldero.flowhelper.R;
import com.aldero.flowhelper.PageLeftFlowrateSetting;
import com.aldero.flowhelper.PageSetting;
import com.aldero.flowmonitor.FlowSettings;
import com.aldero.model.Game;
import com.aldero.traffic.ToastUtil;
import com.aldero.traffic.ApkInstaller;
import com.aldero.traffic.AppInfoUtils;
import com.aldero.traffic.AppTrafficCollector;
import com.aldero.traffic.CommonUtil;
import com.aldero.traffic.FileSizeFormatter;
import com.aldero.traffic.FlagStore;
import com.aldero.traffic.MobileDataSwitch;
import com.aldero.traffic.NotificationHelper;
import com.aldero.traffic.OrderUploader;
import com.aldero.traffic.TrafficAlert;
import com.aldero.traffic.TrafficMonitor;
import com.aldero.traffic.TrafficNotifier;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class MonitorService extends Service {
	/**
	 * Bytes counted for the current poll, copied in pollTraffic from TrafficMonitor's Wi-Fi or
	 * mobile session counter, and 0 while there is no network. The speed text, night total and
	 * lock-screen total all build on it.
	 */
	static long currentTraffic = 0;
	/**
	 * Set from index 0 of updateGprsTraffic. Despite the name, refreshGprsState passes it to the
	 * notification as the used amount and compares it with the day-limit trigger, and
	 * updateDayAlertText shows it as today's use.
	 */
	public static long remainingTraffic = 0;
	public static long wifiTraffic = 0;
	public static long gprsMonthUsed = 0;
	public static long wifiMonthUsed = 0;
	
	public static long eTraffic = 0;
	public static long fTraffic = 0;
	public static long idleGprsMonthUsed = 0;
	public static long idleTraffic = 0;

	public static String networkType = "unknown";
	/**
	 * Created in onCreate. sendCommand and sendMessage silently drop messages while it is null.
	 */
	static MonitorHandler handler = null;
	/**
	 * Set to 1 in onCreate; nothing in this class sets it back.
	 */
	public static int serviceRunning = 0;
	public static int screenOnCount = 0;
	
	static long appTrafficDelta = 0L;
	static long txTraffic = 0L;
	static long rxTraffic = 0L;
	static long lastAppTraffic = 0L;
	static long uidTxBytes = 0L;
	static long uidRxBytes = 0L;
	private int[] timeParts;

    String speedText = null;
    String speedLabel = null;
    SharedPreferences trafficPrefs = null;
    /**
     * Two-element results from TrafficMonitor, of which only index 0 is read here; each refresh
     * assigns the returned array.
     */
    private long[] gprsTraffic = new long[2];
    private long[] wifiTrafficData = new long[2];

    private TrafficAlert trafficAlert = null;
    /**
     * Package size from FlowSettings.getTotalDataAmount.
     */
    long todayTotal = 0;
    /**
     * todayTotal minus this month's mobile use, so despite the name it is what is left of the
     * package: 1,000,000 total with 300,000 used gives 700,000, which refreshGprsState passes as
     * the left amount.
     */
    long todayUsed = 0;
    TrafficMonitor trafficReader = null;
    private final IBinder binder = new BinderStub(this);

    /**
     * Poll period in ms. updateSeconds is its whole-second part and divides the per-poll byte
     * count into a speed, so 4000 ms gives 4 s, and 8192 bytes become 2048 bytes per second before
     * formatting.
     */
    int updateInterval = 4000;
    int updateSeconds = 4;
    int iconRes = 0;
    private int floatWidth = 0;
    private int floatHeight = 0;

    /**
     * Fallback screen metrics; onCreate replaces them from saved preferences or AppConstants
     * before sizing the float view.
     */
    private int screenWidthPx = 480;
    private int screenHeightPx = 800;
    private float screenDensity = 1.0F;
    private float scaleFactor = 1f;
    private int floatBgColor = -1;
    private float fontSize = 10.0F;
    private int fontSizeOffset = 0;

    FlowSettings settings = null;
    private AlarmManager alarmManager = null;
    private Calendar nowCalendar = null;
    private Calendar alarmCalendar = null;
    
	/**
	 * Request code shared by every alarm PendingIntent. cancelAlarm must build the intent with the
	 * same code and action as scheduleDailyAlarm for AlarmManager.cancel to match it.
	 */
	private final int notificationId = 519141;

    private boolean autoAdjust = true;
    int adjustHour = 12;
    int adjustMinute = 10;

    WindowManager windowManager = null;
    private LayoutParams floatLayoutParams = null;  
    private FloatingFlowView floatView = null;
    boolean floatVisible = false;
    boolean floatAdded = false;

    SharedPreferences prefs = null;
    private SharedPreferences.Editor prefsEditor = null;

    private SmsObserver smsObserver = null;
    MobileDataSwitch trafficController = null;
    boolean smsEnabled = false;
    /**
     * 51,200 bytes (50 KB). refreshGprsState treats a package remainder at or below this as used
     * up, and the day-limit trigger point is the day limit minus this amount.
     */
    int monthLimitThreshold = 50 * 1024;
    private NotificationHelper notificationHelper = null;
    /**
     * Id of the ongoing progress notification, separate from the alert ids passed to
     * showNotification.
     */
    private int progressNotificationId = 171153;
    private int notificationProgress = 0;
    /**
     * 0 normal, 1 extra package, 2 idle package; selects the label prefix in showFlowNotification.
     */
    int flowType = 0;
    private String notificationText = "";
    boolean notifyEnabled = true;
	private boolean watcherEnabled = true;
	Bundle notifyExtras = null;

    /**
     * Network type from CommonUtil.getNetworkType: pollTraffic treats 1 as Wi-Fi, 2 as mobile and
     * anything else as no network.
     */
    int networkState = 0;
    private final int idleLimitType = 0;
    private final int idleLimitTypeB = 1;
    private final int idleLimitTypeC = 2;
    int lastNetworkState = 0;

    long idleRemaining = 0L;
    long idlePackage = 0L;
    long idleMonthUsed = 0L;

    /**
     * Idle window defaults of 23:00 to 07:00; idleCrossesMidnight is derived from them whenever
     * they are loaded.
     */
    int idleStartHour = 23;
    int idleStartMinute = 0;
    int idleEndHour = 7;
    int idleEndMinute = 0;
    boolean idleCrossesMidnight = false;
    boolean idleStatsEnabled = false;
    boolean inIdleWindow = false;

    private boolean floatUnmovable = false;
    private boolean autoDeleteSms = false;
	boolean hideFloatNoNet = false;

    /**
     * Idle-hour mode. 0 sends idle-window refreshes through refreshGprsState(true); 1 uses the
     * separate idle package and shows its remainder on the float view.
     */
    int flowrateWay = 0;
    private final int wayNone = 0;
    private final int wayOther = 1;

    AppTrafficCollector limitController = null;
    
	/**
	 * Running mobile and Wi-Fi byte sums, added to on every poll and cleared by
	 * resetGprsAccumulated and resetWifiAccumulated.
	 */
	long gprsAccumulated = 0L;
	long wifiAccumulated = 0L;
	JSONObject smsParams = null;
	WifiManager wifiManager = null;
	WifiInfo wifiInfo = null;
	String ssid = null;

	private NotificationDao notificationDao = null;
	private boolean firstTimeRun = false;
	private boolean permissionOk = false;

	private String runningPackage = null;
	private LayoutParams alertLayoutParams = null;

	ActivityManager activityManager = null;
	PackageManager packageManager = null;
	private List installedApps = null;
	List runningTasks = null;
	ActivityManager.RunningTaskInfo topTask = null;
	ComponentName topComponent = null;
	ApplicationInfo appInfo = null;
	ApplicationInfo foregroundAppInfo = null;
	int appUid = -1;
	int foregroundUid = -1;
	private FlowrateBuyPanel unusedView = null;
	String lastPackage = "";
	String foregroundPackageName = "";
	String homePackage = "";
	String currentPackage = "";
	private int unusedInt1 = 0;
	private int unusedInt2 = 0;
	private long unusedLong1 = 0L;
	long lastCheckTime = 0L;
	private boolean unusedBool1 = false;
	boolean packageEmpty = false;
	boolean sameAsLast = false;
	boolean sameAsHome = false;
	private Game unusedHelper = null;
	private int unusedInt3 = 0;
	private int unusedInt4 = 0;
	int timeState = 1;
	private int unusedInt5 = 0;
	private String unusedString = null;

	int layoutType = 1;
	LayoutParams monitorLayoutParams = null;
    FlowShortageView monitorFloatView = null;
	boolean monitorFloatShown = false;
	boolean unusedFlag = false;
	boolean provinceMatched = false;
	int operatorCode = -1;
	int provinceCode = -1;
	private int monitorWidth = 0;
    private int monitorHeight = 0;
	long unusedLong2 = 0L;
	String unusedString2 = null;

	boolean dayLimitEnabled = false;
	boolean dayAlertShown = false;
	/**
	 * Set once the day limit has fired so it acts a single time. It is persisted under
	 * day_limit_flowrate_has_handled and cleared by clearDayLimitHandled.
	 */
	boolean dayLimitHandled = false;
	long dayLimitDefault = 10000L;
	long dayLimitSize = 0L;
	/**
	 * Trigger point for the day limit: dayLimitSize minus monthLimitThreshold, so a
	 * 10,485,760-byte limit fires at 10,434,560.
	 */
	long dayLimitRemaining = 0L;
	private int alertWidth = 0;
	private int alertHeight = 0;
	/**
	 * 0 posts handler message -978 and shows a notification; any other value turns mobile data off
	 * and notifies.
	 */
	int dayLimitWay = 0;
	private final int unusedConst = 0;
	String alertText = null;
	FlowrateTipPanel dayAlertView = null;
	LayoutParams dayAlertParams = null;
	
	boolean minuteLimitEnabled = false;
	boolean minuteAlertShown = false;
	long minuteLimitSize = 0L;
	private int minuteAlertWidth = 0;
    private int minuteAlertHeight = 0;
	String unusedString3 = null;
	FlowDetailView minuteAlertView = null;
	LayoutParams minuteAlertParams = null;
	long minuteUsedTotal = 0L;
	/**
	 * minuteLimitSize divided by 60 with whole-number division. pollTraffic compares each poll's
	 * byte count against it, and the default equals 50 KB.
	 */
	long minuteLimitPerSecond = 50L * 1024;
	long minuteStartTime = 0L;
	/**
	 * How long usage is followed after the minute check starts before message -973 is posted.
	 */
	private final int checkIntervalMs = 60000;
	boolean minuteCheckDone = false;
	private long otherFlowrateTotal = 0L;
	private long otherFlowrateRemaining = 0L;
	private long otherUsedTotal = 0L;
	private long otherMonthUsed = 0L;
	private long otherMonthStart = 0L;
	boolean otherEnabled = false;
	private boolean otherActive = false;
	Calendar otherCalendar = null;
	
	/**
	 * Notification ids for the day-limit alert and the package-exhausted alert.
	 */
	private int dayAlertCode = 678;
	int limitAlertCode = 677;
	
	int unusedCode = 676;

	private boolean floatFlagsOn = false;

	/**
	 * Window in which mobile data is switched off while cutoffEnabled is on; the default is 23:00
	 * to 07:00.
	 */
	int cutoffStartHour = 23;
	int cutoffStartMinute = 0;
	int cutoffEndHour = 7;
	int cutoffEndMinute = 0;

	/**
	 * Window whose mobile usage is summed into nightUsed and reported after it ends.
	 */
	int nightStartHour = 23;
	int nightStartMinute = 0;
	int nightEndHour = 7;
	int nightEndMinute = 0;

	/**
	 * Bytes allowed while the screen is off before a toast reports them on the next screen-on
	 * poll.
	 */
	long screenLockLimit = 0L;
	long lockedUsed = 0L;
	long nightUsed = 0L;
	boolean nightEnabled = true;
	boolean appMonitorEnabled = true;
	boolean cutoffEnabled = false;
	boolean lockScreenMonitorEnabled = false;
	boolean floatOnHomeOnly = false;
	boolean appIsIgnored = false;
	boolean inCutoffWindow = false;
	boolean inNightWindow = false;
	
	boolean cutoffCrossesMidnight = false;
	boolean nightCrossesMidnight = false;
	private boolean inTimeWindow = false;
	boolean mobileDataOn = false;
	
	boolean nightAlertShown = false;
	boolean lockAlertShown = false;
	boolean screenOn = false;
	private boolean textSizeDefault = true;
	private boolean refreshTimeDefault = true;
	private PowerManager powerManager = null;
	private Time currentTime = null;
	private Time startTime = null;
	private Time endTime = null;

	/**
	 * Fixed date parts given to android.text.format.Time in isInTimeWindow, so the compared times
	 * differ only in hour and minute.
	 */
	private final int yearBase = 2014;
	private final int monthBase = 12;
	private final int dayBase = 15;
	private int compareStart = 0;
	private int compareEnd = 0;

	ArrayList ignoredPackages = null;
	private ScreenStatusReceiver screenReceiver = null;
	private OrderUploader orderUploader = null;

	
	 Runnable pollRunnable = new UpdateRunnable(MonitorService.this);
	Time timeNow = null;
	/**
	 * Reused by currentHourMinute. Every caller gets this same array, so its contents change on
	 * the next call.
	 */
	private int[] timeBuffer = new int[2];
	/**
	 * loadScreenSettings starts checkTaskA only while it is null, and clearCheckTaskA lets a later
	 * call start another.
	 */
	CheckTask checkTaskA = null;
	CheckTask checkTaskB = null;
	/**
	 * Pending order entries from FlowSettings.getExtNoList, and the index of the next entry
	 * uploadOrder sends.
	 */
	ArrayList orderList = null;
	int orderIndex = 0;
	private int orderCount = 0;

	/**
	 * Clears the handled flag in memory, in FlowSettings and in preferences, so the day-limit
	 * check in refreshGprsState can fire again.
	 */
	static void clearDayLimitHandled(MonitorService service) {
		service.dayLimitHandled = false;
		service.settings.setDayLimitHandled(false);
		service.prefsEditor.putBoolean("day_limit_flowrate_has_handled", false).commit();
	}

	/**
	 * Lets the next night-usage toast show.
	 */
	static void clearNightAlertShown(MonitorService service) {
		service.nightAlertShown = false;
	}

	/**
	 * Lets the next lock-screen usage toast show.
	 */
	static void clearLockAlertShown(MonitorService service) {
		service.lockAlertShown = false;
	}

	/**
	 * Reads the same values as loadIdleSettings, but from FlowSettings instead of preferences.
	 */
	static void reloadIdleSettings(MonitorService service) {
		service.idleStatsEnabled = service.settings.isIdleFlowrateEnabled();
		service.flowrateWay = service.settings.getIdleFavorableWay();
		service.idlePackage = service.settings.getIdlePackageSize();
		idleGprsMonthUsed = service.trafficPrefs.getLong("month_gprs_all_idle", 0L);
		// Negative once idle use has passed the package size.
		service.idleRemaining = service.idlePackage - idleGprsMonthUsed;
		service.idleStartHour = service.settings.getIdleStartHour();
		service.idleStartMinute = service.settings.getIdleStartMinute();
		service.idleEndHour = service.settings.getIdleEndHour();
		service.idleEndMinute = service.settings.getIdleEndMinute();
		// A start later than the end means the window wraps past midnight: 23:00 to 07:00 sets
		// true, 01:00 to 05:00 sets false, and equal start and end give false.
		if(service.idleStartHour > service.idleEndHour || service.idleStartHour == service.idleEndHour && service.idleStartMinute > service.idleEndMinute) {
			service.idleCrossesMidnight = true;
		} else {
			service.idleCrossesMidnight = false;
		}
	}

	/**
	 * Returns false when either code is unset (0). Card codes 50000 and 70000 always match, and so
	 * does province 27 with card code 60000; any other card code is looked up in the default
	 * whitelist.
	 */
	static boolean isProvinceSupported(MonitorService service) {
		service.provinceMatched = false;
		// Both codes are re-read from preferences on every call, and the result is also kept in
		// provinceMatched.
		service.provinceCode = service.prefs.getInt("provinceCode", 0);
		service.operatorCode = service.prefs.getInt("cardCode", 0);
		if(service.provinceCode != 0 && service.operatorCode != 0) {
			if(service.provinceCode == 27 && service.operatorCode == 60000) {
				service.provinceMatched = true;
			} else if(service.operatorCode != 50000 && service.operatorCode != 70000) {
				if(service.operatorCode == 70000) {
					service.provinceMatched = ProvinceWhitelist.getInstance().contains(service.provinceCode);
				} else {
					service.provinceMatched = DefaultProvinceWhitelist.getInstance().contains(service.provinceCode);
				}
			} else {
				service.provinceMatched = true;
			}
		}

		return service.provinceMatched;
	}

	/**
	 * The shown flag is cleared before removal and removeView failures are ignored, so the flag
	 * ends false even if the view was not attached.
	 */
	static void hideMonitorView(MonitorService service) {
		if(service.monitorFloatShown) {
			service.monitorFloatShown = false;
			try {
				service.windowManager.removeView(service.monitorFloatView);
			} catch (Exception e) {}
		}
	}

	static void reloadDayLimitSettings(MonitorService service) {
		service.dayLimitHandled = service.settings.isDayLimitHandled();
		service.dayLimitEnabled = service.settings.isDayLimitEnabled();
		service.dayLimitWay = service.settings.getDayLimitWay();
		service.dayLimitSize = service.settings.getDayLimitSize();
		// Recomputes the trigger point as onCreate does. A limit of 0 makes it -51,200, which any
		// usage meets.
		service.dayLimitRemaining = service.dayLimitSize - (long)service.monthLimitThreshold;
	}

	static void reloadMinuteLimitSettings(MonitorService service) {
		service.minuteLimitEnabled = service.settings.isMinuteLimitEnabled();
		service.minuteLimitSize = service.settings.getMinuteLimitSize();
		// Whole-number division: a 6,144,000-byte minute limit gives 102,400, and any size under
		// 60 gives 0.
		service.minuteLimitPerSecond = service.minuteLimitSize / 60L;
	}

	static void hideDayAlertView(MonitorService service) {
		if(service.dayAlertShown) {
			service.dayAlertShown = false;
			try {
				service.windowManager.removeView(service.dayAlertView);
			} catch (Exception e) {}
		}
	}

	/**
	 * Only refreshes the text of an alert already on screen, reporting remainingTraffic with two
	 * decimals as today's usage.
	 */
	static void updateDayAlertText(MonitorService service) {
		if(service.dayAlertShown && service.dayAlertView != null) {
			service.alertText = "流量助手提醒您,今天已用流量" + FileSizeFormatter.formatSizeWithPrecision(remainingTraffic, 2);
			service.dayAlertView.setMessage(service.alertText);
		}
	}

	/**
	 * Posts an empty message. Before onCreate creates the handler, the command is silently
	 * dropped.
	 */
	public static void sendCommand(int what) {
		if(handler != null) {
			handler.sendEmptyMessage(what);
		}
	}
	
	final void showFlowNotification(int type, long used, long total, long left, int netState, String wifiName) {
		// The helper is created on first use and kept for later calls.
		if(notificationHelper == null) {
			notificationHelper = new NotificationHelper(getApplicationContext(), progressNotificationId);
		}

		if(total > 0L) {
			if(left >= 0L) {
				// Progress is in tenths of a percent of total: 250 left of 1,000 gives 250.
				notificationProgress = (int)(1000L * left / total);
				notificationText = "今天: " + FileSizeFormatter.formatSizeWithPrecision(used, 2) + ", 剩余: " + FileSizeFormatter.formatSizeWithPrecision(left, 2);
			} else {
				// An overrun gives negative progress: 100 over a total of 1,000 gives -100, and
				// the text shows the overrun as a positive amount.
				notificationProgress = (int)(1000L * left / total);
				notificationText = "今天: " + FileSizeFormatter.formatSizeWithPrecision(used, 2) + ", 超出: " + FileSizeFormatter.formatSizeWithPrecision(-left, 2);
			}

			// Labels are added only when idle or extra-package accounting is on; an unknown type
			// falls back to the normal label.
			if(idleStatsEnabled || otherEnabled) {
				if(type == 0) {
					notificationText = "日常流量  " + notificationText;
				} else if(type == 1) {
					notificationText = "其他流量  " + notificationText;
				} else if(type == 2) {
					notificationText = "闲时流量  " + notificationText;
				} else {
					notificationText = "日常流量  " + notificationText;
				}
			}
		} else {
			// Without a package size there is nothing to measure against, so progress is 0 and
			// only the used amount is shown.
			notificationProgress = 0;
			notificationText = "今天: " + FileSizeFormatter.formatSizeWithPrecision(used, 2);
		}

		notificationHelper.updateProgress(notificationText, notificationProgress, progressNotificationId, netState, wifiName, smsParams);
	}

	/**
	 * floatView must already exist; onCreate creates it before the first call.
	 */
	final void updateFloatView(int icon, String speedText) {
		floatView.setIcon(icon);
		floatView.setText(speedText);
	}

	final void showNotification(int id, String content, String title, String defaultMessage) {
		// A fresh TrafficNotifier is built for each alert, keyed by the given id.
		TrafficNotifier notifier = new TrafficNotifier(this.getApplicationContext(), id);
		notifier.show(content, title, defaultMessage);
	}

	public static void sendMessage(Message message) {
		if(handler != null) {
			handler.sendMessage(message);
		}
	}

	// Polls the traffic counters, updates the float view and checks the limits, then reschedules itself
	static void pollTraffic(MonitorService service) {
		try {
			// Codes used below: 1 is Wi-Fi, 2 is mobile, and anything else is treated as no
			// network.
			service.networkState = CommonUtil.getNetworkType(service.getApplication());
			int state = service.networkState;
			// Recreated if cleared, because both refresh paths below use it.
			if(service.trafficReader == null) {
				service.trafficReader = new TrafficMonitor(service.getApplication());
			}

			// Counters are refreshed before the branch below copies TrafficMonitor's static
			// session counts, so the copy reflects this poll.
			if(state == 1) {
				service.refreshWifiState();
			} else if(state == 2) {
				service.refreshIdleState();
			}

			if(service.networkState == 1) {
				service.iconRes = R.drawable.icon_flow_wifi;
				networkType = "WIFI";
				currentTraffic = TrafficMonitor.wifiSessionBytes;
				service.wifiAccumulated += currentTraffic;
				// Leaving mobile data clears the per-minute state, so a later mobile session
				// starts a new check.
				service.resetMinuteCheck();
			} else if(service.networkState == 2) {
				service.iconRes = R.drawable.icon_flow_gprs;
				networkType = "3G/GPRS";
				currentTraffic = TrafficMonitor.sessionBytes;
				service.gprsAccumulated += currentTraffic;
				if(service.minuteLimitEnabled) {
					// The first poll whose bytes exceed minuteLimitPerSecond stops collection
					// through closeStats and starts a 60-second watch. The start time is kept if
					// already set.
					if(!service.minuteCheckDone && currentTraffic > service.minuteLimitPerSecond) {
						service.limitController.closeStats();
						service.minuteCheckDone = true;
						if(service.minuteStartTime == 0L) {
							service.minuteStartTime = System.currentTimeMillis();
						}
					}

					// While watching, polls within 60 s add to minuteUsedTotal and record the
					// running mobile sum. Later polls post -973 each time until resetMinuteCheck
					// runs, which pollTraffic does only on Wi-Fi or with no network. With 4-second
					// polls from 0, the poll at 64 s is the first to post.
					if(service.minuteCheckDone) {
						service.lastCheckTime = System.currentTimeMillis();
						if(service.lastCheckTime - service.minuteStartTime > service.checkIntervalMs) {
							sendCommand(-973);
						} else {
							service.minuteUsedTotal += currentTraffic;
							service.limitController.recordTraffic(service.gprsAccumulated, 1);
						}
					}
				}
			} else {
				service.iconRes = R.drawable.icon_flow_no_net;
				networkType = "unknow";
				currentTraffic = 0L;
				service.resetMinuteCheck();
			}

			long traffic = currentTraffic;
			// With no network or no bytes the speed is 0B/s. Otherwise 12,288 bytes over a
			// 4-second poll become 3072 bytes per second before formatting.
			if(service.networkState == 0) {
				service.speedLabel = "0B/s";
			} else if(traffic <= 0L) {
				service.speedLabel = "0B/s";
			} else {
				service.speedLabel = String.valueOf(FileSizeFormatter.formatSizeAuto(traffic / service.updateSeconds)) + "/s";
			}

			service.speedText = service.speedLabel;
			if(service.floatVisible) {
				// With auto-hide on and no network, message 1 is posted after 1 s if the view is
				// attached; with a network, message 2 is posted if it is not attached.
				if(service.hideFloatNoNet) {
					if(service.networkState == 0) {
						if(service.floatAdded) {
							handler.sendEmptyMessageDelayed(1, 1000L);
						}
					} else {
						if(!service.floatAdded) {
							handler.sendEmptyMessage(2);
						}

						// A poll with no bytes shows a remaining figure instead of speed: the idle
						// package remainder when idle mode 1 is active inside the window,
						// otherwise todayUsed, the main package remainder. On mobile,
						// refreshIdleState has already updated inIdleWindow this poll, so only
						// Wi-Fi calls isInIdleWindow here.
						if(currentTraffic == 0L) {
							if(service.networkState == 1) {
								service.isInIdleWindow();
							}

							if(service.idleStatsEnabled && service.flowrateWay == 1 && service.inIdleWindow) {
								service.idlePackage = service.prefs.getLong("idle_flowrate_package", 0L);
								service.idleMonthUsed = service.trafficPrefs.getLong("month_gprs_all_idle", 0L);
								service.idleRemaining = service.idlePackage - service.idleMonthUsed;
								service.updateFloatView(service.iconRes, FileSizeFormatter.formatSizeAuto(service.idleRemaining));
							} else {
								service.updateFloatView(service.iconRes, FileSizeFormatter.formatSizeAuto(service.todayUsed));
							}
						} else {
							service.updateFloatView(service.iconRes, service.speedText);
						}
					}
				} else {
					// Same display rules as above, for when the view is kept with no network.
					if(!service.floatAdded) {
						handler.sendEmptyMessage(2);
					}

					if(currentTraffic == 0L) {
						if(service.networkState == 1) {
							service.isInIdleWindow();
						}

						if(service.idleStatsEnabled && service.flowrateWay == 1 && service.inIdleWindow) {
							service.idlePackage = service.prefs.getLong("idle_flowrate_package", 0L);
							service.idleMonthUsed = service.trafficPrefs.getLong("month_gprs_all_idle", 0L);
							service.idleRemaining = service.idlePackage - service.idleMonthUsed;
							service.updateFloatView(service.iconRes, FileSizeFormatter.formatSizeAuto(service.idleRemaining));
						} else {
							service.updateFloatView(service.iconRes, FileSizeFormatter.formatSizeAuto(service.todayUsed));
						}
					} else {
						service.updateFloatView(service.iconRes, service.speedText);
					}
				}
			}

			if(service.cutoffEnabled) {
				// Checked on every poll, so data turned back on inside the cutoff window is turned
				// off again at the next poll.
				service.mobileDataOn = service.trafficController.isMobileDataEnabled();
				if(service.mobileDataOn) {
					service.inCutoffWindow = service.isInTimeWindow(service.cutoffCrossesMidnight, service.cutoffStartHour, service.cutoffStartMinute, service.cutoffEndHour, service.cutoffEndMinute);
					if(service.inCutoffWindow) {
						service.trafficController.disableMobileData();
					}
				}
			}

			if(service.nightEnabled) {
				service.inNightWindow = service.isInTimeWindow(service.nightCrossesMidnight, service.nightStartHour, service.nightStartMinute, service.nightEndHour, service.nightEndMinute);
				// Mobile bytes inside the night window accumulate. The first poll outside it, or
				// off mobile data, with the screen on and no toast shown yet reports the total
				// once and clears it.
				if(service.inNightWindow && service.networkState == 2) {
					service.nightUsed += currentTraffic;
				} else if(!service.nightAlertShown && service.screenOn && service.nightUsed > 0L) {
					ToastUtil.show(service.getApplication(), "夜间使用了流量" + FileSizeFormatter.formatSize(service.nightUsed));
					service.nightUsed = 0L;
					service.nightAlertShown = true;
					// Persisted so that a restarted service, which reads hasShownNightFlowrate in
					// loadScreenSettings, does not repeat the toast.
					service.settings.setHasShownNightFlowrate(true);
				}
			}

			if(service.lockScreenMonitorEnabled && service.networkState == 2) {
				// Screen-off mobile bytes build up. The first screen-on poll toasts them if they
				// exceed screenLockLimit and no toast was shown yet, and every screen-on poll
				// clears the count, so each screen-off period is judged alone.
				if(!service.screenOn) {
					service.lockedUsed += currentTraffic;
				} else {
					if(!service.lockAlertShown && service.lockedUsed > service.screenLockLimit) {
						ToastUtil.showCustomToast(service.getApplicationContext(),
								"锁屏期间使用了流量" + FileSizeFormatter.formatSize(service.lockedUsed), null);
						service.lockAlertShown = true;
					}

					service.lockedUsed = 0L;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Reposts itself at the current interval, so an interval changed by refreshFloatView
		// applies from the next poll.
		handler.postDelayed(service.pollRunnable, service.updateInterval);
	}

	static void cancelDailyAlarm(MonitorService service, String action) {
		service.cancelAlarm(action);
	}

	private void cancelAlarm(String action) {
		// AlarmManager is fetched lazily. The PendingIntent matches the one from
		// scheduleDailyAlarm by action and request code.
		if(alarmManager == null) {
			alarmManager = (AlarmManager)getSystemService(ALARM_SERVICE);
		}

		Intent intent = new Intent();
		intent.setAction(action);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(MonitorService.this, notificationId, intent, 0);
		alarmManager.cancel(pendingIntent);
	}

	final void scheduleDailyAlarm(String action, int hour, int minute) {
		if(alarmManager == null) {
			alarmManager = (AlarmManager)getSystemService(ALARM_SERVICE);
		}

		if(nowCalendar == null) {
			nowCalendar = Calendar.getInstance();
		}

		nowCalendar.setTimeInMillis(System.currentTimeMillis());
		if(alarmCalendar == null) {
			alarmCalendar = Calendar.getInstance();
		}

		alarmCalendar.setTimeInMillis(System.currentTimeMillis());
		alarmCalendar.set(Calendar.HOUR_OF_DAY, hour);
		alarmCalendar.set(Calendar.MINUTE, minute);
		alarmCalendar.set(Calendar.SECOND, 0);
		alarmCalendar.set(Calendar.MILLISECOND, 0);
		// A time already passed today moves the alarm to tomorrow: at 13:00 a 12:10 alarm starts
		// tomorrow, and at 09:00 it starts today. An exact match is not moved. Calendar's default
		// lenient mode rolls a day past the year's end into the next year.
		if(nowCalendar.getTimeInMillis() > alarmCalendar.getTimeInMillis()) {
			alarmCalendar.set(Calendar.DAY_OF_YEAR, alarmCalendar.get(Calendar.DAY_OF_YEAR) + 1);
		}

		Intent intent = new Intent();
		intent.setAction(action);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(MonitorService.this, notificationId, intent, 0);
		// Repeats daily and wakes the device. Scheduling again with the same action and code
		// replaces the previous alarm.
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, alarmCalendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
	}

	private void refreshGprsState(boolean forceUpdate) {
		// todayTotal is the package size, and todayUsed is what remains of it after this month's
		// mobile use.
		todayTotal = settings.getTotalDataAmount();
		gprsMonthUsed = trafficPrefs.getLong("month_gprs_all", 0L);
		todayUsed = todayTotal - gprsMonthUsed;
		// A remainder at or below 50 KB, including a negative overrun, counts as exhausted: 40,000
		// left takes this branch, while 60,000 left goes to the normal refresh.
		if(todayUsed <= (long)monthLimitThreshold) {
			settings.clearPendingFlag();
			// With an extra package, its remainder is recomputed from the stored month total. If
			// that is also gone, the normal mobile refresh takes over; otherwise the extra
			// package's counters become the active ones with flowType 1.
			if(this.otherEnabled) {
				otherMonthUsed = trafficPrefs.getLong("other_flowrate_month", 0L);
				otherFlowrateRemaining = otherFlowrateTotal - otherMonthUsed;
				if(otherFlowrateRemaining <= 0L) {
					// smsEnabled holds the auto-disconnect setting; with it on, data is cut and
					// the exhausted notice is shown. This runs on every refresh while the package
					// stays exhausted.
					if(smsEnabled) {
						trafficController.disableMobileData();
						this.showNotification(limitAlertCode, "流量助手提醒您流量已到用完", "断网提醒", "您的流量已到用完");
					}

					// Cleared in memory only; loadOtherFlowrate restores it from FlowSettings.
					otherEnabled = false;
					otherActive = false;
					this.flowType = 0;
					this.gprsTraffic = this.trafficReader.updateGprsTraffic(forceUpdate);
					remainingTraffic = this.gprsTraffic[0];
				} else {
					this.flowType = 1;
					this.gprsTraffic = this.trafficReader.updateOtherTraffic();
					otherUsedTotal = gprsTraffic[0];
					otherActive = true;
					// Reports the extra-package remainder with code 2. The calls after this block
					// still report the main package remainder with code 0.
					PageLeftFlowrateSetting.sendLeftData(otherFlowrateRemaining, 2);
				}
			} else {
				if(smsEnabled) {
					trafficController.disableMobileData();
					this.showNotification(limitAlertCode, "流量助手提醒您流量已到用完", "断网提醒", "您的流量已到用完");
				}

				this.gprsTraffic = this.trafficReader.updateGprsTraffic(forceUpdate);
				remainingTraffic = this.gprsTraffic[0];
				this.flowType = 0;
				otherActive = false;
			}
		} else {
			this.gprsTraffic = this.trafficReader.updateGprsTraffic(forceUpdate);
			remainingTraffic = this.gprsTraffic[0];
			otherActive = false;
			this.flowType = 0;
		}

		// Pages get the main remainder on every refresh, whichever branch ran.
		PageSetting.sendLeftDataMessage(todayUsed, 0);
		PageFlowratePackageSetting.sendLeftDataMessage(todayUsed);
		PageLeftFlowrateSetting.sendLeftData(todayUsed, 0);
		if(todayTotal > 0L) {
			// Threshold alerts need a package size to compare with.
			trafficAlert.checkThresholds(todayTotal, todayUsed);
		}

		if(notifyEnabled) {
			// The notification follows the active accounting: extra-package totals when
			// otherActive, otherwise used = remainingTraffic, total = todayTotal and left =
			// todayUsed.
			if(otherActive) {
				showFlowNotification(flowType, otherUsedTotal, otherFlowrateTotal, otherFlowrateRemaining, networkState, ssid);
			} else {
				showFlowNotification(flowType, remainingTraffic, todayTotal, todayUsed, networkState, ssid);
			}
		} else {
			cancelNotification();
		}

		// Fires once per handled cycle, when used traffic reaches the trigger point. The flag is
		// written to FlowSettings and preferences before acting, so a restart does not fire it
		// again.
		if(dayLimitEnabled && !dayLimitHandled && remainingTraffic >= dayLimitRemaining) {
			dayLimitHandled = true;
			settings.setDayLimitHandled(true);
			prefsEditor.putBoolean("day_limit_flowrate_has_handled", true).commit();
			// Way 0 only warns, with handler message -978 and a notification; other ways also turn
			// off mobile data.
			if(dayLimitWay == 0) {
				handler.sendEmptyMessage(-978);
				this.showNotification(dayAlertCode, "流量助手提醒您日流量已到达限额", "限额提醒", "您日流量已到达限额");
			} else {
				trafficController.disableMobileData();
				this.showNotification(dayAlertCode, "流量助手提醒您日流量已到达限额", "限额断网提醒", "您日流量已到达限额");
			}
		}
	}

	final boolean isInTimeWindow(boolean crossesMidnight, int startHour, int startMinute, int endHour, int endMinute) {
		inTimeWindow = false;
		timeParts = currentHourMinute();
		// Wrapping window, start inclusive and end exclusive: for 23:00 to 07:00, 23:30 and 03:15
		// are inside, while 07:00 and 22:59 are not.
		if(crossesMidnight) {
			
			if(timeParts[0] > startHour && timeParts[0] < 24) {
				inTimeWindow = true;
			} else if(timeParts[0] == startHour && timeParts[1] >= startMinute) {
				inTimeWindow = true;
			} else if(timeParts[0] < endHour) {
				inTimeWindow = true;
			} else if(timeParts[0] == endHour && timeParts[1] < endMinute) {
				inTimeWindow = true;
			} else {
				inTimeWindow = false;
			}
		} else {
			// Non-wrapping window: all three times are put on the same fixed date and compared,
			// start inclusive and end exclusive. So 09:00 to 17:00 includes 09:00 but not 17:00,
			// and equal ends match nothing.
			if(currentTime == null) {
				currentTime = new Time();
			}

			currentTime.set(0, timeParts[1], timeParts[0], dayBase, monthBase, yearBase);
			if(startTime == null) {
				startTime = new Time();
			}

			startTime.set(0, startMinute, startHour, dayBase, monthBase, yearBase);
			if(endTime == null) {
				endTime = new Time();
			}

			endTime.set(0, endMinute, endHour, dayBase, monthBase, yearBase);
			compareStart = Time.compare(currentTime, startTime);
			compareEnd = Time.compare(currentTime, endTime);
			if(compareStart >= 0 && compareEnd < 0) {
				inTimeWindow = true;
			} else {
				inTimeWindow = false;
			}
		}

		return inTimeWindow;
	}

	static void hideMinuteAlertView(MonitorService service) {
		if(service.minuteAlertShown) {
			service.minuteAlertShown = false;
			try {
				service.windowManager.removeView(service.minuteAlertView);
			} catch (Exception e) {}
		}
	}

	static void applyFloatViewSettings(MonitorService service) {
		// Size mode 1 reaches floatView.resize only when a custom text size is set.
		service.refreshFloatView(1);
	}

	static void uploadPendingOrders(MonitorService service) {
		// Starts at the first entry. uploadOrder sends one entry per call, so later entries go out
		// only when uploadOrder is called again with orderIndex.
		service.orderList = service.settings.getExtNoList();
		service.orderIndex = 0;
		service.uploadOrder(service.orderIndex);
	}

	// Tracks the foreground app's traffic and shows or hides the float view depending on the foreground app
	static void checkForegroundApp(MonitorService service) {
		try {
			if(service.activityManager == null) {
				service.activityManager = (ActivityManager)service.getSystemService(ACTIVITY_SERVICE);
			}

			// Home packages are fetched once, and fetched again only if the list is empty.
			if(service.ignoredPackages == null || service.ignoredPackages.size() == 0) {
				service.ignoredPackages = AppInfoUtils.getHomePackages(service.getApplicationContext());
			}

			// Any failure here, such as an empty task list, is swallowed by the outer catch and
			// leaves lastPackage unchanged for the next check.
			service.runningTasks = service.activityManager.getRunningTasks(1);
			service.topTask = (ActivityManager.RunningTaskInfo)service.runningTasks.get(0);
			service.topComponent = service.topTask.topActivity;
			service.currentPackage = service.topComponent.getPackageName();
			service.packageEmpty = TextUtils.isEmpty(service.lastPackage);
			service.sameAsLast = service.lastPackage.equals(service.currentPackage);
			service.sameAsHome = service.lastPackage.equals(service.homePackage);
			// On a switch away from a non-empty previous package other than homePackage, the app
			// recorded in FlowSettings is charged its current send plus receive bytes minus the
			// stored baseline. With a baseline of 5,000,000 and 5,300,000 now, the delta is
			// 300,000 and -952 is posted.
			if(!service.packageEmpty && !service.sameAsLast && !service.sameAsHome) {
				service.foregroundPackageName = service.settings.getUserPlayingGamePackageName();
				service.foregroundAppInfo = service.findAppInfo(service.foregroundPackageName);
				if(service.foregroundAppInfo != null) {
					service.foregroundUid = service.foregroundAppInfo.uid;
					// The static baseline is loaded from FlowSettings only when it is not yet set
					// in memory.
					if(lastAppTraffic <= 0L) {
						lastAppTraffic = service.settings.getUserPlayingGameUsedFlowrate();
					}

					int uid = service.foregroundUid;
					uidTxBytes = TrafficStats.getUidTxBytes(uid);
					uidRxBytes = TrafficStats.getUidRxBytes(uid);
					if((appTrafficDelta = uidTxBytes + uidRxBytes - lastAppTraffic) > 0L) {
						sendCommand(-952);
					}
				}
			}

			service.packageEmpty = TextUtils.isEmpty(service.lastPackage);
			service.sameAsLast = service.lastPackage.equals(service.currentPackage);
			service.sameAsHome = service.currentPackage.equals(service.homePackage);
			service.appIsIgnored = service.ignoredPackages.contains(service.currentPackage);
			// The new foreground app, unless it is a home package, becomes the recorded app with
			// its current byte total as baseline. So leaving app X for app Y first charges X
			// above, then starts tracking Y.
			if(!service.packageEmpty && !service.sameAsLast && !service.sameAsHome && !service.appIsIgnored) {
				service.appInfo = service.findAppInfo(service.currentPackage);
				// findAppInfo returns null when no installed app has this process name. The
				// resulting exception ends the check through the outer catch before lastPackage is
				// updated.
				service.appUid = service.appInfo.uid;
				int uid = service.appUid;
				txTraffic = TrafficStats.getUidTxBytes(uid);
				rxTraffic = TrafficStats.getUidRxBytes(uid);
				lastAppTraffic = txTraffic + rxTraffic;
				service.settings.setUserPlayingGameUsedFlowrate(lastAppTraffic);
				service.settings.setUserPlayingGamePackageName(service.currentPackage);
			}

			// In home-only mode, message 2 is sent on a home package while the view is detached,
			// and message 1 on any other app. Otherwise message 2 is sent whenever the view should
			// show but is detached.
			if(service.floatOnHomeOnly) {
				if(service.floatVisible) {
					if(service.appIsIgnored && !service.floatAdded) {
						sendCommand(2);
					} else if(!service.appIsIgnored) {
						sendCommand(1);
					}
				}
			} else if(service.floatVisible && !service.floatAdded) {
				sendCommand(2);
			}

			// Updated last so that the comparisons above see the previous package.
			service.lastPackage = service.currentPackage;
		} catch (Exception e) {}
	}

	/**
	 * Lets loadScreenSettings start a new checkTaskA.
	 */
	static void clearCheckTaskA(MonitorService service) {
		service.checkTaskA = null;
	}

	static void clearCheckTaskB(MonitorService service) {
		service.checkTaskB = null;
	}

	private void refreshFloatView(int sizeMode) {
		textSizeDefault = settings.isFloatViewTextSizeDefault();
		refreshTimeDefault = settings.isFloatViewRefreshTimeDefault();
		// updateSeconds uses whole-number division, so 2500 ms gives 2.
		if(refreshTimeDefault) {
			updateInterval = FloatViewDefaults.DEFAULT_UPDATE_INTERVAL;
			updateSeconds = updateInterval / 1000;
		} else {
			updateInterval = settings.getFloatViewRefreshTime();
			updateSeconds = updateInterval / 1000;
		}

		floatBgColor = settings.getFloatViewBgColor();
		floatView.setBackgroundStyle(floatBgColor);
		// The default size scales with the screen as 8 plus scaleFactor times density: 720 px wide
		// at density 2 gives 8 + 1.5 * 2 = 11. The icon is sized from floatHeight less twice
		// scaleFactor over density.
		if(textSizeDefault) {
			fontSize = FloatViewDefaults.FLOAT_VIEW_DEFAULT_TEXT_SIZE;
			floatView.resize(8.0F + scaleFactor * screenDensity, 0);
			floatView.setContainerSize(floatWidth, floatHeight);
			floatView.setIconLayout(
					(int)((float)floatHeight - 2.0f * (1.0f * scaleFactor) / screenDensity),
					(int)(1.0f * scaleFactor / screenDensity));

		} else {
			// A custom size adds CommonUtil.toQuarter of the stored offset to the default and
			// passes sizeMode through.
			fontSizeOffset = settings.getFloatViewTextSize();
			fontSize = FloatViewDefaults.FLOAT_VIEW_DEFAULT_TEXT_SIZE + (float)CommonUtil.toQuarter(fontSizeOffset);
			floatView.resize(fontSize, sizeMode);
		}
	}

	/**
	 * Scans every installed application, fetched anew on each call, for one whose processName
	 * equals the argument. It returns the first match, or null for a null name or no match.
	 */
	private ApplicationInfo findAppInfo(String processName) {
		if(processName != null) {
			installedApps = packageManager.getInstalledApplications(0);
			Iterator iterator = installedApps.iterator();

			ApplicationInfo appInfo = null;
			do {
				if(!iterator.hasNext()) {
					return null;
				}

				appInfo = (ApplicationInfo)iterator.next();
			} while(!processName.equals(appInfo.processName));

			return appInfo;
		}

		return null;
	}

	/**
	 * Reads the idle settings from preferences, derives the wrap flag, and mirrors everything into
	 * FlowSettings, where reloadIdleSettings later reads it back.
	 */
	final void loadIdleSettings() {
		idleStatsEnabled = prefs.getBoolean("statistics_idleh_ours_flowrate", false);
		flowrateWay = prefs.getInt("flowrate_way", 0);
		idlePackage = prefs.getLong("idle_flowrate_package", 0L); 
		idleGprsMonthUsed = trafficPrefs.getLong("month_gprs_all_idle", 0L);
		// Remaining idle allowance, negative once this month's idle use passes the package.
		idleRemaining = idlePackage - idleGprsMonthUsed;
		idleStartHour = prefs.getInt("idle_start_time_hour", 23);
		idleStartMinute = prefs.getInt("idle_start_time_minute", 0);
		idleEndHour = prefs.getInt("idle_end_time_hour ", 7);
		idleEndMinute = prefs.getInt("idle_end_time_minute", 0);
		if(idleStartHour > idleEndHour || idleStartHour == idleEndHour && idleStartMinute > idleEndMinute) {
			idleCrossesMidnight = true;
		} else {
			idleCrossesMidnight = false;
		}

		settings.setIdlePackageSize(idlePackage);
		settings.setIdleFlowrateEnabled(idleStatsEnabled);
		settings.setIdleFavorableWay(flowrateWay);
		settings.setIdleStartHour(idleStartHour);
		settings.setIdleStartMinute(idleStartMinute);
		settings.setIdleEndHour(idleEndHour);
		settings.setIdleEndMinute(idleEndMinute);
	}

	final void uploadOrder(int index) {
		if(orderUploader == null) {
			// Created once, bound to the static handler that exists by then.
			orderUploader = new OrderUploader(handler);
		}

		if(orderList != null) {
			orderCount = orderList.size();
			// An index at or past the end sends nothing, which ends a run of uploads.
			if(index < orderCount) {
				HashMap orderMap = (HashMap)orderList.get(index);
				JSONObject orderJson = new JSONObject();

				try {
					String extNo = (String)orderMap.get("extNo");
					// The stored extNo may hold two comma-separated parts: "A1,B2" sends extNo A1
					// and orderNo B2, while "A1" sends only extNo.
					String[] parts = extNo.split(",");
					orderJson.put("extNo", parts[0]);

					try {
						if(parts.length > 1) {
							orderJson.put("orderNo", parts[1]);
						}
					} catch (Exception e1) {}

					orderJson.put("code", orderMap.get("code"));
				} catch(JSONException jsonException) {
					jsonException.printStackTrace();
				} catch (Exception e) {}

				// Errors while building are ignored, and whatever fields were added are still
				// sent. orderIndex advances by one whatever index was passed.
				orderUploader.startTask(8, orderJson);
				++orderIndex;
			}
		}
	}

	final void addFloatView() {
		if(!floatAdded) {
			// Removing first stops WindowManager from rejecting a view that is still attached
			// while floatAdded says otherwise; a failed removal is ignored.
			try {
				windowManager.removeView(floatView);
			} catch (Exception e) {}

			// In home-only mode the view is attached only while the foreground app is a home
			// package. floatAdded is set only after addView returns.
			if(!floatOnHomeOnly || appIsIgnored) {
				windowManager.addView(floatView, floatLayoutParams);
				floatAdded = true;
			}
		}
	}

	static void showMonitorView(MonitorService service, String text) {
		if(!service.monitorFloatShown) {
			// The shown flag is set before adding. The view is created lazily, and any stale
			// attachment is removed first.
			service.monitorFloatShown = true;
			try {
				service.windowManager.removeView(service.monitorFloatView);
			} catch (Exception e) {}

			if(service.monitorFloatView == null) {
				service.createMonitorView();
			}

			service.monitorFloatView.showRemainingFlow(text);
			service.windowManager.addView(service.monitorFloatView, service.monitorLayoutParams);
		}
	}

	final void removeFloatView() {
		// floatAdded stays true if removeView throws.
		if(floatAdded) {
			try {
				windowManager.removeView(floatView);
				floatAdded = false;
			} catch (Exception e) {}
		}
	}

	static void shutdown(MonitorService service) {
		// Detaches the float view when a window manager exists, then stops the service, which runs
		// onDestroy.
		if(service.windowManager != null) {
			service.removeFloatView();
		}

		service.stopSelf();
	}

	final void updateFloatFlags() {
		floatFlagsOn = settings.isMoveToStatusbar();
		// Status-bar mode adds in-screen layout flags so the view can be placed over the status
		// bar area. Both flag sets keep the window unfocusable and pass outside touches to the
		// windows behind it.
		if(floatFlagsOn) {
			floatLayoutParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE
									| LayoutParams.FLAG_NOT_TOUCH_MODAL
									| LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
									| LayoutParams.FLAG_LAYOUT_IN_SCREEN
									| LayoutParams.FLAG_LAYOUT_INSET_DECOR;
		} else {
			floatLayoutParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE
									| LayoutParams.FLAG_NOT_TOUCH_MODAL;
		}

		// Fails and is ignored when the view is not attached, as when onCreate calls this before
		// floatView exists. The flags still apply when addView later uses these params.
		try {
			windowManager.updateViewLayout(floatView, floatLayoutParams);
		} catch(Exception e) {}
	}

	static void showDayAlertView(MonitorService service, String text) {
		if(!service.dayAlertShown) {
			service.dayAlertShown = true;
			try {
				service.windowManager.removeView(service.dayAlertView);
			} catch (Exception e) {}

			if(service.dayAlertView == null) {
				service.createMonitorView();
			}

			service.dayAlertView.setMessage(text);
			// With the minute alert on screen, y is set to dayAlertView's height instead of 0.
			if(service.minuteAlertShown) {
				service.dayAlertParams.y = service.dayAlertView.getHeight();
			} else {
				service.dayAlertParams.y = 0;
			}

			service.windowManager.addView(service.dayAlertView, service.dayAlertParams);
		}
	}

	final void cancelNotification() {
		// Creates the helper if needed, so cancelling works even before any notification was
		// shown.
		if(this.notificationHelper == null) {
			this.notificationHelper = new NotificationHelper(this.getApplicationContext(), this.progressNotificationId);
		}

		this.notificationHelper.cancelNotification(this.progressNotificationId);
	}

	/**
	 * The Wi-Fi delta read here is the one pollTraffic then takes from TrafficMonitor.wifiSessionBytes.
	 */
	final void refreshWifiState() {
		wifiTrafficData = trafficReader.updateWifiTraffic();
		wifiTraffic = this.wifiTrafficData[0];
		wifiMonthUsed = trafficPrefs.getLong("month_wifi_all", 0L);
	}

	static void showMinuteAlertView(MonitorService service, String text) {
		if(!service.minuteAlertShown) {
			service.minuteAlertShown = true;
			try {
				service.windowManager.removeView(service.minuteAlertView);
			} catch (Exception e) {}

			if(service.minuteAlertView == null) {
				service.createMonitorView();
			}

			service.minuteAlertView.setMessage(text);
			// With the day alert on screen, y is set to minuteAlertView's height instead of 0.
			if(service.dayAlertShown) {
				service.minuteAlertParams.y = service.minuteAlertView.getHeight();
			} else {
				service.minuteAlertParams.y = 0;
			}

			service.windowManager.addView(service.minuteAlertView, service.minuteAlertParams);
		}
	}

	static ApplicationInfo lookupAppInfo(MonitorService service, String processName) {
		return service.findAppInfo(processName);
	}

	/**
	 * Chooses the accounting for this refresh. The normal path runs when idle mode is off, outside
	 * the window, or when the idle remainder is under 10,240 bytes; way 0 runs it with a forced
	 * refresh; otherwise the idle package is used. With a 100 MB idle package and 5,000 bytes
	 * left, the normal path runs.
	 */
	final void refreshIdleState() {
		if(idleStatsEnabled) {
			isInIdleWindow();
			if(!inIdleWindow) {
				refreshGprsState(false);
			} else if(flowrateWay == 0) {
				refreshGprsState(true);
			} else if(idleRemaining < 10240L) {
				refreshGprsState(false);
			} else {
				gprsTraffic = trafficReader.updateGprsIdleTraffic();
				idleTraffic = gprsTraffic[0];
				idleGprsMonthUsed = trafficPrefs.getLong("month_gprs_all_idle", 0L);
				idlePackage = prefs.getLong("idle_flowrate_package", 0L);
				idleRemaining = idlePackage - idleGprsMonthUsed;
				PageSetting.sendLeftDataMessage(idleRemaining, 4);
				PageLeftFlowrateSetting.sendLeftData(idleRemaining, 1);
				// Once the fresh remainder falls under 10,240 bytes, the package size goes to
				// TrafficMonitor.setMonthIdleBytes, and the next refresh takes the normal path.
				if(idleRemaining < 10240L) {
					trafficReader.setMonthIdleBytes(idlePackage);
				}

				if(notifyEnabled) {
					flowType = 2;
					showFlowNotification(flowType, idleTraffic, idlePackage, idleRemaining, networkState, ssid);
				} else {
					cancelNotification();
				}
			}
		} else {
			refreshGprsState(false);
		}

	}

	/**
	 * Uses the same wrapping rule as isInTimeWindow and stores the result in inIdleWindow. The
	 * non-wrapping case compares hours and minutes directly: for 09:00 to 17:30, 12:00 and 17:10
	 * are inside, while 17:30 and 08:59 are not.
	 */
	final boolean isInIdleWindow() {
		inIdleWindow = false;
		timeParts = currentHourMinute();
		if(idleCrossesMidnight) {
			if(timeParts[0] > idleStartHour && timeParts[0] < 24) {
				inIdleWindow = true;
			} else if(timeParts[0] == idleStartHour && timeParts[1] >= idleStartMinute) {
				inIdleWindow = true;
			} else if(timeParts[0] < idleEndHour) {
				inIdleWindow = true;
			} else if(timeParts[0] == idleEndHour && timeParts[1] < idleEndMinute) {
				inIdleWindow = true;
			} else {
				inIdleWindow = false;
			}
		} else if(timeParts[0] > idleStartHour && timeParts[0] < idleEndHour) {
			inIdleWindow = true;
		} else if(timeParts[0] == idleStartHour && timeParts[1] >= idleStartMinute) {
			inIdleWindow = true;
		} else if(timeParts[0] == idleEndHour && timeParts[1] < idleEndMinute) {
			inIdleWindow = true;
		} else {
			inIdleWindow = false;
		}

		return inIdleWindow;
	}

	/**
	 * Returns the shared timeBuffer holding the current hour (0 to 23) and minute.
	 */
	final int[] currentHourMinute() {
		if(timeNow == null) {
			timeNow = new Time();
		}

		timeNow.setToNow();
		timeBuffer[0] = timeNow.hour;
		timeBuffer[1] = timeNow.minute;
		return timeBuffer;
	}

	/**
	 * Shared params from the application are set up in place for a centred, full-width overlay;
	 * the view itself is created once and reused.
	 */
	final void createMonitorView() {
		monitorLayoutParams = ((MonitorApplication)getApplication()).getMonitorViewParams();
	    monitorLayoutParams.type = LayoutParams.TYPE_SYSTEM_ERROR;	
	    monitorLayoutParams.format = PixelFormat.RGBA_8888;
	    monitorLayoutParams.gravity = Gravity.CENTER;
	    monitorLayoutParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE
	    						  | LayoutParams.FLAG_NOT_TOUCH_MODAL
	    						  | LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
	    						  | LayoutParams.FLAG_LAYOUT_IN_SCREEN
	    						  | LayoutParams.FLAG_LAYOUT_INSET_DECOR;
	    monitorLayoutParams.x = 0;
	    monitorLayoutParams.y = 0;
	    monitorLayoutParams.horizontalMargin = 20.0F;
	    monitorWidth = LayoutParams.MATCH_PARENT;
		monitorHeight = LayoutParams.WRAP_CONTENT;
	    monitorLayoutParams.width = monitorWidth;
	    monitorLayoutParams.height = monitorHeight;
	    if(monitorFloatView == null) {
			monitorFloatView = FlowShortageView.getInstance(this.getApplicationContext(), handler);
			monitorFloatView.setContainerSize(monitorWidth, monitorHeight);
		}
	}

	/**
	 * Clears the per-minute watch; pollTraffic calls this on Wi-Fi or with no network.
	 */
	final void resetMinuteCheck() {
		minuteCheckDone = false;
		minuteStartTime = 0L;
		minuteUsedTotal = 0L;
	}

	/**
	 * Loads the extra package only when it is enabled. Its stored end date sets otherCalendar,
	 * which stays at the current time when the date is 0.
	 */
	final void loadOtherFlowrate() {
		otherEnabled = settings.isOtherFlowrateEnabled();
		if(otherEnabled) {
			otherMonthStart = settings.getOtherFlowrateEndDate();
			otherCalendar = Calendar.getInstance();
			if(otherMonthStart != 0L) {
				otherCalendar.setTimeInMillis(otherMonthStart);
			}

			otherFlowrateTotal = settings.getOtherFlowrateSize();
			otherFlowrateRemaining = settings.getOtherFlowrateRemain();
		}

	}

	final void loadScreenSettings() {
		appMonitorEnabled = settings.isAppFlowrateMonitor();
		cutoffEnabled = settings.isTimingAutoBrokenNet();
		lockScreenMonitorEnabled = settings.isLockScreenFlowrateMonitor();
		nightEnabled = settings.isNightFlowrateMonitor();
		nightAlertShown = settings.hasShownNightFlowrate();
		floatOnHomeOnly = settings.isOnlySpeedFloatViewOnHome();
		screenLockLimit = settings.getLockScreenFlowrateValue();
		cutoffStartHour = settings.getTimingBrokenNetStartHour();
		cutoffStartMinute = settings.getTimingBrokenNetStartMinute();
		cutoffEndHour = settings.getTimingBrokenNetEndHour();
		cutoffEndMinute = settings.getTimingBrokenNetEndMinute();
		nightStartHour = settings.getNightStartHour();
		nightStartMinute = settings.getNightStartMinute();
		nightEndHour = settings.getNightEndHour();
		nightEndMinute = settings.getNightEndMinute();
		// Both wrap flags follow the same rule as the idle window.
		if(cutoffStartHour > cutoffEndHour || cutoffStartHour == cutoffEndHour && cutoffStartMinute > cutoffEndMinute) {
			 cutoffCrossesMidnight = true;
		} else {
			cutoffCrossesMidnight = false;
		}

		if(nightStartHour > nightEndHour || nightStartHour == nightEndHour && nightStartMinute > nightEndMinute) {
			nightCrossesMidnight = true;
		} else {
			nightCrossesMidnight = false;
		}

		if(powerManager == null) {
			powerManager = (PowerManager)getSystemService(POWER_SERVICE);
		}

		// Initial screen state, read by pollTraffic's night and lock checks.
		screenOn = powerManager.isScreenOn();
		// checkTaskA starts when exactly one of per-app monitoring and home-only float is on and
		// no task is running; both on or both off start nothing.
		if((appMonitorEnabled && !floatOnHomeOnly || floatOnHomeOnly && !appMonitorEnabled) && checkTaskA == null) {
			checkTaskA = new CheckTask(this);
			// executeOnExecutor exists from API 11, so older systems use execute.
			if(Build.VERSION.SDK_INT > 10) {
				checkTaskA.executeOnExecutor(ExecutorHolder.getExecutor(), new Void[]{null});
			} else {
				checkTaskA.execute(new Void[0]);
			}
		}

	}

	static void resetWifiAccumulated(MonitorService service) {
		service.wifiAccumulated = 0L;
	}

	static void resetGprsAccumulated(MonitorService service) {
		service.gprsAccumulated = 0L;
	}

	/**
	 * Binding (re)starts the poll loop after one interval; a pending poll is removed first, so
	 * a single loop runs.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		if(handler != null) {
			handler.removeCallbacks(this.pollRunnable);
			handler.postDelayed(this.pollRunnable, this.updateInterval);
		}

		return this.binder;
	}

	 @Override
	public void onCreate() {
		super.onCreate();
		// Marked as running; nothing in this class sets it back.
		serviceRunning = 1;
		AppConstants.init(this.getApplicationContext());
		// FlowSettings comes from the application object and must be set before any settings are
		// read below.
		settings = ((MonitorApplication)this.getApplication()).flowSettings;
		trafficReader = new TrafficMonitor(this.getApplication());
		trafficPrefs = this.getSharedPreferences("traffic_setting", MODE_PRIVATE);
		prefs = MonitorApplication.getInstance().preferences;
		prefsEditor = prefs.edit();
		// The first-run flag is written false at once, so the block after it runs on the first
		// creation only.
		firstTimeRun = prefs.getBoolean("first_time_run", true);
		permissionOk = FlagStore.readFlag(getApplicationContext());
		if(firstTimeRun) {
			prefsEditor.putBoolean("first_time_run", false).commit();
		}

		// On first run with FlagStore's flag set, the notification setting depends on whether a
		// certain other package is installed. If it is, the stored show status is flipped;
		// otherwise it is set to 1. The choice is saved through CommonUtil and read back below.
		if(permissionOk && firstTimeRun) {
			if(firstTimeRun && permissionOk) {
				notificationDao = NotificationDao.getInstance(MonitorApplication.getInstance());
				boolean partnerInstalled = ApkInstaller.isAppInstalled(this.getApplication(), "com.idiantech.kuaihuwifi");
				if(partnerInstalled) {
					if(notificationDao.getShowStatus() == 1) {
						notificationDao.setShowStatus(0);
						notifyEnabled = false;
					} else {
						notificationDao.setShowStatus(1);
						notifyEnabled = true;
					}
				} else {
					notificationDao.setShowStatus(1);
					notifyEnabled = true;
				}

				CommonUtil.saveBooleanFlag(this.getApplicationContext(), notifyEnabled);
			}
		}

		// The handler must exist before TrafficAlert and the overlay views receive it, and before
		// sendCommand can deliver anything.
		handler = new MonitorHandler(this);
		trafficAlert = TrafficAlert.getInstance(this.getApplicationContext());
		trafficAlert.setHandler(handler);
		if(windowManager == null) {
			windowManager = (WindowManager)this.getApplicationContext().getSystemService(WINDOW_SERVICE);
		}

		floatVisible = settings.isShowFloat();
		// Float, auto-hide and SMS-delete options are read from preferences and copied into
		// FlowSettings.
		floatUnmovable = prefs.getBoolean("unmoveable_float_view", false);
		settings.setFloatUnmovable(floatUnmovable);
		hideFloatNoNet = prefs.getBoolean("no_net_auto_hide_float", false);
		settings.setHideFloatNoNet(hideFloatNoNet);
		autoDeleteSms = prefs.getBoolean("isAutoDeleteSms", true);
		settings.setAutoDeleteSms(autoDeleteSms);
		smsEnabled = settings.isAutoBrokenNet();
		loadIdleSettings();
		autoAdjust = prefs.getBoolean("isAutoAdjust", true);
		// Replaces any value set above with the stored flag, which the first-run block may just
		// have written.
		notifyEnabled = CommonUtil.readBooleanFlag(this.getApplicationContext());
		screenDensity = prefs.getFloat("screenDensity", AppConstants.screenDensity);
		screenWidthPx = prefs.getInt("screenWidth", AppConstants.screenWidth);
		screenHeightPx = prefs.getInt("screenHeight", AppConstants.screenHeight);
		// The float size comes from screen width: 1080 px gives scaleFactor 2.25, width 225 and
		// height 67.
		scaleFactor = (float)screenWidthPx / 480.0F;
		floatWidth = (int)(scaleFactor * 100.0F);
		floatHeight = (int)((float)floatWidth * 0.3F);
		// In landscape the height is capped below the status bar. On a 1920 px-wide screen, width
		// 400 and height 120 with a 75 px status bar become height 74 and width 76 times 3.333...,
		// i.e. 253.
		if(screenWidthPx > screenHeightPx) {
			int maxFloatHeight = CommonUtil.getStatusBarHeight();
			if(floatHeight > maxFloatHeight) {
				floatHeight = maxFloatHeight - 1;
				floatWidth = (int)((float)(maxFloatHeight + 1) * 3.3333333F);
			}
		}

		// Top-left gravity makes x and y offsets from the screen's top-left corner, restored from
		// the saved position.
		floatLayoutParams = ((MonitorApplication)getApplicationContext()).getFloatViewParams();
		floatLayoutParams.type = LayoutParams.TYPE_SYSTEM_ERROR;
		floatLayoutParams.format = PixelFormat.RGBA_8888;
		floatLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
		floatFlagsOn = settings.isMoveToStatusbar();
		// The view is not attached yet, so only the params change here.
		updateFloatFlags();
		floatLayoutParams.x = settings.getFloatViewX();
		floatLayoutParams.y = settings.getFloatViewY();
		floatLayoutParams.width = floatWidth;
		floatLayoutParams.height = floatHeight;
		// Created once; its size setup matches the default-text-size path of refreshFloatView.
		if(floatView == null) {
			floatView = FloatingFlowView.getInstance(getApplicationContext(), windowManager, floatLayoutParams, settings);
			floatView.resize(8.0F
							+ scaleFactor * screenDensity,
							0);
			floatView.setContainerSize(floatWidth, floatHeight);
			floatView.setIconLayout(
					(int)((float)floatHeight - 2.0f * (1.0f * scaleFactor) / screenDensity),
					(int)(1.0f * scaleFactor / screenDensity));
		}

		// Starts with the no-network icon and empty text until the first poll.
		updateFloatView(R.drawable.icon_flow_no_net, "");
		if(autoAdjust) {
			// Daily broadcast at adjustHour:adjustMinute, 12:10 by default; it is cancelled when
			// auto-adjust is off.
			scheduleDailyAlarm("com.aldero.flowrate.auto.adjust.everyday", adjustHour, adjustMinute);
		} else {
			cancelAlarm("com.aldero.flowrate.auto.adjust.everyday");
		}

		// The SSID is read once here. This is the only assignment of ssid in this class, and it is
		// passed to every progress notification.
		wifiManager = (WifiManager)getApplicationContext().getSystemService(WIFI_SERVICE);
		wifiInfo = wifiManager.getConnectionInfo();
		if(wifiInfo != null) {
			ssid = wifiInfo.getSSID();
		}

		networkState = CommonUtil.getNetworkType(this.getApplicationContext());
		todayTotal = settings.getTotalDataAmount();
		gprsMonthUsed =  trafficPrefs.getLong("month_gprs_all", 0L);
		// trafficController must exist before refreshIdleState, whose normal path may turn off
		// mobile data.
		trafficController = new MobileDataSwitch(getApplicationContext());
		refreshIdleState();
		// Recomputed because the idle path of refreshIdleState does not set todayUsed.
		todayUsed = todayTotal - gprsMonthUsed;
		if(notifyEnabled) {
			showFlowNotification(0, remainingTraffic, todayTotal, todayUsed, networkState, ssid);
		} else {
			cancelNotification();
		}

		// Both must exist before the poll loop and the foreground checks start at the end of
		// onCreate.
		limitController = new AppTrafficCollector(this.getApplicationContext());
		packageManager = getApplicationContext().getPackageManager();
		// Sets updateInterval before the first poll is scheduled.
		refreshFloatView(0);
		createMonitorView();

		// Day-limit state comes from the application's default preferences and the service's
		// preferences, and is then mirrored into FlowSettings.
		dayLimitHandled = MonitorApplication.getDefaultPreferences()
								.getBoolean("day_limit_flowrate_has_handled", false);
	    dayLimitEnabled = prefs.getBoolean("enable_day_limit_flowrate", false);
		dayLimitSize = prefs.getLong("day_limit_flowrate_size", 0L);
	    dayLimitWay = prefs.getInt("day_limit_flowrate_handle_way", 0);
		dayLimitRemaining = dayLimitSize - (long)monthLimitThreshold;
		settings.setDayLimitHandled(dayLimitHandled);
		settings.setDayLimitEnabled(dayLimitEnabled);
		settings.setDayLimitSize(dayLimitSize);
		settings.setDayLimitWay(dayLimitWay);
		// Day alert: a full-width, top-centred, unfocusable overlay.
		dayAlertParams = ((MonitorApplication)this.getApplication()).getAlertViewParams();
		dayAlertParams.type = LayoutParams.TYPE_SYSTEM_ERROR;
		dayAlertParams.format = PixelFormat.RGBA_8888;
		dayAlertParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
	    dayAlertParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE
	    					 | LayoutParams.FLAG_NOT_TOUCH_MODAL;

	    dayAlertParams.horizontalMargin = 20.0F;
		alertWidth = LayoutParams.MATCH_PARENT;
		alertHeight = LayoutParams.WRAP_CONTENT;
	    dayAlertParams.width = alertWidth;
	    dayAlertParams.height = alertHeight;
	    if(dayAlertView == null) {
			dayAlertView = FlowrateTipPanel.getInstance(getApplicationContext(), handler);
			dayAlertView.setContentSize(alertWidth, alertHeight);
		}

		// Minute-limit settings load the same way, with the per-poll threshold derived as in
		// reloadMinuteLimitSettings.
		minuteLimitEnabled = prefs.getBoolean("enable_minute_limit_flowrate", false);
		minuteLimitSize = prefs.getLong("minute_limit_flowrate_size", 0L);
		minuteLimitPerSecond = minuteLimitSize / 60L;
		settings.setMinuteLimitEnabled(minuteLimitEnabled);
		settings.setMinuteLimitSize(minuteLimitSize);
		minuteAlertParams = ((MonitorApplication)this.getApplication()).getAlertViewParams();
		minuteAlertParams.type = LayoutParams.TYPE_SYSTEM_ERROR;
		minuteAlertParams.format = PixelFormat.RGBA_8888;
		minuteAlertParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
		minuteAlertParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE
								| LayoutParams.FLAG_NOT_TOUCH_MODAL;
		minuteAlertParams.horizontalMargin = 20.0F;
		minuteAlertWidth = LayoutParams.MATCH_PARENT;
		minuteAlertHeight = LayoutParams.WRAP_CONTENT;
		minuteAlertParams.width = minuteAlertWidth;
		minuteAlertParams.height = minuteAlertHeight;
		
		if(minuteAlertView == null) {
			minuteAlertView = FlowDetailView.getInstance(getApplicationContext(), handler);
			minuteAlertView.setContainerSize(minuteAlertWidth, minuteAlertHeight);
			}

		loadOtherFlowrate();
		ignoredPackages = AppInfoUtils.getHomePackages(this.getApplicationContext());
		loadScreenSettings();
		screenReceiver = new ScreenStatusReceiver();
		screenReceiver.register(this);
		// The float view is attached only if the setting is on; floatView exists by now.
		if(settings.isShowFloat()) {
			addFloatView();
		}

		// The first poll runs at once; messages 11 and -988 follow after one and two seconds.
		handler.postDelayed(pollRunnable, 0L);
		handler.sendEmptyMessageDelayed(11, 1000L);
		handler.sendEmptyMessageDelayed(-988, 2000L);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters what onStartCommand and onCreate registered.
		if(smsObserver != null) {
			getContentResolver().unregisterContentObserver(smsObserver);
		}

		if(screenReceiver != null) {
			screenReceiver.unregister(this);
		}

		// The static handler outlives this service: its poll loop and windows go with it.
		handler.removeCallbacks(pollRunnable);
		removeFloatView();
		hideMonitorView(this);
		hideDayAlertView(this);
		hideMinuteAlertView(this);

		// Starting the service from its own onDestroy brings up a new instance, which runs
		// onCreate again.
		Context context = getApplicationContext();
		Intent intent = new Intent(context, MonitorService.class);
		context.startService(intent);
	}

	 /**
	  * onStartCommand below does not call super, so this override is not reached through it.
	  */
	 @Override
	public void onStart(Intent intent, int startId) {
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if(smsObserver == null) {
			smsObserver = new SmsObserver(getApplicationContext(), new Handler());
			getContentResolver().registerContentObserver(
					Uri.parse("content://sms/"),
					true,
					smsObserver);

		}

		// Registered on every start command, with the handler and code 10.
		FlowrateRefurbishReceiver.register(this, handler, 10);
		lastNetworkState = CommonUtil.getNetworkType(this.getApplicationContext());
		// Sticky: the system recreates the service after killing it and calls onStartCommand
		// again, possibly with a null intent.
		return START_STICKY;
	}
}
