package com.aldero.flowhelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.TextView;

import com.aldero.bean.FlowratePackage;
import com.aldero.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager;

/** SMS packages: the list from sms.db for the saved province, the detail page, and the order SMS. */
@RunWith(RobolectricTestRunner.class)
public class SmsPackageBuyTest {
  private StubServer server; // the banner of PageBuyFlowratePackage comes from it

  @Before
  public void startServer() throws Exception {
    server = StubServer.start(0);
    System.setProperty("http.proxyHost", "127.0.0.1");
    System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
  }

  @After
  public void stopServer() {
    server.stop();
    System.clearProperty("http.proxyHost");
    System.clearProperty("http.proxyPort");
  }

  private static void saveOperator(int province, int operator) {
    RuntimeEnvironment.getApplication().getSharedPreferences("log", 0).edit()
        .putInt("provinceCode", province).putInt("operatorCode", operator).commit();
  }

  private static void confirm() {
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
  }

  private static ShadowSmsManager.TextSmsParams lastSms() {
    return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
  }

  @Test
  public void mobileListIsSectionedByCategoryAndARowBuysByOrderSms() {
    saveOperator(10, 0);
    PageNormalSmsBuyFlowratePackage page = Robolectric.setupActivity(PageNormalSmsBuyFlowratePackage.class);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(5, page.listAdapter.getCount());
    assertEquals(View.GONE, page.emptyPanel.getVisibility());
    TextView[] headers = new TextView[5];
    View[] rows = new View[5];
    for (int i = 0; i < 5; i++) {
      rows[i] = page.listAdapter.getView(i, null, page.flowList);
      headers[i] = (TextView) rows[i].findViewById(R.id.id1);
    }
    assertEquals("包月套餐", headers[0].getText().toString());
    assertEquals(View.GONE, headers[1].getVisibility());
    assertEquals("流量加油包", headers[3].getText().toString());
    assertEquals(View.VISIBLE, headers[3].getVisibility());

    rows[3].performClick();
    Intent intent = shadowOf(page).getNextStartedActivity();
    assertEquals(PageNormalSmsFlowratePackageDetail.class.getName(), intent.getComponent().getClassName());
    assertEquals(1, intent.getIntExtra("mode", 0));
    PageNormalSmsFlowratePackageDetail detail =
        Robolectric.buildActivity(PageNormalSmsFlowratePackageDetail.class, intent).setup().get();
    assertEquals("5元加油包100M", ((TextView) detail.findViewById(R.id.tv_flowrate_package_name)).getText().toString());
    assertEquals("发送KTJYB5到10086", ((TextView) detail.findViewById(R.id.tv_flowrate_package_buy_method)).getText().toString());

    detail.findViewById(R.id.btn_buy).performClick();
    assertNull(lastSms()); // nothing is sent before the confirm
    confirm();
    assertEquals("10086", lastSms().getDestinationAddress());
    assertEquals("KTJYB5", lastSms().getText());
  }

  @Test
  public void telecomReadsItsOwnTablesAndUnicomHasNoSmsList() {
    saveOperator(27, 2);
    PageNormalSmsBuyFlowratePackage page = Robolectric.setupActivity(PageNormalSmsBuyFlowratePackage.class);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(4, page.listAdapter.getCount());
    assertEquals("10001", ((FlowratePackage) page.listAdapter.getItem(0)).getPackageType());

    saveOperator(10, 1);
    page = Robolectric.setupActivity(PageNormalSmsBuyFlowratePackage.class);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(0, page.listAdapter.getCount());
    assertEquals(View.VISIBLE, page.emptyPanel.getVisibility());
  }

  @Test
  public void hubeiTelecomListSendsItsOrderAfterTheConfirm() {
    saveOperator(27, 2);
    PageBuyFlowratePackage page = Robolectric.setupActivity(PageBuyFlowratePackage.class);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(9, page.adapter.getCount());
    View row = page.adapter.getView(0, null, null);
    row.findViewById(R.id.buyBtn).performClick();
    confirm(); // its PendingIntent must be legal on SDK 35
    assertEquals("10008", lastSms().getDestinationAddress());
    assertEquals("89c1001", lastSms().getText());
  }
}
