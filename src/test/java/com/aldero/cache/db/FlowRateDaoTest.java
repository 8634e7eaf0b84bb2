package com.aldero.cache.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.database.Cursor;

import com.aldero.bean.AppTrafficInfo;
import com.aldero.constants.MonitorApplication;
import com.aldero.database.UserDbHelper;
import com.aldero.flowmonitor.FlowSettings;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Per-app mobile traffic in user.db t_apps_flowrate. */
@RunWith(RobolectricTestRunner.class)
public class FlowRateDaoTest {
  /**
   * Bytes per MiB.
   */
  private static final long MIB = 1048576L;
  private final Application app = RuntimeEnvironment.getApplication();
  private FlowRateDao dao;

  @Before
  public void freshDao() {
    dao = newDao();
    dao.clearAll();
    // Listings drop rows of packages that are not installed. com.example.gone is left out on
    // purpose.
    for (String pkg : new String[] {"com.example.big", "com.example.small", "com.aldero.flowhelper"}) {
      PackageInfo info = new PackageInfo();
      info.packageName = pkg;
      shadowOf(app.getPackageManager()).installPackage(info);
    }
  }

  @Test
  public void countsAnAppsTrafficFromItsSecondSampleOn() {
    dao.addTraffic("com.example.small", "Small", 100, 100, 5000, 6000, "3-5");
    assertTrue(dao.listSmallMonthUsage().isEmpty()); // the first sample is only the baseline
    dao.addTraffic("com.example.small", "Small", 300, 700, 5300, 6700, "3-5");
    dao.addTraffic("com.example.small", "Small", 0, 24, 5300, 6724, "3-5");
    // Only the samples after the baseline count: 300 + 700 + 0 + 24 = 1024 bytes, for both month
    // and today.
    AppTrafficInfo small = (AppTrafficInfo) dao.listSmallMonthUsage().get(0);
    assertEquals("com.example.small", small.name);
    assertEquals("Small", small.displayName);
    assertEquals(1024, small.monthBytes);
    assertEquals(1024, small.todayBytes);
    dao.updateBootTraffic("com.example.small", "Small", 0, 0, 0, 0, "4-1"); // new billing cycle
    assertTrue(dao.listSmallMonthUsage().isEmpty());
  }

  @Test
  public void splitsHeavyAppsFromLightOnesAndDropsUninstalledAndOwnRows() {
    for (String pkg : new String[] {"com.example.big", "com.example.small", "com.example.gone", "com.aldero.flowhelper"}) {
      dao.addTraffic(pkg, pkg, 0, 0, 0, 0, "3-5");
      // big gets 1500 MiB and the rest 1 MiB each. The large/small split falls between those two
      // sizes.
      dao.addTraffic(pkg, pkg, 0, pkg.endsWith("big") ? 1500 * MIB : MIB, 0, 0, "3-5");
    }
    ArrayList large = dao.listLargeMonthUsage();
    ArrayList small = dao.listSmallMonthUsage();
    assertEquals(1, large.size());
    assertEquals("com.example.big", ((AppTrafficInfo) large.get(0)).name);
    assertEquals(1, small.size());
    assertEquals("com.example.small", ((AppTrafficInfo) small.get(0)).name);
    // Only big and small remain, so the uninstalled and own-package rows are deleted, not just
    // hidden.
    assertEquals(2, rows("select * from t_apps_flowrate"));
  }

  @Test
  public void ranksTheAppsOfABurstMinute() {
    dao.addMinuteTraffic("com.example.small", "Small", 0, 0, 0, 0, "3-5");
    dao.addMinuteTraffic("com.example.big", "Big", 0, 0, 0, 0, "3-5");
    dao.addMinuteTraffic("com.example.small", "Small", 10, 20, 0, 0, "3-5");
    dao.addMinuteTraffic("com.example.big", "Big", 100, 200, 0, 0, "3-5");
    dao.addMinuteTraffic("com.example.big", "Big", 101, 202, 0, 0, "3-5"); // the next pass: the bytes since the baseline
    ArrayList ranking = new ArrayList();
    dao.loadMinuteRanking(ranking);
    assertEquals(2, ranking.size());
    // big's later pass replaces its earlier one instead of adding: 101 + 202 = 303, not 300 + 303.
    // small has 10 + 20 = 30. The ranking puts the largest first.
    assertEquals(303, ((AppTrafficInfo) ranking.get(0)).burstBytes);
    assertEquals(30, ((AppTrafficInfo) ranking.get(1)).burstBytes);
    dao.resetMinuteTotal();
    ranking.clear();
    dao.loadMinuteRanking(ranking);
    assertTrue(ranking.isEmpty());
  }

  @Test
  public void restartsTheSpitefulCountOnceAnAppOutsideTheWhitelistPassedTheThreshold() {
    FlowSettings settings = MonitorApplication.getInstance().flowSettings;
    settings.setSpitefulFlowrateMonitor(true);
    // The threshold is 1000 bytes. big passes it with 1500 outside the whitelist, so its count
    // restarts and holds only the next 10. small is whitelisted and keeps 1500 + 10 = 1510.
    settings.setSpitefulFlowrateValue(1000);
    settings.addWhiteListEntry("com.example.small");
    for (String pkg : new String[] {"com.example.big", "com.example.small"}) {
      dao.addTraffic(pkg, pkg, 0, 0, 0, 0, "3-5");
      dao.addTraffic(pkg, pkg, 0, 1500, 0, 0, "3-5");
      dao.addTraffic(pkg, pkg, 0, 10, 0, 0, "3-5");
    }
    assertEquals(1, rows("select * from t_apps_flowrate where package_name='com.example.big' and mobile_spiteful_total=10"));
    assertEquals(1, rows("select * from t_apps_flowrate where package_name='com.example.small' and mobile_spiteful_total=1510"));
  }

  @Test
  public void clearsTheDayTotalsAsItsFirstCall() {
    dao.addTraffic("com.example.small", "Small", 0, 0, 0, 0, "3-5");
    dao.addTraffic("com.example.small", "Small", 0, 500, 0, 500, "3-5");
    // A fresh instance, so resetDayTotal below is its first call. It reports 1 row and zeroes only
    // today's bytes, while the month keeps 500.
    dao = newDao();
    assertEquals(1, dao.resetDayTotal());
    AppTrafficInfo small = (AppTrafficInfo) dao.listSmallMonthUsage().get(0);
    assertEquals(0, small.todayBytes);
    assertEquals(500, small.monthBytes);
  }

  private FlowRateDao newDao() {
    ReflectionHelpers.setStaticField(FlowRateDao.class, "instance", null); // the singleton keeps the first test's application
    return FlowRateDao.getInstance(app);
  }

  private int rows(String sql) {
    // Reads user.db directly. try-with-resources closes the cursor.
    try (Cursor c = new UserDbHelper(app).getReadableDatabase().rawQuery(sql, null)) {
      return c.getCount();
    }
  }
}
