package com.aldero.flowhelper;

import static com.aldero.flowhelper.PageMonitorTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.aldero.constants.MonitorApplication;
import com.aldero.flowmonitor.FlowSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingPagesTest {
	/**
	 * The settings object is the application's own, so the pages and the assertions share it; each
	 * test relies on starting with no package (0) and no month usage.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private final FlowSettings settings = ((MonitorApplication) app).flowSettings;
	private final SharedPreferences traffic = app.getSharedPreferences("traffic_setting", 0);

	private static void type(android.app.Activity page, int id, String text) {
		((TextView) page.findViewById(id)).setText(text);
	}

	@Test
	public void packageSettingSavesThePackageAndTheMonitorShowsIt() {
		PageFlowratePackageSetting page = Robolectric.buildActivity(PageFlowratePackageSetting.class).setup().get();
		type(page, R.id.edit_package_size, "500");
		type(page, R.id.edit_package_days, "5");
		page.findViewById(R.id.button_apply).performClick();

		assertTrue(page.isFinishing());
		// The 500 typed is megabytes, stored in bytes: 500 << 20 = 524,288,000.
		assertEquals(500L << 20, settings.getTotalDataAmount());
		assertEquals(5, settings.getDataStartDay());
		PageMonitor monitor = Robolectric.buildActivity(PageMonitor.class).setup().get();
		// With no month usage recorded, the whole package shows as remaining.
		assertEquals("500MB", text(monitor, R.id.tv_flowrate_remain_percent) + text(monitor, R.id.tv_flowrate_remain_unit));
	}

	@Test
	public void packageSettingRefusesADayPastTheMonth() {
		PageFlowratePackageSetting page = Robolectric.buildActivity(PageFlowratePackageSetting.class).setup().get();
		type(page, R.id.edit_package_size, "500");
		type(page, R.id.edit_package_days, "32");
		page.findViewById(R.id.button_apply).performClick();
		// A refused input keeps the page open and saves nothing, so the package stays 0.
		assertFalse(page.isFinishing());
		assertEquals(0L, settings.getTotalDataAmount());
	}

	@Test
	public void packageSettingWithTheOtherPackageSizeClearedSavesItOff() {
		settings.setOtherFlowrateEnabled(true);
		PageFlowratePackageSetting page = Robolectric.buildActivity(PageFlowratePackageSetting.class).setup().get();
		type(page, R.id.edit_package_size, "500");
		type(page, R.id.edit_package_days, "5");
		// An emptied other-package field turns the other package off instead of refusing the form.
		type(page, R.id.other_package_used_flow_input, "");
		page.findViewById(R.id.button_apply).performClick();

		assertTrue(page.isFinishing());
		assertEquals(500L << 20, settings.getTotalDataAmount());
		assertFalse(settings.isOtherFlowrateEnabled());
	}

	@Test
	public void settingPageLabelsAnOverrunAsSuch() {
		settings.updateTotalDataAmount(100L << 20);
		// "month_gprs_all" holds this month's used bytes: 300 MB used of a 100 MB package is 200
		// MB over, shown as an overrun rather than a negative remainder.
		traffic.edit().putLong("month_gprs_all", 300L << 20).commit();
		PageSetting page = Robolectric.buildActivity(PageSetting.class).setup().get();
		assertEquals("流量超出使用", text(page, R.id.left_flowrate_detail));
		assertEquals("200M", text(page, R.id.left_flowrate_value));
	}

	@Test
	public void remainingSettingMovesTheMonthUsedAndTheMonitorShowsIt() {
		settings.updateTotalDataAmount(500L << 20);
		// With mode 1 the typed number is what is left: 500 MB package minus 200 MB left stores
		// 300 MB used.
		Intent intent = new Intent(app, PageLeftFlowrateSetting.class).putExtra("which_flowrate_remain_setting", 1);
		PageLeftFlowrateSetting page = Robolectric.buildActivity(PageLeftFlowrateSetting.class, intent).setup().get();
		type(page, R.id.flowrate_edittext_id, "200");
		page.findViewById(R.id.left_flowrate_save_id).performClick();

		assertEquals(300L << 20, traffic.getLong("month_gprs_all", 0));
		PageMonitor monitor = Robolectric.buildActivity(PageMonitor.class).setup().get();
		assertEquals("200MB", text(monitor, R.id.tv_flowrate_remain_percent) + text(monitor, R.id.tv_flowrate_remain_unit));
	}

	@Test
	public void remainingAboveThePackageIsRefused() {
		settings.updateTotalDataAmount(100L << 20);
		// No mode extra here, and 200 MB left of a 100 MB package is still refused.
		PageLeftFlowrateSetting page = Robolectric.buildActivity(PageLeftFlowrateSetting.class).setup().get();
		type(page, R.id.flowrate_edittext_id, "200");
		page.findViewById(R.id.left_flowrate_save_id).performClick();
		assertFalse(page.isFinishing());
		assertEquals(0L, traffic.getLong("month_gprs_all", 0));
	}

	@Test
	public void settingSwitchesAndClearData() {
		traffic.edit().putLong("month_gprs_all", 42L << 20).commit();
		PageSetting page = Robolectric.buildActivity(PageSetting.class).setup().get();
		page.findViewById(R.id.auto_flowrate_plan).performClick();
		// The default of true makes a missing key fail, so the click must write false.
		assertFalse(app.getSharedPreferences("log", 0).getBoolean("isAutoAdjust", true));
		page.findViewById(R.id.auto_delete_sms).performClick();
		assertFalse(app.getSharedPreferences("log", 0).getBoolean("isAutoDeleteSms", true));

		page.findViewById(R.id.clear_data).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The positive button's work runs on the main looper; idle before reading the result.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// The default of -1 means the key must be written as 0, not removed.
		assertEquals(0L, traffic.getLong("month_gprs_all", -1));
	}
}
