package com.aldero.flowhelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.aldero.bean.CardGroup;
import com.aldero.cache.db.ListCache;
import com.aldero.constants.MonitorApplication;
import com.aldero.customview.CustomListView;
import com.aldero.flowhelper.wxapi.WXEntryActivity;
import com.aldero.flowmonitor.FlowSettings;
import com.aldero.model.Game;
import com.aldero.service.DownloadFileService;
import com.aldero.service.MonitorService;
import com.aldero.stub.PaymentActivity;
import com.aldero.stub.StubServerRule;
import com.aldero.traffic.DownloadHelper;
import com.aldero.traffic.FlowApi;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Points: earn, history, buy, exchange, scratch card and the WeChat share, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class PointsTest {
  /**
   * Each test sets its own device id, which names the account on the server. A new account starts
   * at 50 points.
   */
  @Rule
  public final StubServerRule stub = new StubServerRule();

  @Before
  public void paymentAnswersUnpaid() {
    PaymentActivity.answerPaid(false);
  }

  private static void useImei(String imei) {
    // The app takes its device id from ANDROID_ID, so writing it here switches the account.
    Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, imei);
  }

  private static void waitFor(BooleanSupplier done) throws InterruptedException {
    for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) { // at most 30 s on a busy machine
      Thread.sleep(20);
      shadowOf(Looper.getMainLooper()).idle();
    }
    // Asserting after the loop makes a timeout fail on the condition itself rather than on a later
    // check.
    assertTrue(done.getAsBoolean());
  }

  private static String text(Activity page, int id) {
    return ((TextView) page.findViewById(id)).getText().toString();
  }

  private static ListAdapter rows(CustomListView list) {
    // The list carries header or footer views, so the wrapped adapter is read to count only the
    // data rows.
    return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
  }

  private static void click(AlertDialog dialog, int which) {
    dialog.getButton(which).performClick();
    // Idle so the work posted by the click runs before the test goes on.
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void earnPageShowsTheBalanceAndGamesAndSignsInOnceADay() throws Exception {
    useImei("861000000000001");
    WXEntryActivity page = Robolectric.setupActivity(WXEntryActivity.class);
    waitFor(() -> text(page, R.id.points_acount).equals("50"));
    CustomListView games = page.findViewById(R.id.light_app_list);
    waitFor(() -> rows(games).getCount() > 0);

    page.findViewById(R.id.sign_in_button).performClick();
    // Signing in adds 5, so 50 + 5 = 55. The local balance and the server's total agree.
    waitFor(() -> text(page, R.id.points_acount).equals("55"));
    assertEquals("签到送5积分", ShadowToast.getTextOfLatestToast());
    assertEquals(55, MonitorApplication.getInstance().flowSettings.getPointsBalance());

    // A second page on the same day refuses to sign in again, and the server total stays at 55.
    WXEntryActivity again = Robolectric.setupActivity(WXEntryActivity.class);
    again.findViewById(R.id.sign_in_button).performClick();
    assertEquals("您今天已经签到", ShadowToast.getTextOfLatestToast());
    assertEquals(55, FlowApi.fetchMyPoint().getTotal());

    page.findViewById(R.id.exchange_icon_image).performClick();
    assertEquals(PageScratchCard.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
  }

  /** A point game's download is followed on the earn page; another download's states leave the game as it is. */
  @Test
  public void anotherDownloadsStatesLeaveTheListedGameAsItIs() throws Exception {
    useImei("861000000000010");
    ReflectionHelpers.setStaticField(ListCache.class, "instance", null);
    WXEntryActivity page = Robolectric.setupActivity(WXEntryActivity.class);
    CustomListView games = page.findViewById(R.id.light_app_list);
    waitFor(() -> rows(games).getCount() > 0);
    // The list groups games into cards. The first card's first game is taken.
    Game game = (Game) ((CardGroup) rows(games).getItem(0)).getItems().get(0);
    DownloadHelper.download(game, page);
    DownloadFileService.sendState(page, 6, 0, game.getDownloadUrl());
    shadowOf(Looper.getMainLooper()).idle();
    // Same state code, different url. Only the download whose url matches may change the game.
    DownloadFileService.sendState(page, 1, 100, "http://file.cdn.example/apk/pointgame5.apk"); // a pushed game's download
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(1, game.getDownState()); // still downloading
    assertTrue(ListCache.getInstance().getList("download_list").contains(game));
  }

  @Test
  public void sharingTheCalibrationResultThroughWeChatEarnsItsReward() throws Exception {
    useImei("861000000000002");
    PageAdjustFlowrateResult result = Robolectric.setupActivity(PageAdjustFlowrateResult.class);
    result.findViewById(R.id.result_btn_share).performClick();
    Intent answer = shadowOf(result).getNextStartedActivity();
    assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());

    WXEntryActivity page = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
    // The page's balance fetch runs beside the reward request, so the server's total is checked.
    waitFor(() -> "分享校准结果送10积分".equals(ShadowToast.getTextOfLatestToast()));
    // 50 + 10 for the share gives 60.
    assertEquals(60, FlowApi.fetchMyPoint().getTotal());
  }

  @Test
  public void historyListsThePointChangesNewestFirst() throws Exception {
    useImei("861000000000003");
    // A type-1 change is recorded first so the history has a row. Its count shows 5.
    FlowApi.reportPointChange(1, null, null, null);
    PageIdeaPointDetail page = Robolectric.buildActivity(PageIdeaPointDetail.class,
        new Intent().putExtra("number", 55)).setup().get();
    assertEquals("55", text(page, R.id.id_points_total_count));
    CustomListView list = page.findViewById(R.id.id_flowable_list_view);
    waitFor(() -> rows(list).getCount() > 0);
    TextView count = rows(list).getView(0, null, list).findViewById(R.id.item_count);
    assertTrue(count.getText().toString().contains("5"));

    page.findViewById(R.id.buy_points).performClick();
    assertEquals(PageBuyPoint.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
  }

  /** A balance refresh that fails (the server stopped) keeps the balance shown and says so. */
  @Test
  public void historyRefreshThatFailsKeepsTheBalance() throws Exception {
    useImei("861000000000012");
    PageIdeaPointDetail page = Robolectric.buildActivity(PageIdeaPointDetail.class,
        new Intent().putExtra("number", 55)).setup().get();
    // The server is stopped after the page is built, so the refresh started by the return button
    // fails.
    stub.server.stop();
    page.findViewById(R.id.id_return_button).performClick();
    // refreshTask is cleared when the refresh ends, even when it fails.
    waitFor(() -> page.refreshTask == null);
    assertEquals("55", text(page, R.id.id_points_total_count));
    assertEquals("获取积分失败,请稍后再试", ShadowToast.getTextOfLatestToast());
  }

  /** The stand-in payment answers unpaid: nothing is added and the order is reported as not paid (668). */
  @Test
  public void buyingPointsStartsThePaymentAndOnlyAPaidOneAddsThem() throws Exception {
    useImei("861000000000004");
    PageBuyPoint page = Robolectric.setupActivity(PageBuyPoint.class);
    page.findViewById(R.id.confirm).performClick();
    // An empty amount is refused before any payment starts.
    assertEquals("请输入要购买的积分", ShadowToast.getTextOfLatestToast());

    ((EditText) page.findViewById(R.id.enterPoints)).setText("100");
    page.findViewById(R.id.confirm).performClick();
    waitFor(() -> shadowOf(page).peekNextStartedActivityForResult() != null);
    Intent pay = shadowOf(page).getNextStartedActivityForResult().intent;
    assertEquals(PaymentActivity.class.getName(), pay.getComponent().getClassName());
    // 100 points cost 1.0.
    assertEquals(1.0, pay.getDoubleExtra("money", 0), 0.001);

    shadowOf(page).receiveResult(pay, Activity.RESULT_CANCELED, new Intent().putExtra("RES_ORDER_ID", "PAY1"));
    waitFor(() -> "支付未完成,购买积分失败".equals(ShadowToast.getTextOfLatestToast()));
    // The pause lets any add sent after the unpaid answer reach the server before the total is
    // read.
    Thread.sleep(300);
    assertEquals(50, FlowApi.fetchMyPoint().getTotal());

    page.findViewById(R.id.confirm).performClick();
    waitFor(() -> shadowOf(page).peekNextStartedActivityForResult() != null);
    pay = shadowOf(page).getNextStartedActivityForResult().intent;
    shadowOf(page).receiveResult(pay, Activity.RESULT_OK, new Intent().putExtra("RES_ORDER_ID", "PAY2"));
    assertEquals("成功购买100积分, 现共100积分", ShadowToast.getTextOfLatestToast());
    // 50 + 100 bought gives 150 on the server.
    waitFor(() -> FlowApi.fetchMyPoint().getTotal() == 150);
  }

  private PageExchangeFlowratePackage openExchange(String imei) throws Exception {
    useImei(imei);
    // The exchange list follows the saved operator. 0 is set so every exchange test sees the same
    // rows.
    RuntimeEnvironment.getApplication().getSharedPreferences("log", 0).edit().putInt("operatorCode", 0).commit();
    PageExchangeFlowratePackage page = Robolectric.setupActivity(PageExchangeFlowratePackage.class);
    CustomListView list = page.findViewById(R.id.id_flowable_list_view);
    waitFor(() -> rows(list).getCount() > 0);
    return page;
  }

  /** Confirm, phone number, points deducted; the recharge platform cannot be reached (Codec), so the failed order gives them back. */
  @Test
  public void exchangeDeductsPointsAndAFailedRechargeIsReportedAndRefunded() throws Exception {
    PageExchangeFlowratePackage page = openExchange("861000000000005");
    waitFor(() -> text(page, R.id.id_points_total_count).equals("50"));
    CustomListView list = page.findViewById(R.id.id_flowable_list_view);
    rows(list).getView(0, null, list).findViewById(R.id.item_button_detail).performClick();
    AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
    // The first package costs 30 points.
    assertTrue(shadowOf(confirm).getMessage().toString().contains("将扣除您30积分"));
    click(confirm, DialogInterface.BUTTON_POSITIVE);

    com.aldero.customview.PhoneBindDialog phone = page.loadingDialog;
    assertNotNull(phone);
    assertTrue(phone.isShowing());
    phone.findViewById(R.id.phone_button_confirm).performClick();
    // Empty phone fields are refused, and the dialog stays open.
    assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
    ((EditText) phone.findViewById(R.id.disconnect_number)).setText("13012345678");
    ((EditText) phone.findViewById(R.id.disconnect_confirm_number)).setText("13012345678");
    phone.findViewById(R.id.phone_button_confirm).performClick();

    // Locally 50 − 30 = 20 right after the deduction. The failed recharge then brings the server
    // back to 50.
    waitFor(() -> text(page, R.id.id_points_total_count).equals("20"));
    waitFor(() -> FlowApi.fetchMyPoint().getTotal() == 50);
    assertEquals("兑换失败", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
  }

  @Test
  public void lackingPointsOfferToBuyThem() throws Exception {
    PageExchangeFlowratePackage page = openExchange("861000000000006");
    com.aldero.bean.FlowratePackage big = new com.aldero.bean.FlowratePackage();
    big.setActivateTime("F007");
    big.setValidDays(1500);
    big.setName("F007");
    page.adapter.onItemAction(1, 0, big, 991); // the confirm dialog's "继续"
    shadowOf(Looper.getMainLooper()).idle();
    // The package costs 1500 points against a balance of 50, so 1450 are missing.
    page.onItemAction(1, 1, "13012345678", 0);
    waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
        && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("缺少1450积分"));
    click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
    Intent buy = shadowOf(page).getNextStartedActivity();
    assertEquals(PageBuyPoint.class.getName(), buy.getComponent().getClassName());
  }

  private PageNormalSmsFlowratePackageDetail openDetail(PageExchangeFlowratePackage page, int row) {
    CustomListView list = page.findViewById(R.id.id_flowable_list_view);
    rows(list).getView(row, null, list).findViewById(R.id.item_button_buy).performClick(); // 详情: mode 4
    Intent intent = shadowOf(page).getNextStartedActivity();
    return Robolectric.buildActivity(PageNormalSmsFlowratePackageDetail.class, intent).setup().get();
  }

  private static void exchangeFromDetail(PageNormalSmsFlowratePackageDetail detail) {
    detail.findViewById(R.id.btn_exchange).performClick();
    click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
    Dialog phone = ShadowDialog.getLatestDialog();
    ((EditText) phone.findViewById(R.id.disconnect_number)).setText("13012345678");
    ((EditText) phone.findViewById(R.id.disconnect_confirm_number)).setText("13012345678");
    phone.findViewById(R.id.phone_button_confirm).performClick();
  }

  /** The detail page (mode 4) exchanges through DetailHandler and FlowrateOrderTask: deducted, the failed recharge reported (667), given back. */
  @Test
  public void detailPageExchangesAndAFailedRechargeIsRefunded() throws Exception {
    PageNormalSmsFlowratePackageDetail detail = openDetail(openExchange("861000000000010"), 0);
    assertEquals("兑换成功后自动订购", text(detail, R.id.tv_flowrate_package_buy_method));
    assertEquals("30积分", text(detail, R.id.tv_flowrate_package_point));
    assertEquals(View.GONE, detail.findViewById(R.id.btn_buy).getVisibility());

    exchangeFromDetail(detail);
    waitFor(() -> MonitorApplication.getInstance().flowSettings.getPointsBalance() == 20);
    waitFor(() -> FlowApi.fetchMyPoint().getTotal() == 50);
    assertEquals("兑换失败", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
  }

  @Test
  public void detailPageLackingPointsOffersToBuyThem() throws Exception {
    // 500 − 50 = 450 are missing. The buy page receives that as its number and fills it in.
    PageNormalSmsFlowratePackageDetail detail = openDetail(openExchange("861000000000011"), 4); // 500 points
    exchangeFromDetail(detail);
    waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
        && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("缺少450积分"));
    click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
    Intent buy = shadowOf(detail).getNextStartedActivity();
    assertEquals(PageBuyPoint.class.getName(), buy.getComponent().getClassName());
    assertEquals(450, buy.getIntExtra("number", 0));
    assertEquals("450", text(Robolectric.buildActivity(PageBuyPoint.class, buy).setup().get(), R.id.enterPoints));
  }

  @Test
  public void serverErrorShowsTheExchangeAsFailed() throws Exception {
    PageExchangeFlowratePackage page = openExchange("861000000000007");
    stub.server.stop();
    // The package is set directly, as the confirm step would set it, before the phone number step.
    page.registerInfo = (com.aldero.bean.FlowratePackage) page.items.get(0);
    page.onItemAction(1, 1, "13012345678", 0);
    waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
        && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().equals("未知异常")); // the message HttpResult keeps when no reply parses
  }

  @Test
  public void scratchCardDrawCostsPointsAndShowsThePrize() throws Exception {
    useImei("861000000000008");
    PageScratchCard page = Robolectric.setupActivity(PageScratchCard.class);
    waitFor(() -> page.prizeBean != null);
    assertEquals(1, page.prizeBean.getCode());
    assertEquals(10, page.costPoint);
    // The prize is drawn by the server, and only a result of type 1 adds points.
    int won = page.resultType == 1 ? page.availablePoints : 0;
    // 50 − 10 for the draw plus whatever was won.
    assertEquals(50 - 10 + won, FlowApi.fetchMyPoint().getTotal());
    assertEquals(String.valueOf(50 - 10 + won), text(page, R.id.id_points_total_count));
  }

  /** An order report that could not be sent is cached; the service sends it when it asks (-988, at its start). */
  @Test
  public void cachedOrderReportsAreSentWhenTheServiceAsks() throws Exception {
    useImei("861000000000009");
    // A type-3 change deducts 30, so 50 becomes 20.
    String orderId = FlowApi.reportPointChange(3, null, "F001", "13012345678").getJson().optString("orderId");
    assertEquals(20, FlowApi.fetchMyPoint().getTotal());
    FlowSettings settings = MonitorApplication.getInstance().flowSettings;
    settings.saveFlowrateRecord(orderId); // a failed recharge: 667
    Robolectric.buildService(MonitorService.class).create().startCommand(0, 1);
    // The service must already be created for the command to reach it.
    MonitorService.sendCommand(-988);
    waitFor(() -> FlowApi.fetchMyPoint().getTotal() == 50);
    waitFor(() -> settings.getExtNoList().isEmpty()); // a reported order is not kept
    String later = FlowApi.reportPointChange(3, null, "F001", "13012345678").getJson().optString("orderId");
    settings.saveFlowrateRecord(later);
    MonitorService.sendCommand(-988); // the next ask sends the one cached since
    // The total returns to 50 only when the newly cached order is refunded.
    waitFor(() -> FlowApi.fetchMyPoint().getTotal() == 50);
  }
}
