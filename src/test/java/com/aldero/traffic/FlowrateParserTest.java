package com.aldero.traffic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.aldero.bean.PackageRecord;
import com.aldero.cache.db.FlowratePackageDao;
import com.aldero.constants.MonitorApplication;
import com.aldero.flowhelper.PageAdjustFlowrateResult;
import com.aldero.flowmonitor.FlowSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The carrier reply forms FlowrateParser's patterns read, and what each one sets. */
@RunWith(RobolectricTestRunner.class)
public class FlowrateParserTest {
  private static final long MB = 1024 * 1024;
  private final Context app = RuntimeEnvironment.getApplication();
  private final FlowSettings settings = MonitorApplication.getInstance().flowSettings;

  private long left() {
    // -1 means the key was never written.
    return app.getSharedPreferences("DATA_AMOUNT_TAG", 0).getLong("da_left", -1);
  }

  private long monthUsed() {
    return app.getSharedPreferences("traffic_setting", 0).getLong("month_gprs_all", -1);
  }

  @Test
  public void totalRemainAndUsedSetThePackageTheRemainderAndTheMonthUsed() {
    // Total 500 MB, used 200 MB, remaining 300 MB; each goes to its own setting.
    FlowrateParser.calibrate(app, "尊敬的客户，您本月总流量：500MB，已使用流量200MB，剩余流量为300MB。");
    assertEquals(500 * MB, settings.getTotalDataAmount());
    assertEquals(300 * MB, left());
    assertEquals(200 * MB, monthUsed());
    Intent result = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); // its result page
    assertEquals(PageAdjustFlowrateResult.class.getName(), result.getComponent().getClassName());
    assertEquals(300 * MB, result.getLongExtra("ADJUST_FLOWRATE_RESULT_REMAIN", -1));
    assertEquals(0, result.getIntExtra("ADJUST_FLOWRATE_RESULT_POINTS", -1)); // a failure's text reads "+0分"
  }

  @Test
  public void eachPartialReplyFillsTheRestFromWhatItGives() {
    // remain and used: the total is their sum
    FlowrateParser.calibrate(app, "您本月已使用流量200MB，剩余流量为300MB。");
    assertEquals(500 * MB, settings.getTotalDataAmount());
    assertEquals(300 * MB, left());
    // total and used, in GB: left is the difference
    FlowrateParser.calibrate(app, "您本月总流量：1GB，已使用流量124MB。");
    assertEquals(1024 * MB, settings.getTotalDataAmount());
    // 1024 − 124 = 900 MB left.
    assertEquals(900 * MB, left());
    // used only: the stored total stays
    FlowrateParser.calibrate(app, "本月已使用流量24MB。");
    assertEquals(1024 * MB, settings.getTotalDataAmount());
    // 1024 − 24 = 1000 MB left against the kept total.
    assertEquals(1000 * MB, left());
    assertEquals(24 * MB, monthUsed());
    // availability wording, with a larger figure than the stored total
    FlowrateParser.calibrate(app, "您本月可用流量为2000MB，");
    assertEquals(2000 * MB, settings.getTotalDataAmount());
    // Only an available figure is given, so both total and left take it.
    assertEquals(2000 * MB, left());
    // two sizes in a row are added up
    FlowrateParser.calibrate(app, "您本月剩余流量为1GB500MB，");
    // 1 GB + 500 MB = 1524 MB.
    assertEquals(1524 * MB, left());
  }

  @Test
  public void anExceededReplyStoresTheOverrunAsMonthUse() {
    settings.updateTotalDataAmount(100 * MB);
    FlowrateParser.calibrate(app, "您本月套餐流量已用完，超出流量10MB。");
    assertEquals(100 * MB, settings.getTotalDataAmount());
    // The package is used up, so month use is 100 + 10 = 110 MB and the total stays.
    assertEquals(110 * MB, monthUsed());
  }

  @Test
  public void aReplyWithoutAnySizeChangesNothing() {
    settings.updateTotalDataAmount(100 * MB);
    settings.updateDataLeft(40 * MB);
    FlowrateParser.calibrate(app, "您好，流量查询请回复CXLL。");
    // extractSize gives an empty string when no size is found.
    assertEquals("", FlowrateParser.extractSize("您好，流量查询请回复CXLL。"));
    assertEquals(100 * MB, settings.getTotalDataAmount());
    assertEquals(40 * MB, left());
    // Month use was never written, so it stays -1.
    assertEquals(-1, monthUsed());
  }

  @Test
  public void subPackagesAreStoredAndTakenOutOfTheMainFigures() {
    FlowratePackageDao packages = FlowratePackageDao.getInstance(app);
    // idle: its remainder is saved as package 0 and leaves the main remainder
    FlowrateParser.calibrate(app, "您本月已使用流量300MB，剩余流量为700MB，其中闲时流量剩余200MB，已使用闲时流量100MB。");
    PackageRecord idle = packages.findPackageByType(0);
    assertEquals(300 * MB, idle.getTotal());
    assertEquals(200 * MB, idle.getRemain());
    assertEquals(300 * MB, settings.getIdlePackageSize()); // the idle package size, read by the service
    assertEquals(100 * MB, app.getSharedPreferences("traffic_setting", 0).getLong("month_gprs_all_idle", 0));
    assertEquals(500 * MB, left());
    // national: package 8, and the national figure is enabled
    FlowrateParser.calibrate(app, "您本月已使用流量300MB，剩余流量700MB，其中国内流量剩余500MB。");
    assertEquals(500 * MB, packages.findPackageByType(8).getRemain());
    assertTrue(settings.isNationalFlowrateEnabled());
    assertEquals(500 * MB, settings.getNationalFlowrateSize());
    // season: package 9, which the settings carry as the other package; the main remainder stays
    FlowrateParser.calibrate(app, "您本月已使用流量300MB，剩余流量700MB，其中季包流量剩余400MB，季包已使用流量100MB。");
    PackageRecord season = packages.findPackageByType(9);
    // Season total 400 + 100 = 500 MB; unlike idle, it is not taken from the main remainder.
    assertEquals(500 * MB, season.getTotal());
    assertEquals(400 * MB, season.getRemain());
    assertTrue(settings.isOtherFlowrateEnabled());
    assertEquals(500 * MB, settings.getOtherFlowrateSize());
    assertEquals(700 * MB, left());
  }

  @Test
  public void anIdleTotalInTheInUseWordingSizesTheIdlePackage() {
    // The 500 MB before 闲时 is the idle total, so idle use is 500 − 200 = 300 MB.
    FlowrateParser.calibrate(app, "尊敬的客户，您本月已使用流量300MB，剩余流量为700MB，其中正在使用的500MB闲时流量剩余200MB。");
    PackageRecord idle = FlowratePackageDao.getInstance(app).findPackageByType(0);
    assertEquals(500 * MB, idle.getTotal());
    assertEquals(200 * MB, idle.getRemain());
    assertEquals(500 * MB, settings.getIdlePackageSize());
    assertEquals(300 * MB, app.getSharedPreferences("traffic_setting", 0).getLong("month_gprs_all_idle", 0));
    assertEquals(500 * MB, left());
  }

  @Test
  public void aNationalRemainOfTwelveGigabytesKeepsItsDigits() {
    FlowrateParser.calibrate(app, "尊敬的客户，您本月剩余流量15GB，其中，国内流量还剩12GB。");
    // The whole "12" is read, not just its last digit: 12 × 1024 MB.
    assertEquals(12 * 1024 * MB, FlowratePackageDao.getInstance(app).findPackageByType(8).getRemain());
    assertEquals(12 * 1024 * MB, settings.getNationalFlowrateSize());
  }

  @Test
  public void aSubPackageAmountWithAThousandsSeparatorIsRead() {
    // "1,700" reads as 1700, and 1700 − 1200 leaves 500 MB.
    FlowrateParser.calibrate(app, "尊敬的客户，您本月剩余流量为1,700MB，其中闲时流量1,200MB。");
    assertEquals(1200 * MB, FlowratePackageDao.getInstance(app).findPackageByType(0).getRemain());
    assertEquals(500 * MB, left());
  }
}
