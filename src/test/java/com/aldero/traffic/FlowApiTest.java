package com.aldero.traffic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import com.aldero.bean.CardGroup;
import com.aldero.bean.FlowratePackage;
import com.aldero.bean.PointItem;
import com.aldero.bean.PointProduct;
import com.aldero.bean.ProductOrder;
import com.aldero.http.HttpClientUtil;
import com.aldero.http.SystemTrustSSLSocketFactory;
import com.aldero.model.HttpResult;
import com.aldero.stub.StubServerRule;
import com.net.api.AccessToken;
import com.net.http.JsonHttp;
import com.net.http.TlsSocketFactory;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.message.BasicNameValuePair;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The app's server calls, through HttpClientUtil / JsonHttp and the proxy setting, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FlowApiTest {
  /**
   * Each test uses its own IMEI, so point balances and orders from one test never meet another's.
   */
  @Rule
  public final StubServerRule stub = new StubServerRule();

  /** The app may not read the IMEI here, so DeviceInfo gives the ANDROID_ID in its place. */
  private static void useImei(String imei) {
    // Robolectric lets the test write ANDROID_ID directly, so each call switches the device
    // identity.
    Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, imei);
  }

  @Test
  public void pointsAreKeptPerImeiAndSignInCountsOnceADay() {
    useImei("860000000000001");
    // A new IMEI starts with 50 points; a sign-in adds 5, and a second one the same day gets code
    // 3.
    assertEquals(50, FlowApi.fetchMyPoint().getTotal());
    HttpResult signIn = FlowApi.reportPointChange(1, null, null, null);
    assertEquals(1, signIn.getCode());
    assertEquals(55, signIn.getTotal());
    assertEquals(3, FlowApi.reportPointChange(1, null, null, null).getCode());

    useImei("860000000000002");
    assertEquals(50, FlowApi.fetchMyPoint().getTotal());
    useImei("860000000000001");
    assertEquals(55, FlowApi.fetchMyPoint().getTotal());
    // An unknown change type gets code 0.
    assertEquals(0, FlowApi.reportPointChange(99, null, null, null).getCode());
  }

  @Test
  public void exchangeDeductsPointsAndAFailedRechargeGivesThemBack() {
    useImei("860000000000003");
    ArrayList packages = new ArrayList();
    HttpResult first = FlowApi.fetchFlowrateList(packages, 0, 1);
    assertTrue(first.isHasMore());
    // The second call starts at the count already loaded; two calls bring all seven packages.
    assertFalse(FlowApi.fetchFlowrateList(packages, packages.size(), 1).isHasMore());
    assertEquals(7, packages.size());
    FlowratePackage cheap = (FlowratePackage) packages.get(0);
    assertEquals(1, FlowApi.fetchFlowrateDetail(cheap).getCode());

    HttpResult order = FlowApi.reportPointChange(3, null, cheap.getActivateTime(), "13012345678");
    assertEquals(1, order.getCode());
    // The exchange takes as many points as the package's valid days.
    assertEquals(50 - cheap.getValidDays(), order.getTotal());
    String orderId = order.getJson().optString("orderId");

    // The recharge platform's URLs are hidden (Codec): no token, so the order is reported failed.
    assertNull(AccessToken.fetchInstance(RuntimeEnvironment.getApplication(), "k", "s"));
    // Result 667 marks the recharge failed, so the points go back and the balance is 50 again.
    assertEquals(1, FlowApi.reportOrderResult(orderId, "", "", 667).getCode());
    assertEquals(50, FlowApi.fetchMyPoint().getTotal());
    // An order id the server never issued gets code 0.
    assertEquals(0, FlowApi.reportOrderResult("no-such-order", "", "", 667).getCode());
  }

  @Test
  public void lackingPointsAreOfferedForSaleAndAPaidOrderAddsThem() {
    useImei("860000000000004");
    HttpResult lack = FlowApi.reportPointChange(3, null, "F007", "13012345678");
    // Code 6 means too few points; 1450 points cost 14.5, that is 100 points per unit.
    assertEquals(6, lack.getCode());
    assertEquals(1450, lack.getJson().optInt("lackPoints"));
    assertEquals(14.5, lack.getJson().optDouble("money"), 0.001);

    HttpResult buy = FlowApi.buyPoints(100);
    PointProduct product = (PointProduct) buy.getExtra();
    assertEquals(1.0, product.getPrice(), 0.001);
    // Result 668 adds nothing; only 666, below, adds the 100 points.
    FlowApi.reportOrderResult(product.getExpandInfo(), "PAY1", "", 668);
    assertEquals(50, FlowApi.fetchMyPoint().getTotal());
    HttpResult paid = FlowApi.buyPoints(100);
    FlowApi.reportOrderResult(((PointProduct) paid.getExtra()).getExpandInfo(), "PAY2", "", 666);
    assertEquals(150, FlowApi.fetchMyPoint().getTotal());
    // Buying zero points is refused with code 0.
    assertEquals(0, FlowApi.buyPoints(0).getCode());
  }

  @Test
  public void pointHistoryPagesNewestFirst() {
    useImei("860000000000005");
    FlowApi.reportPointChange(1, null, null, null);
    FlowApi.reportPointChange(6, null, null, null);
    FlowApi.reportPointChange(11, null, null, null);
    FlowApi.reportPointChange(9, null, null, null);
    FlowApi.reportPointChange(12, null, null, null); // scratch card: costs 10, may win points
    ArrayList items = new ArrayList();
    // The first page is full, so more remain; the second call starts where the first ended.
    assertTrue(FlowApi.fetchPointDetails(items, 0).isHasMore());
    assertFalse(FlowApi.fetchPointDetails(items, items.size()).isHasMore());
    assertTrue(items.size() >= 6);
    // Ids are numeric, and the newest entry, first in the list, has the largest.
    int newest = Integer.parseInt(((PointItem) items.get(0)).getId());
    assertTrue(newest > Integer.parseInt(((PointItem) items.get(items.size() - 1)).getId()));
  }

  @Test
  public void scratchCardCostsPointsAndAPhonePrizeNeedsANumber() {
    useImei("860000000000006");
    HttpResult draw = FlowApi.reportPointChange(12, null, null, null);
    assertEquals(1, draw.getCode());
    // Won points count only when resultType is 1.
    int won = draw.getJson().optInt("resultType") == 1 ? draw.getJson().optInt("availablePoints") : 0;
    assertEquals(50 - 10 + won, draw.getTotal());
    assertEquals(1, FlowApi.submitResult(draw.getJson().optString("orderNo")).getCode());
    assertEquals(0, FlowApi.submitPhoneNo(null).getCode()); // it sends no number
  }

  @Test
  public void unicomProductsByAreaOrPhoneAndAnOrderNeedsTheSmsCode() {
    ArrayList byArea = new ArrayList();
    HttpResult area = FlowApi.fetchProductList(null, "1844", 44, 1, byArea);
    // The carrier's result code comes back in getUrl(); "0000" is the success code.
    assertEquals("0000", area.getUrl());
    assertEquals(6, byArea.size());
    assertFalse(area.isHasMore());
    ArrayList byPhone = new ArrayList();
    FlowApi.fetchProductList("13012345678", "1844", 0, 1, byPhone);
    assertEquals(5, byPhone.size());
    // A 139 number gets code 2001 rather than a product list.
    assertEquals("2001", FlowApi.fetchProductList("13912345678", "1844", 0, 1, new ArrayList()).getUrl());

    String phone = "13012345678";
    assertEquals("0000", FlowApi.requestRandomNum(phone).getUrl());
    ProductOrder product = (ProductOrder) byPhone.get(0);
    String code = stub.server.smsCode(phone);
    // Chosen so it can never equal the real code.
    String wrong = code.equals("000000") ? "111111" : "000000";
    assertEquals(2, FlowApi.orderActivityProduct(product, phone, wrong, "sign").getCode());
    HttpResult ordered = FlowApi.orderActivityProduct(product, phone, code, "sign");
    assertEquals(1, ordered.getCode());
    // The uniqueId sent to the server is returned in getUrl() and also set on the product.
    assertEquals(ordered.getUrl(), stub.server.woOrders.get(0).optString("uniqueId"));
    assertEquals(ordered.getUrl(), ReflectionHelpers.getField(product, "uniqueId"));
    assertEquals(2, FlowApi.orderActivityProduct(product, phone, code, "sign").getCode()); // a code is used once
  }

  @Test
  public void jsonPostKeepsChineseText() {
    JsonHttp.postJson("http://feedback.example/feedback", new BasicNameValuePair("deviceId", "860000000000009"),
        new BasicNameValuePair("content", "参数1"));
    // The stub files feedback under deviceId; the Chinese text must arrive unchanged.
    assertEquals(Arrays.asList("参数1"), stub.server.feedback.get("860000000000009"));
  }

  @Test
  public void postBytesSendsASerializedObjectAsItIs() throws Exception {
    ByteArrayOutputStream object = new ByteArrayOutputStream();
    ObjectOutputStream out = new ObjectOutputStream(object);
    out.writeObject(Integer.valueOf(50));
    out.close();
    byte[] body = object.toByteArray();
    // A one-slot array, because the handler lambda can only capture an effectively final variable.
    byte[][] got = new byte[1][];
    HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    server.createContext("/", ex -> {
      got[0] = ex.getRequestBody().readAllBytes();
      ex.sendResponseHeaders(200, 2);
      ex.getResponseBody().write("ok".getBytes());
      ex.close();
    });
    server.start();
    // Points the proxy at this server instead of the rule's; the rule's after() restores the port.
    System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    try {
      // The host is never resolved; the request goes to the proxy, which is this server.
      assertEquals("ok", new HttpClientUtil().postBytes("http://flow-api.example/ip-api/api/object.action", body));
    } finally {
      server.stop(0);
    }
    // The handler stores the body before it replies, so it is filled once postBytes returns.
    assertArrayEquals(body, got[0]);
  }

  /** HTTPS through the proxy layers TLS on the proxy's socket; the host name is checked there as well. */
  @Test
  public void aLayeredHttpsSocketChecksTheHostName() throws Exception {
    // An empty key store: no certificate is trusted, so no handshake could succeed.
    KeyStore none = KeyStore.getInstance(KeyStore.getDefaultType());
    none.load(null, null);
    List<String> checked = new ArrayList<>();
    // This verifier only records the host and never touches the socket, so no handshake starts and
    // a silent proxy socket is enough.
    X509HostnameVerifier verifier = new X509HostnameVerifier() {
      public void verify(String host, SSLSocket ssl) {
        checked.add(host);
      }
      public void verify(String host, X509Certificate cert) {}
      public void verify(String host, String[] cns, String[] subjectAlts) {}
      public boolean verify(String host, SSLSession session) {
        return false;
      }
    };
    // Backlog 2, one connection for each factory; they are never accepted, only queued.
    try (ServerSocket proxy = new ServerSocket(0, 2, InetAddress.getLoopbackAddress())) {
      for (SSLSocketFactory factory : new SSLSocketFactory[] {new SystemTrustSSLSocketFactory(none), new TlsSocketFactory(none)}) {
        factory.setHostnameVerifier(verifier);
        // True closes the plain socket along with the TLS one.
        factory.createSocket(new Socket(proxy.getInetAddress(), proxy.getLocalPort()), "flow-api.example", 443, true).close();
      }
    }
    // Both factories must check the host on the layered socket, once each.
    assertEquals(Arrays.asList("flow-api.example", "flow-api.example"), checked);
  }

  @Test
  public void gamesPageAndInstallsAreReportedAndRewardedOnce() {
    useImei("860000000000008");
    ArrayList groups = new ArrayList();
    // A page's total is the offset of the next page: 4 here.
    HttpResult page1 = FlowApi.fetchGameList(groups, 0);
    assertTrue(page1.isHasMore());
    assertEquals(4, page1.getTotal());
    HttpResult page2 = FlowApi.fetchGameList(groups, page1.getTotal());
    assertFalse(page2.isHasMore());
    assertEquals(3, groups.size());
    assertEquals(2, ((CardGroup) groups.get(1)).getType());

    ArrayList market = new ArrayList();
    assertTrue(FlowApi.fetchMarketGames(market, 0, 80013).isHasMore());
    assertFalse(FlowApi.fetchMarketGames(market, market.size(), 80013).isHasMore());
    assertEquals(9, market.size());

    FlowApi.reportApp("G1", 1, 28);
    assertEquals("G1", stub.server.reports.get(0).optString("appid"));
    // The first install reward brings 50 to 70; a second claim for the same app gets code 8.
    assertEquals(70, FlowApi.reportPointChange(111, "G1", null, null).getTotal());
    assertEquals(8, FlowApi.reportPointChange(111, "G1", null, null).getCode());
  }
}
