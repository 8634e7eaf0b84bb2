package com.aldero.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldero.broadcast.ScreenStatusReceiver;
import com.aldero.cache.db.NotificationDao;
import com.aldero.constants.MonitorApplication;
import com.aldero.customview.FloatingFlowView;
import com.aldero.flowhelper.PageMonitor;
import com.aldero.flowhelper.R;
import com.aldero.flowhelper.host.Run;
import com.aldero.flowrate.provider.FlowrateMonitorNotificationProvider;
import com.aldero.flowmonitor.FlowSettings;
import com.aldero.traffic.CommonUtil;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTrafficStats;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MonitorServiceTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private FlowSettings settings;

	@Before
	public void mobileNetwork() {
		// The float view is a process-wide singleton: this test's service builds its own.
		ReflectionHelpers.setStaticField(FloatingFlowView.class, "instance", null);
		Run.connect(app, "mobile");
		settings = ((MonitorApplication) app).flowSettings;
		// 100 MiB total, so 10 MiB used leaves "90M".
		settings.updateTotalDataAmount(100L << 20);
		counters(0);
	}

	/**
	 * Mobile and total are set equal on purpose, so all counted traffic is mobile.
	 */
	private static void counters(int mobile) {
		ShadowTrafficStats.setMobileRxBytes(mobile);
		ShadowTrafficStats.setMobileTxBytes(0);
		ShadowTrafficStats.setTotalRxBytes(mobile);
		ShadowTrafficStats.setTotalTxBytes(0);
	}

	private String notificationLine() {
		return notificationText(R.id.tv_current);
	}

	private String notificationText(int id) {
		List<Notification> all = shadowOf((NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE)).getAllNotifications();
		// Exactly one notification must exist, so get(0) is the monitor's.
		assertEquals(1, all.size());
		// Inflates the RemoteViews to read its text.
		View view = all.get(0).contentView.apply(app, new LinearLayout(app));
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private String floatLabel() {
		WindowManagerGlobal g = WindowManagerGlobal.getInstance();
		// The first window holding the label, or null when the float is gone.
		for (String name : g.getViewRootNames()) {
			TextView label = g.getRootView(name).findViewById(R.id.flow_label);
			if (label != null) {
				return label.getText().toString();
			}
		}
		return null;
	}

	@Test
	public void pollCountsMobileTrafficIntoTheNotificationAndTheFloatAndObeysTheSwitch() {
		Robolectric.buildService(MonitorService.class).create().startCommand(0, 1);
		counters(10 << 20);
		// Polls run at 0 s and 4 s; 10 MiB over the 4 s between them gives 2.5M/s.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

		assertEquals(10L << 20, app.getSharedPreferences("traffic_setting", 0).getLong("month_gprs_all", 0));
		assertEquals("2.5M/s", floatLabel());
		// The next poll sees no new bytes, and the float shows the 100 − 10 = 90M remaining
		// instead of a speed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertEquals("今天: 10M, 剩余: 90M", notificationLine());
		assertEquals("90M", floatLabel());

		MonitorService.sendCommand(9);
		CommonUtil.saveBooleanFlag(app, false); // as PageSetting saves the switch
		MonitorService.sendCommand(8); // a package or remaining change while the notification is off
		shadowOf(Looper.getMainLooper()).idle();
		// With the switch off, a refresh posts no notification at all.
		assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE)).getAllNotifications().size());
		CommonUtil.saveBooleanFlag(app, true);
		MonitorService.sendCommand(8);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("今天: 10M, 剩余: 90M", notificationLine());
	}

	@Test
	public void receiversReachTheServiceAndTheProviderAnswersTheShowStatus() {
		MonitorService service = Robolectric.buildService(MonitorService.class).create().startCommand(0, 1).get();
		settings.setHasShownNightFlowrate(true);
		// A date change resets the night-flowrate flag.
		app.sendBroadcast(new Intent(Intent.ACTION_DATE_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(settings.hasShownNightFlowrate());

		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		// Wi-Fi connected and mobile down; the service takes this as network state 1.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, service.networkState);
		assertTrue(notificationText(R.id.tv_connected).startsWith("已连接wifi"));

		ReflectionHelpers.setStaticField(NotificationDao.class, "instance", null); // a singleton kept from other tests
		NotificationDao.getInstance(app).setShowStatus(1);
		// This authority must match the one in the query URI below.
		Robolectric.setupContentProvider(FlowrateMonitorNotificationProvider.class, "com.aldero.flowhelper.notificationprovider");
		Cursor cursor = app.getContentResolver().query(Uri.parse("content://com.aldero.flowhelper.notificationprovider/monitorNotificationShowStatus"), null, null, null, null);
		assertTrue(cursor.moveToFirst());
		assertEquals(1, cursor.getInt(cursor.getColumnIndex("show_status")));
	}

	@Test
	public void aNewFloatShowsTheSavedBackgroundColour() {
		settings.setFloatViewBgColor(0xFF336699); // as PageSpeedFloatVeiwSetting's colour panel saves it
		FloatingFlowView view = FloatingFlowView.getInstance(app, (WindowManager) app.getSystemService(Application.WINDOW_SERVICE), new WindowManager.LayoutParams(), settings);
		View container = view.findViewById(R.id.flow_container);
		assertTrue(container.getBackground() instanceof ColorDrawable);
		assertEquals(0xFF336699, ((ColorDrawable) container.getBackground()).getColor());
	}

	private static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are the same; meta state 0.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	@Test
	public void aLongPressAfterADragOpensTheMonitor() {
		Robolectric.buildService(MonitorService.class).create().startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idle();
		FloatingFlowView view = ReflectionHelpers.getStaticField(FloatingFlowView.class, "instance");
		touch(view, MotionEvent.ACTION_DOWN, 10, 10);
		touch(view, MotionEvent.ACTION_MOVE, 200, 200);
		touch(view, MotionEvent.ACTION_UP, 200, 200);
		// Drains anything the drag started, so the next read belongs only to the long press.
		while (shadowOf(app).getNextStartedActivity() != null) {
		}
		touch(view, MotionEvent.ACTION_DOWN, 10, 10); // held without moving
		// Held 1 s without moving counts as a long press even right after a drag.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(PageMonitor.class.getName(), started.getComponent().getClassName());
	}

	@Test
	public void aBindRestartsThePollLoopRatherThanAddingOne() {
		org.robolectric.android.controller.ServiceController<MonitorService> controller =
				Robolectric.buildService(MonitorService.class).create().startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		controller.bind(); // polls came at 0 s, 4 s, ...: now one loop at 6 s, 10 s, ...
		counters(10 << 20);
		// This runs the clock from 2 s to 6.5 s, so the one poll at 6 s sees 10 MiB over 4 s.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4500));
		assertEquals("2.5M/s", floatLabel()); // a second loop would poll at 6 s again: nothing new, "90M"
	}

	@Test
	public void aDestroyedServiceStopsPollingAndTakesItsFloatAway() {
		ReflectionHelpers.setStaticField(ScreenStatusReceiver.class, "registered", false); // kept from other tests
		Robolectric.buildService(MonitorService.class).create().startCommand(0, 1).destroy();
		// Destroy removes the float window at once.
		assertEquals(null, floatLabel());
		counters(10 << 20);
		// 9 s would cover two poll intervals; the month total stays 0, so no poll ran.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
		assertEquals(0, app.getSharedPreferences("traffic_setting", 0).getLong("month_gprs_all", 0));
	}

	@Test
	public void aDeviceWithoutMobileRadioRunsOnWifi() {
		ReflectionHelpers.setStaticField(CommonUtil.class, "connectivityManager", null); // kept from other tests
		Run.connect(app, "wifi");
		// No mobile NetworkInfo at all, as on a device without a mobile radio.
		shadowOf((ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		MonitorService service = Robolectric.buildService(MonitorService.class).create().startCommand(0, 1).get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Starts without failing and reports Wi-Fi as state 1.
		assertEquals(1, service.networkState);
	}
}
