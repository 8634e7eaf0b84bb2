package com.aldero.traffic;

import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;

import com.aldero.constants.MonitorApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrafficPrefsTest {
  @Test
  public void calibrationMakesTheMonthTotalLessRemainder() {
    MonitorApplication app = MonitorApplication.getInstance();
    SharedPreferences total = app.getSharedPreferences("total_traffic", 0);
    // 900 MB today, more than the 700 MB month figure that calibration will set.
    total.edit().putLong("gprs_today", 900L << 20).commit();

    // With 300 MB left of 1000 MB, the month use becomes 1000 − 300 = 700 MB.
    app.trafficPrefs.updateTraffic(300L << 20, 1000L << 20);

    assertEquals(700L << 20, app.getSharedPreferences("traffic_setting", 0).getLong("month_gprs_all", -1));
    // A day figure above the month's is cut down to it.
    assertEquals(700L << 20, total.getLong("gprs_today", -1));
  }
}
