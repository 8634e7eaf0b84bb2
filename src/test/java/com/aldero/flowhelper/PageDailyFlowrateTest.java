package com.aldero.flowhelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.aldero.bean.AppTrafficInfo;
import com.aldero.cache.db.DailyFlowrateDao;
import com.aldero.cache.db.FlowRateDao;
import com.aldero.customview.DailyLineChartView;
import com.aldero.customview.FloatingFlowView;
import com.aldero.flowhelper.host.Run;
import com.aldero.flowhelper.host.ShadowUidTrafficStats;
import com.aldero.myfragment.FlowrateChartFragment;
import com.aldero.myfragment.MyFragmentPagerAdapter;
import com.aldero.service.MonitorService;
import com.aldero.traffic.AppTrafficCollector;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowTrafficStats;
import org.robolectric.util.ReflectionHelpers;

/**
 * The daily page's tabs. The urlFrom extra decides which tab it opens on: 0 gives item 0, 2 gives
 * item 1.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowUidTrafficStats.class)
public class PageDailyFlowrateTest {
  private final Application app = RuntimeEnvironment.getApplication();
  private final List<ActivityController<PageDailyFlowrate>> pages = new ArrayList<>();

  @Before
  public void ownDao() {
    ReflectionHelpers.setStaticField(FlowRateDao.class, "instance", null); // else it keeps an earlier test's application and rows
    ReflectionHelpers.setStaticField(FloatingFlowView.class, "instance", null); // the service's float view, as its tests do
  }

  @After
  public void tearDown() {
    for (ActivityController<PageDailyFlowrate> page : pages) page.pause().stop().destroy(); // the tabs' fragments are one instance for every page
  }

  /** Opens the page and lets its loaders finish. */
  private PageDailyFlowrate open(int urlFrom) throws InterruptedException {
    ActivityController<PageDailyFlowrate> controller = Robolectric.buildActivity(PageDailyFlowrate.class,
        new Intent().putExtra("urlFrom", urlFrom)).setup();
    // Every controller is kept so tearDown can destroy each page opened in the test.
    pages.add(controller);
    PageDailyFlowrate page = controller.get();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // the page's message 1
    settle();
    return page;
  }

  /** Runs the main looper until it and the app's worker threads have been quiet for a while. */
  private void settle() throws InterruptedException {
    // Stops after 10 quiet rounds in a row, or after 500 rounds (about 5 s of sleeps), whichever
    // comes first.
    for (int quiet = 0, i = 0; quiet < 10 && i < 500; i++) {
      Thread.sleep(10);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
      // Executors' default thread factory names its threads "pool-N-thread-M". A pool thread
      // waiting for work is not RUNNABLE, so it does not count as busy.
      boolean busy = Thread.getAllStackTraces().keySet().stream()
          .anyMatch(t -> t.getName().startsWith("pool-") && t.getState() == Thread.State.RUNNABLE);
      // Any activity resets the count, so quiet means ten consecutive rounds with nothing running.
      quiet = busy || !shadowOf(Looper.getMainLooper()).isIdle() ? 0 : quiet + 1;
    }
  }

  private int textColor(PageDailyFlowrate page, int tab) {
    return ((TextView) page.findViewById(tab)).getCurrentTextColor();
  }

  @Test
  public void opensOnTheChartOfTheDailyHistoryAndSwitchesTabs() throws Exception {
    Calendar today = Calendar.getInstance();
    DailyFlowrateDao dao = DailyFlowrateDao.getInstance(app);
    dao.clearAll();
    // The day key is month-day without padding, for example "3-7" for 7 March. Calendar.MONTH is
    // zero-based, hence the +1. Using today's key is what makes the row read 今天.
    dao.addFlowrate(3 * 1024 * 1024, (today.get(Calendar.MONTH) + 1) + "-" + today.get(Calendar.DAY_OF_MONTH));
    // Cleared so the chart fragment is built again from this test's single row.
    FlowrateChartFragment.instance = null;
    PageDailyFlowrate page = open(0);
    assertEquals(0, PageDailyFlowrate.viewPager.getCurrentItem());
    // The selected tab's label uses normal_text and the others use text_color.
    assertEquals(page.getResources().getColor(R.color.normal_text), textColor(page, R.id.chart_tab));
    View chart = FlowrateChartFragment.getInstance().getView();
    assertTrue(((LinearLayout) chart.findViewById(R.id.chartContainer)).getChildAt(0) instanceof DailyLineChartView);
    ListView days = chart.findViewById(R.id.dateListView);
    assertEquals(1, days.getAdapter().getCount());
    assertEquals("今天", ((TextView) days.getAdapter().getView(0, null, days).findViewById(R.id.date_layout_day_item_label)).getText().toString());

    page.findViewById(R.id.firewall_tab).performClick();
    assertEquals(2, PageDailyFlowrate.viewPager.getCurrentItem());
    assertEquals(page.getResources().getColor(R.color.normal_text), textColor(page, R.id.firewall_tab));
    assertEquals(page.getResources().getColor(R.color.text_color), textColor(page, R.id.chart_tab));
    // Opening with urlFrom 1 leaves the pager on the firewall tab, item 2.
    open(1);
    assertEquals(2, PageDailyFlowrate.viewPager.getCurrentItem());
  }

  @Test
  public void theAppsTabListsTheRecordedMonthTrafficLargestFirst() throws Exception {
    Run.installApp(app, "com.example.video", 10071, "视频");
    Run.installApp(app, "com.example.news", 10072, "新闻");
    Run.installApp(app, "com.example.map", 10073, "地图");
    Run.installApp(app, "com.example.idle", 10074, "闲置");
    AppTrafficCollector collector = new AppTrafficCollector(app);
    // the first pass takes each app's counters as its baseline, the next one books what they grew by
    long[][] counters = {{10071, 6000, 2000}, {10072, 20000, 10000}, {10073, 500, 500}, {10074, 0, 0}};
    for (long[] c : counters) ShadowUidTrafficStats.setUidBytes((int) c[0], 1, 1);
    collector.recordTraffic(1L << 30, 0);
    settle();
    for (long[] c : counters) ShadowUidTrafficStats.setUidBytes((int) c[0], 1 + c[1], 1 + c[2]);
    collector.recordTraffic(1L << 30, 0);
    settle();
    PageDailyFlowrate page = open(2);
    assertEquals(1, PageDailyFlowrate.viewPager.getCurrentItem());
    ListView list = ((MyFragmentPagerAdapter) PageDailyFlowrate.viewPager.getAdapter()).getItem(1).getView().findViewById(R.id.listView);
    List<String> names = new ArrayList<>();
    for (int i = 0; i < list.getAdapter().getCount(); i++) names.add(((AppTrafficInfo) list.getAdapter().getItem(i)).displayName);
    // Sorted by total growth: 新闻 30000, 视频 8000, 地图 1000 bytes.
    assertEquals(List.of("新闻", "视频", "地图"), names);
    View row = list.getAdapter().getView(0, null, list);
    // 20001 + 10001 = 30002 bytes since boot, and 30002 / 1024 ≈ 29.30 gives 29.3K. The booked
    // 30000 bytes also round to 29.3K.
    assertEquals("29.3K", ((TextView) row.findViewById(R.id.tv_upload)).getText().toString()); // 累计: its counters since boot
    assertEquals("29.3K", ((TextView) row.findViewById(R.id.tv_download)).getText().toString()); // 今日
    assertEquals(View.VISIBLE, row.findViewById(R.id.peak_netflow).getVisibility());
    assertEquals(View.GONE, row.findViewById(R.id.imageview_toggle1).getVisibility());
  }

  /** The service books an app's mobile bytes at each network change; a Wi-Fi session in between only moves its baseline. */
  @Test
  public void aWifiSessionKeepsTheAppsMobileTraffic() throws Exception {
    Run.installApp(app, "com.example.video", 10123, "视频");
    ShadowUidTrafficStats.setUidBytes(10123, 1, 1);
    // Connected before the service starts, so its first session is counted as mobile.
    Run.connect(app, "mobile");
    Robolectric.buildService(MonitorService.class).create().startCommand(0, 1);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the service seeds each app's baseline
    settle();
    // Each step gives the mobile rx, total rx and the uid's two counters. In the second step
    // mobile rx stays at 30000000 while the total grows by 30000000, so that whole session is
    // Wi-Fi.
    long[][] steps = {{30000000, 31000000, 20000000, 500000}, {30000000, 61000000, 40000000, 900000}};
    String[] next = {"wifi", "mobile"};
    for (int i = 0; i < 2; i++) {
      ShadowTrafficStats.setMobileRxBytes((int) steps[i][0]);
      ShadowTrafficStats.setTotalRxBytes((int) steps[i][1]);
      ShadowUidTrafficStats.setUidBytes(10123, steps[i][2], steps[i][3]);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
      Run.connect(app, next[i]);
      // The broadcast comes after the new network is set, so the service sees the new type when it
      // books the session that just ended.
      app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
      settle();
    }
    open(2);
    ListView list = ((MyFragmentPagerAdapter) PageDailyFlowrate.viewPager.getAdapter()).getItem(1).getView().findViewById(R.id.listView);
    assertEquals(1, list.getAdapter().getCount());
    // Only the first session is mobile: (20000000 − 1) + (500000 − 1) = 20499998 bytes, which is
    // about 19.55 MB and shows as 19.6M. The second session's growth, 20400000 bytes, only moves
    // the baseline.
    assertEquals("19.6M", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_download)).getText().toString()); // 今日: the mobile part
  }
}

