package com.aldero.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.aldero.cache.db.FlowRateDao;
import com.aldero.cache.db.FlowratePackageDao;
import com.aldero.constants.MonitorApplication;
import com.aldero.customview.FloatingFlowView;
import com.aldero.customview.FlowDetailView;
import com.aldero.customview.FlowShortageView;
import com.aldero.customview.FlowrateTipPanel;
import com.aldero.flowhelper.PageAppFlowrateDetail;
import com.aldero.flowhelper.PageDayFlowrateLimitSetting;
import com.aldero.flowhelper.PageFlowrateWatchdogSetting;
import com.aldero.flowhelper.PageIdleFavorableSetting;
import com.aldero.flowhelper.PageLeftFlowrateSetting;
import com.aldero.flowhelper.PageMinuteFlowrateLimitSetting;
import com.aldero.flowhelper.PageSpeedFloatVeiwSetting;
import com.aldero.flowhelper.PageSpitefulMonitorWhiteList;
import com.aldero.flowhelper.R;
import com.aldero.flowhelper.host.Run;
import com.aldero.flowmonitor.FlowSettings;
import com.aldero.traffic.AlertNotifier;
import com.aldero.traffic.TrafficAlert;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowTrafficStats;
import org.robolectric.util.ReflectionHelpers;

/** The limit, idle, watchdog, float and white list pages, and the service's reactions. */
@RunWith(RobolectricTestRunner.class)
public class LimitsTest {
	/**
	 * 1 MiB = 1048576 bytes.
	 */
	private static final long MB = 1L << 20;
	private final Application app = RuntimeEnvironment.getApplication();
	private FlowSettings settings;
	private SharedPreferences log;
	private MonitorService service;

	@Before
	public void mobileNetworkAndService() {
		// The overlays and the package DAO are process-wide singletons: each test builds its own.
		for (Class<?> overlay : new Class<?>[] {FloatingFlowView.class, FlowDetailView.class, FlowrateTipPanel.class, FlowShortageView.class}) {
			ReflectionHelpers.setStaticField(overlay, "instance", null);
		}
		ReflectionHelpers.setStaticField(FlowratePackageDao.class, "instance", null);
		Run.connect(app, "mobile");
		settings = ((MonitorApplication) app).flowSettings;
		log = app.getSharedPreferences("log", 0);
		settings.updateTotalDataAmount(1000 * MB);
		// Counters are zeroed before the service starts, so its first poll takes 0 as the
		// baseline.
		used(0);
		service = Robolectric.buildService(MonitorService.class).create().startCommand(0, 1).get();
		// Runs the service's first poll now, before any test moves the counters.
		idle();
	}

