package com.aldero.flowhelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.aldero.bean.PackageRecord;
import com.aldero.broadcast.ModifyAppBroadcast;
import com.aldero.cache.db.FlowratePackageDao;
import com.aldero.constants.MonitorApplication;
import com.aldero.customview.DragListView;
import com.aldero.service.MonitorService;
import com.aldero.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PageMonitorTest {
	private final Application app = RuntimeEnvironment.getApplication();

	static String text(android.app.Activity page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	@Test
	public void startShowsTheStoredFiguresAndDoesTheStartUpWork() {
		((MonitorApplication) app).flowSettings.updateTotalDataAmount(1024L << 20);
		// 1024 MB in the package minus 300 MB used this month leaves 724 MB.
		app.getSharedPreferences("traffic_setting", 0).edit().putLong("month_gprs_all", 300L << 20)
				.putLong("month_wifi_all", 2L << 30).commit();
		// Wi-Fi today is sent plus received: 1 MB + 1 MB = 2 MB.
		app.getSharedPreferences("total_traffic", 0).edit().putLong("gprs_today", 5L << 20)
				.putLong("wifi_send", 1L << 20).putLong("wifi_rev", 1L << 20).commit();

		PageMonitor page = Robolectric.buildActivity(PageMonitor.class).setup().get();

		assertEquals("724MB", text(page, R.id.tv_flowrate_remain_percent) + text(page, R.id.tv_flowrate_remain_unit));
		assertEquals("300MB", text(page, R.id.mobileMonth) + text(page, R.id.mobileMonth_unit));
		assertEquals("5MB", text(page, R.id.mobileToday) + text(page, R.id.mobileToday_unit));
		assertEquals("2GB", text(page, R.id.wifiMonth) + text(page, R.id.wifiMonth_unit));
		assertEquals("2MB", text(page, R.id.wifiToday) + text(page, R.id.wifiToday_unit));
		assertEquals(String.valueOf(((MonitorApplication) app).flowSettings.getRemainingDays()), text(page, R.id.leftDay));

		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(MonitorService.class.getName(), service.getComponent().getClassName());
		// On a first run the guide page is started.
		assertEquals(PageNewbieGuide.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertTrue(app.getSharedPreferences("log", 0).getInt("screenWidth", 0) > 0);
		assertNotNull(shadowOf((AlarmManager) app.getSystemService(Application.ALARM_SERVICE)).peekNextScheduledAlarm());
		assertNotNull(ModifyAppBroadcast.appContext);
	}

	@Test
	public void guideIsShownOnlyOnTheFirstRun() {
		// Running the guide once marks the first run as done. The starts it made are cleared, so
		// only the main page's starts are checked.
		Robolectric.buildActivity(PageNewbieGuide.class).setup();
		shadowOf(app).clearNextStartedActivities();
		Robolectric.buildActivity(PageMonitor.class).setup();
		Intent next;
		while ((next = shadowOf(app).getNextStartedActivity()) != null) {
			assertTrue(!PageNewbieGuide.class.getName().equals(next.getComponent().getClassName()));
		}
	}

	@Test
	public void overdrawnPackageShowsTheExcess() {
		((MonitorApplication) app).flowSettings.updateTotalDataAmount(100L << 20);
		// 150 MB used against a 100 MB package shows 50 MB over, and the tip changes to 本月超出.
		app.getSharedPreferences("traffic_setting", 0).edit().putLong("month_gprs_all", 150L << 20).commit();
		PageMonitor page = Robolectric.buildActivity(PageMonitor.class).setup().get();
		assertEquals("本月超出", text(page, R.id.tv_flowrate_remain_tip));
		assertEquals("50MB", text(page, R.id.tv_flowrate_remain_percent) + text(page, R.id.tv_flowrate_remain_unit));
	}

	@Test
	public void withTheServerGoneTheCardsOfTheLastLoadShow() throws Exception {
		String closedPort = System.getProperty("http.proxyPort");
		StubServer server = StubServer.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		// The page's HTTP goes through the system proxy properties, so its first load reaches the
		// local server.
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		try {
			Robolectric.buildActivity(PageMonitor.class).setup(); // its first load from the server keeps the cards
			// Polls for up to 500 × 20 ms, about 10 s, until the load has stored the card values.
			for (int i = 0; i < 500 && MonitorApplication.getPreferences().getString("conveyhelper_app_name", null) == null; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(20);
			}
		} finally {
			server.stop();
			System.setProperty("http.proxyPort", closedPort);
		}
		// This page is built after the server has stopped, so its cards come from the stored
		// values.
		PageMonitor page = Robolectric.buildActivity(PageMonitor.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)); // a tick
		assertEquals(View.VISIBLE, page.findViewById(R.id.btn_clean).getVisibility());
		assertEquals("推荐应用1 下载", text(page, R.id.btn_clean));
		assertEquals(View.VISIBLE, page.findViewById(R.id.btn_convey).getVisibility());
		assertEquals("推荐应用2", text(page, R.id.btn_convey));
	}

	@Test
	public void theEnabledPackagesStayListedWhenADragEnds() {
		// Cleared so only the two packages saved below exist.
		ReflectionHelpers.setStaticField(FlowratePackageDao.class, "instance", null);
		FlowratePackageDao dao = FlowratePackageDao.getInstance(app);
		dao.savePackage("闲时流量", 500L << 20, 400L << 20, 0);
		dao.savePackage("全国流量", 1000L << 20, 800L << 20, 8);
		PageMonitor page = Robolectric.buildActivity(PageMonitor.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		DragListView list = page.findViewById(R.id.drag_list_flowrate_package);
		assertEquals(2, list.getAdapter().getCount());
		// Ending a drag that was never started must keep both rows and their order.
		list.stopDrag();
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("全国流量", ((PackageRecord) list.getAdapter().getItem(1)).getName());
	}

	@Test
	public void refreshWithoutAPageIsIgnored() {
		// No page is open in this test, so the refresh must be dropped without throwing.
		PageMonitor.notifyHandler(7);
	}
}
