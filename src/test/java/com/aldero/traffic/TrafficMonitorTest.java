package com.aldero.traffic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.SpannableString;
import android.text.format.Time;
import android.text.style.StyleSpan;

import com.aldero.cache.db.FlowRateDao;
import com.aldero.constants.MonitorApplication;
import com.aldero.flowhelper.host.Run;
import com.aldero.flowhelper.host.ShadowUidTrafficStats;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTrafficStats;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class TrafficMonitorTest {
  private final Context app = MonitorApplication.getInstance();
  private final SharedPreferences setting = app.getSharedPreferences("traffic_setting", 0);
  private final SharedPreferences total = app.getSharedPreferences("total_traffic", 0);
  private final Calendar today = Calendar.getInstance();

  public TrafficMonitorTest() {
    // The monitor dates by android.text.format.Time, i.e. the device clock.
    Time now = new Time();
    now.setToNow();
    today.setTimeInMillis(now.toMillis(false));
  }

  @Before
  public void mobileDataYesterday() {
    ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
        NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
    Calendar yesterday = (Calendar) today.clone();
    yesterday.add(Calendar.DAY_OF_MONTH, -1);
    // Month numbers are stored 1-based; the key is "mouth" as the monitor reads it.
    setting.edit().putInt("year", yesterday.get(Calendar.YEAR)).putInt("mouth", yesterday.get(Calendar.MONTH) + 1)
        .putInt("day", yesterday.get(Calendar.DAY_OF_MONTH)).putLong("month_gprs_all", 10000).commit();
    total.edit().putLong("gprs_today", 2000).commit();
    // Baseline counters 1000 + 2000 = 3000; useMobileData moves them to 1500 + 2600 = 4100.
    ShadowTrafficStats.setMobileTxBytes(1000);
    ShadowTrafficStats.setMobileRxBytes(2000);
  }

  private long[] useMobileData(int settleDay) {
    app.getSharedPreferences("DATA_AMOUNT_TAG", 0).edit().putInt("sd", settleDay).commit();
    // Made before the counters move, so the session is 4100 − 3000 = 1100 bytes.
    TrafficMonitor monitor = new TrafficMonitor(app);
    ShadowTrafficStats.setMobileTxBytes(1500);
    ShadowTrafficStats.setMobileRxBytes(2600);
    return monitor.updateGprsTraffic(false);
  }

  @Test
  public void aNewDayClearsTodayAndAddsTheSessionToTheMonth() {
    // A day in 1 to 28, valid in every month and never today's day.
    int otherDay = today.get(Calendar.DAY_OF_MONTH) % 28 + 1;
    long[] figures = useMobileData(otherDay);

    // A new day starts today's figure at 0, while the 1100 session bytes still go to the month.
    assertEquals(0, figures[0]);
    assertEquals(0, total.getLong("gprs_today", -1));
    assertEquals(10000 + 1100, setting.getLong("month_gprs_all", -1));
    assertEquals(today.get(Calendar.DAY_OF_MONTH), setting.getInt("day", 0));
  }

  @Test
  public void theSettleDayStartsANewMonth() {
    // The settle day being today resets the month figure to 0.
    useMobileData(today.get(Calendar.DAY_OF_MONTH));

    assertEquals(0, setting.getLong("month_gprs_all", -1));
    assertEquals(0, total.getLong("gprs_today", -1));
  }

  @Test
  public void aSettleDayPassedWithNoUpdateStartsANewMonth() {
    Calendar twoDaysAgo = (Calendar) today.clone();
    twoDaysAgo.add(Calendar.DAY_OF_MONTH, -2);
    // The last update was two days ago, so the settle day yesterday passed with no update.
    setting.edit().putInt("year", twoDaysAgo.get(Calendar.YEAR)).putInt("mouth", twoDaysAgo.get(Calendar.MONTH) + 1)
        .putInt("day", twoDaysAgo.get(Calendar.DAY_OF_MONTH)).commit();
    Calendar yesterday = (Calendar) today.clone();
    yesterday.add(Calendar.DAY_OF_MONTH, -1);
    useMobileData(yesterday.get(Calendar.DAY_OF_MONTH)); // the device was off on the settle day

    assertEquals(0, setting.getLong("month_gprs_all", -1));
  }

  @Test
  @Config(shadows = ShadowUidTrafficStats.class)
  public void aStyledAppLabelStopsNeitherTheSeedingNorTheCollection() throws Exception {
    Application application = (Application) app;
    Run.installApp(application, "com.example.a", 10201, "视频");
    PackageInfo styled = app.getPackageManager().getPackageInfo("com.example.a", 0);
    SpannableString label = new SpannableString("视频");
    label.setSpan(new StyleSpan(Typeface.BOLD), 0, 2, 0);
    // A styled label is a Spanned rather than a plain String.
    styled.applicationInfo.nonLocalizedLabel = label;
    shadowOf(app.getPackageManager()).installPackage(styled);
    Run.installApp(application, "com.example.b", 10202, "聊天");
    // The second argument is the figure getMinuteMobileRx reports: 200, and 500 later.
    ShadowUidTrafficStats.setUidBytes(10201, 100, 10);
    ShadowUidTrafficStats.setUidBytes(10202, 200, 20);
    ReflectionHelpers.setStaticField(FlowRateDao.class, "instance", null); // it keeps another test's application
    AppTrafficCollector collector = new AppTrafficCollector(app);

    // Called directly, on the test thread, so the seeding has ended before the check.
    new InstalledAppsTask(collector).doInBackground();
    assertEquals(200, FlowRateDao.getInstance(app).getBootTraffic("com.example.b").getMinuteMobileRx());

    ShadowUidTrafficStats.setUidBytes(10202, 500, 50);
    collector.collectAppTraffic(1 << 20, 1);
    assertEquals(500, FlowRateDao.getInstance(app).getBootTraffic("com.example.b").getMinuteMobileRx());
  }
}
