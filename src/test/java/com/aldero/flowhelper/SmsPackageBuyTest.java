package com.aldero.flowhelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.TextView;

import com.aldero.bean.FlowratePackage;
import com.aldero.traffic.IntentUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager;

/** SMS packages: the detail page and the Hubei Telecom list send the order SMS after a confirm. */
@RunWith(RobolectricTestRunner.class)
public class SmsPackageBuyTest {
  /**
   * The pages read the province and operator codes from the "log" preferences when they open.
   */
  private static void saveOperator(int province, int operator) {
    RuntimeEnvironment.getApplication().getSharedPreferences("log", 0).edit()
        .putInt("provinceCode", province).putInt("operatorCode", operator).commit();
  }

  /**
   * The order SMS goes out from the positive button's handler, so posted work is run after the
   * click.
   */
  private static void confirm() {
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
  }

  /**
   * The shadow keeps only the latest sent text; it is null before any send.
   */
  private static ShadowSmsManager.TextSmsParams lastSms() {
    return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
  }

  @Test
  public void detailPageSendsTheOrderSmsOnlyAfterTheConfirm() {
    FlowratePackage pkg = new FlowratePackage("5元加油包100M", "100M", "5元得国内流量100M", "KTJYB5", "10086", 5);
    Activity host = Robolectric.setupActivity(Activity.class);
    // Going through IntentUtil gives the detail page the extras it really reads, in mode 1.
    IntentUtil.startOrder(host, pkg, 1);
    Intent intent = shadowOf(host).getNextStartedActivity();
    PageNormalSmsFlowratePackageDetail detail =
        Robolectric.buildActivity(PageNormalSmsFlowratePackageDetail.class, intent).setup().get();
    assertEquals("5元加油包100M", ((TextView) detail.findViewById(R.id.tv_flowrate_package_name)).getText().toString());
    assertEquals("发送KTJYB5到10086", ((TextView) detail.findViewById(R.id.tv_flowrate_package_buy_method)).getText().toString());
    assertEquals(View.GONE, detail.findViewById(R.id.btn_exchange).getVisibility()); // the points exchange is mode 4's
    assertEquals(View.GONE, detail.findViewById(R.id.ll_flowrate_package_point).getVisibility());

    ShadowSmsManager.TextSmsParams before = lastSms();
    detail.findViewById(R.id.btn_buy).performClick();
    // assertSame holds only if no send replaced the recorded message.
    assertSame(before, lastSms()); // nothing is sent before the confirm
    confirm();
    assertEquals("10086", lastSms().getDestinationAddress());
    assertEquals("KTJYB5", lastSms().getText());
  }

  @Test
  public void hubeiTelecomListSendsItsOrderAfterTheConfirm() {
    // These codes select the Hubei Telecom list of nine packages.
    saveOperator(27, 2);
    PageBuyFlowratePackage page = Robolectric.setupActivity(PageBuyFlowratePackage.class);
    // The list fills through posted work, so the count is read after idling.
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(9, page.adapter.getCount());
    View row = page.adapter.getView(0, null, null);
    row.findViewById(R.id.buyBtn).performClick();
    confirm(); // its PendingIntent must be legal on SDK 35
    assertEquals("10008", lastSms().getDestinationAddress());
    assertEquals("89c1001", lastSms().getText());
  }
}