	/** Today's mobile bytes as the counters give them; the next poll (every 4 s) reads them. */
	private static void used(long bytes) {
		// The casts keep values below 2 GiB exact; larger ones would wrap negative. Every test
		// here stays under that.
		ShadowTrafficStats.setMobileRxBytes((int) bytes);
		ShadowTrafficStats.setMobileTxBytes(0);
		ShadowTrafficStats.setTotalRxBytes((int) bytes);
		ShadowTrafficStats.setTotalTxBytes(0);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void poll(long bytes) {
		used(bytes);
		// Moves the main looper forward by one poll interval, so exactly one poll reads the new
		// counters.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
	}

	private static <T extends Activity> T open(Class<T> page) {
		return Robolectric.buildActivity(page).setup().get();
	}

	private static void click(View root, int id) {
		root.findViewById(id).performClick();
		// Runs whatever the click posted before the test looks at the result.
		idle();
	}

	private static void click(Activity page, int id) {
		click(page.getWindow().getDecorView(), id);
	}

	private static void type(View root, int id, String text) {
		((EditText) root.findViewById(id)).setText(text);
	}

	private static View dialog() {
		// Re-read on every call, so after a click that opens a new dialog it returns that one.
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	private Notification dayLimitNotification() {
		return shadowOf((NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE)).getNotification(678);
	}

	/** The overlay window holding the view with this id, or null when none is shown. */
	private static View overlay(int id) {
		WindowManagerGlobal g = WindowManagerGlobal.getInstance();
		for (String name : g.getViewRootNames()) {
			View view = g.getRootView(name).findViewById(id);
			// A removed overlay can still be reachable from the window roots; only an attached one
			// counts as shown.
			if (view != null && view.isAttachedToWindow()) {
				return g.getRootView(name);
			}
		}
		return null;
	}

	private void setDayLimit(int wayId, String mb) {
		PageDayFlowrateLimitSetting page = open(PageDayFlowrateLimitSetting.class);
		click(page, R.id.flowrate_setting_option_toggle);
		click(page, wayId);
		type(page.getWindow().getDecorView(), R.id.daylimit, mb);
		click(page, R.id.daylimitsave);
		// The page finishes only when it accepts and saves the limit.
		assertTrue(page.isFinishing());
	}

	@Test
	public void dayLimitRemindsWithOverlayAndNotification() {
		setDayLimit(R.id.blockflow, "10");
		// "10" is taken as MiB and stored in bytes (10485760). The block-flow way is stored as 0.
		assertEquals(10 * MB, log.getLong("day_limit_flowrate_size", 0));
		assertEquals(0, log.getInt("day_limit_flowrate_handle_way", -1));
		// 11 MiB against a 10 MiB limit.
		poll(11 * MB);
		assertEquals("限额提醒", shadowOf(dayLimitNotification()).getContentTitle());
		View tip = overlay(R.id.tipMsg);
		assertTrue(((TextView) tip.findViewById(R.id.tipMsg)).getText().toString().startsWith("流量助手提醒您,今天已用流量"));
		click(tip, R.id.buttonHasKnown);
		// Once dismissed, the tip window is detached.
		assertNull(overlay(R.id.tipMsg));

		// Turning the limit off reaches the running service.
		PageDayFlowrateLimitSetting page = open(PageDayFlowrateLimitSetting.class);
		// A second toggle turns the limit off before saving.
		click(page, R.id.flowrate_setting_option_toggle);
		click(page, R.id.daylimitsave);
		assertFalse(service.dayLimitEnabled);
	}

	@Test
	public void dayLimitPastTheIntRangeIsTurnedDown() {
		PageDayFlowrateLimitSetting page = open(PageDayFlowrateLimitSetting.class);
		click(page, R.id.flowrate_setting_option_toggle);
		// 99999999999 is above Integer.MAX_VALUE (2147483647), so the page rejects it, stays open
		// and stores nothing.
		type(page.getWindow().getDecorView(), R.id.daylimit, "99999999999");
		click(page, R.id.daylimitsave);
		assertEquals("限额大小不正确!", ShadowToast.getTextOfLatestToast());
		assertFalse(page.isFinishing());
		assertEquals(0, log.getLong("day_limit_flowrate_size", 0));
	}

	@Test
	public void dayLimitCutsAtTheLimitLess50KbOnceADay() {
		setDayLimit(R.id.limitspeed, "10");
		// The threshold is 10485760 − 51200 = 10434560 bytes; this is one byte short of it.
		poll(10 * MB - 50 * 1024 - 1);
		assertNull(dayLimitNotification());
		poll(10 * MB - 50 * 1024);
		assertEquals("限额断网提醒", shadowOf(dayLimitNotification()).getContentTitle());
		((NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE)).cancel(678);
		Robolectric.buildService(MonitorService.class).create(); // a restart the same day
		poll(20 * MB);
		assertNull(dayLimitNotification());
		MonitorService.sendCommand(-990); // a new day
		Robolectric.buildService(MonitorService.class).create();
		poll(21 * MB);
		assertEquals("限额断网提醒", shadowOf(dayLimitNotification()).getContentTitle());
	}

	@Test
	public void lowRemainingOffersAChinaMobileCardTheBuyOverlay() {
		log.edit().putInt("provinceCode", 27).putInt("operatorCode", 0).putInt("cardCode", 10000).commit(); // 湖北, 全球通
		Message low = new Message();
		low.what = -981; // as TrafficAlert sends it
		// Remaining is 1 MiB, passed as a boxed Long.
		low.obj = MB;
		MonitorService.sendMessage(low);
		idle();
		assertTrue(((TextView) overlay(R.id.dialog_buy_button).findViewById(R.id.dialog_alert_message)).getText().toString().startsWith("您的流量只剩余"));
	}

	@Test
	public void otherPackageRemainingReachesItsSettingPage() {
		settings.setOtherFlowrateEnabled(true);
		settings.setOtherFlowrateSize(100 * MB);
		SharedPreferences month = app.getSharedPreferences("traffic_setting", 0);
		// With the month package used up, the 30 MiB used below is drawn from the 100 MiB other
		// package: 70 MiB left.
		month.edit().putLong("month_gprs_all", 1000 * MB).commit(); // the month package is used up
		MonitorService.sendCommand(8);
		PageLeftFlowrateSetting page = Robolectric.buildActivity(PageLeftFlowrateSetting.class,
				new Intent(app, PageLeftFlowrateSetting.class).putExtra("which_flowrate_remain_setting", 2)).setup().get();
		month.edit().putLong("other_flowrate_month", 30 * MB).commit();
		// A poll makes the service push the new remaining amount to the open page.
		poll(0);
		assertEquals(70 * MB, (long) ReflectionHelpers.getField(page, "remainingTotal")); // its field shows it while not being typed in
	}

	@Test
	public void minuteBurstShowsTheAppsOverlay() {
		// Saved so it can be checked that the minute page leaves the day limit alone.
		long dayLimitSize = settings.getDayLimitSize();
		PageMinuteFlowrateLimitSetting page = open(PageMinuteFlowrateLimitSetting.class);
		click(page, R.id.id_minute_limit_enable_switch);
		click(page, R.id.id_ic_minute_flowrate_radio_kilobyte);
		type(page.getWindow().getDecorView(), R.id.id_minute_limit_size_input, "60");
		click(page, R.id.id_minute_limit_confirm);
		// 60 KiB = 61440 bytes; limit/60 is 1024 bytes.
		assertEquals(60 * 1024, log.getLong("minute_limit_flowrate_size", 0));
		assertEquals(60 * 1024, settings.getMinuteLimitSize());
		assertEquals(dayLimitSize, settings.getDayLimitSize());

		poll(1024); // at most limit/60 in a tick: no burst
		assertEquals(0, service.minuteStartTime);
		// The delta here is 1025 bytes, one more than 1024.
		poll(1024 + 1025); // more: a burst minute starts
		assertTrue(service.minuteStartTime > 0);
		// Backdates the burst start by 61 s, so the next poll sees a full minute gone by without
		// waiting.
		service.minuteStartTime -= 61000;
		poll(3 * MB);
		View detail = overlay(R.id.appflowrate_detail_button);
		assertTrue(((TextView) detail.findViewById(R.id.appflowrate_dialog_alert_message)).getText().toString().contains("一分钟内使用了流量"));
		click(detail, R.id.appflowrate_detail_button);
		assertEquals(PageAppFlowrateDetail.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		// Opening the detail page also closes the overlay.
		assertNull(overlay(R.id.appflowrate_detail_button));
	}

	@Test
	public void idleHoursCountIntoTheIdlePackage() {
		PageIdleFavorableSetting page = open(PageIdleFavorableSetting.class);
		click(page, R.id.idle_flowrate_toggle_btn);
		click(page, R.id.favorable_wayId);
		click(dialog(), R.id.dialog_pay_order_mode_money);
		type(dialog(), R.id.dialog_idle_package_cnt_input, "100");
		click(dialog(), R.id.bugo0btnQr);
		click(page, R.id.start_time);
		type(dialog(), R.id.et_hour, "0");
		type(dialog(), R.id.et_minute, "0");
		click(dialog(), R.id.btn_confirm);
		// 00:00 to 23:59 covers the whole day, so the poll below falls in idle hours whatever the
		// clock reads.
		click(page, R.id.end_time);
		type(dialog(), R.id.et_hour, "23");
		type(dialog(), R.id.et_minute, "59");
		click(dialog(), R.id.btn_confirm);
		assertEquals("00:00", ((TextView) page.findViewById(R.id.start_time_text)).getText().toString());
		assertEquals("23:59", ((TextView) page.findViewById(R.id.end_time_text)).getText().toString());
		assertEquals(100 * MB, log.getLong("idle_flowrate_package", 0));

		poll(5 * MB);
		SharedPreferences month = app.getSharedPreferences("traffic_setting", 0);
		// The 5 MiB is counted only into the idle total; the month total stays 0.
		assertEquals(5 * MB, month.getLong("month_gprs_all_idle", 0));
		assertEquals(0, month.getLong("month_gprs_all", 0));
	}

	@Test
	public void watchdogReportsLockScreenUseAndArmsTheCutOff() {
		PageFlowrateWatchdogSetting page = open(PageFlowrateWatchdogSetting.class);
		click(page, R.id.id_settings_flow_end_auto_broken_net);
		assertTrue(service.smsEnabled);
		click(page, R.id.iv_screen_off_flowrate_limit);
		click(page, R.id.iv_monitor_screen_off_flowrate_max_layout);
		type(dialog(), R.id.disconnect_input, "1");
		click(dialog(), R.id.disconnect_button_confirm);
		// "1" is taken as MiB: 1048576 bytes, saved and passed to the running service.
		assertEquals(MB, settings.getLockScreenFlowrateValue());
		assertEquals(MB, service.screenLockLimit);
		click(open(PageFlowrateWatchdogSetting.class), R.id.iv_monitor_screen_off_flowrate_max_layout); // reopened: the saved limit
		assertEquals("1", ((EditText) dialog().findViewById(R.id.disconnect_input)).getText().toString());

		MonitorService.sendCommand(-982); // screen off
		// 2 MiB is used while the screen is off.
		poll(2 * MB);
		MonitorService.sendCommand(-983); // screen on
		// The counters are unchanged, so nothing is added after the screen comes back on; the
		// toast reports the locked-period 2 MiB.
		poll(2 * MB);
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("锁屏期间使用了流量2"));
	}

	@Test
	public void floatWindowFollowsItsSettings() {
		PageSpeedFloatVeiwSetting page = open(PageSpeedFloatVeiwSetting.class);
		// The float is shown by default.
		assertTrue(service.floatAdded);
		click(page, R.id.become_foreground_switch);
		assertFalse(settings.isShowFloat());
		assertFalse(service.floatAdded);
		click(page, R.id.become_foreground_switch);
		assertTrue(service.floatAdded);

		click(page, R.id.float_window_style);
		((LinearLayout) dialog().findViewById(R.id.color_picker_view)).getChildAt(2).performClick();
		click(dialog(), R.id.new_color_panel);
		assertEquals(0xffff0000, settings.getFloatViewBgColor());
	}

	@Test
	public void whiteListedAppRaisesNoBackgroundAlert() throws Exception {
		// Both apps request INTERNET, so the white list page lists them.
		for (String pkg : new String[] {"com.example.chat", "com.example.game"}) {
			PackageInfo info = new PackageInfo();
			info.packageName = pkg;
			info.requestedPermissions = new String[] {"android.permission.INTERNET"};
			info.applicationInfo = new android.content.pm.ApplicationInfo();
			info.applicationInfo.packageName = pkg;
			info.applicationInfo.processName = pkg;
			info.applicationInfo.name = pkg;
			shadowOf(app.getPackageManager()).installPackage(info);
		}
		settings.setSpitefulFlowrateMonitor(true);
		// A threshold of 0, so any background traffic from an app not on the white list raises an
		// alert.
		settings.setSpitefulFlowrateValue(0);
		PageSpitefulMonitorWhiteList page = open(PageSpitefulMonitorWhiteList.class);
		ListView list = page.findViewById(R.id.app_list_view);
		// The list fills off the main thread; idling lets the result be posted. Waits up to 5 s.
		for (int i = 0; i < 250 && list.getAdapter().getCount() == 0; i++) {
			Thread.sleep(20);
			idle();
		}
		int row = 0;
		// Row order is not fixed, so the chat app's row is looked up.
		while (!"com.example.chat".equals(((com.aldero.model.Game) list.getAdapter().getItem(row)).getPackageName())) {
			row++;
		}
		list.getAdapter().getView(row, null, list).performClick();
		idle();
		click(page, R.id.submit_btn);
		// Submit saves off the main thread.
		for (int i = 0; i < 250 && !settings.getWhiteList().contains("com.example.chat"); i++) {
			Thread.sleep(20);
		}
		assertTrue(settings.getWhiteList().contains("com.example.chat"));

		ReflectionHelpers.setStaticField(FlowRateDao.class, "instance", null); // it keeps the first test's application
		FlowRateDao dao = FlowRateDao.getInstance(app);
		for (String pkg : new String[] {"com.example.chat", "com.example.game"}) {
			// The first call sets a zero baseline and the second adds 1000 to each counter. Only
			// the game is not white-listed, hence one toast.
			dao.addTraffic(pkg, pkg, 0, 0, 0, 0, "12-12");
			dao.addTraffic(pkg, pkg, 1000, 1000, 1000, 1000, "12-12");
			idle();
		}
		assertEquals(1, ShadowToast.shownToastCount());
		assertTrue(ShadowToast.getTextOfLatestToast().contains("在后台消耗了流量"));
	}

	@Test
	public void aDropStraightBelowFivePercentAlertsOnce() {
		// Singletons that keep another test's application.
		ReflectionHelpers.setStaticField(TrafficAlert.class, "instance", null);
		ReflectionHelpers.setStaticField(AlertNotifier.class, "notificationManager", null);
		NotificationManager manager = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
		TrafficAlert alert = TrafficAlert.getInstance(app);
		// 40 of 1000 MiB is 4%, below 5%, straight from no earlier check.
		alert.checkThresholds(1000 * MB, 40 * MB);
		assertTrue(shadowOf(shadowOf(manager).getNotification(2345)).getContentText().toString().startsWith("您的流量剩余40"));
		manager.cancel(2345); // read and dismissed
		// 3.9% and 3.8% are still below 5% but alert no more: the dismissed notification stays
		// absent.
		alert.checkThresholds(1000 * MB, 39 * MB);
		alert.checkThresholds(1000 * MB, 38 * MB);
		assertNull(shadowOf(manager).getNotification(2345));
	}
}
