package com.aldero.firewall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.aldero.bean.AppTrafficInfo;
import com.aldero.cache.db.FlowRateDao;
import com.aldero.flowhelper.PageDailyFlowrate;
import com.aldero.flowhelper.R;
import com.aldero.flowhelper.host.Run;
import com.aldero.flowhelper.host.ShadowUidTrafficStats;
import com.aldero.myfragment.FlowrateFireWallFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowUidTrafficStats.class)
public class FirewallTest {
  private final Application app = RuntimeEnvironment.getApplication();
  private ActivityController<PageDailyFlowrate> page;

  @After
  public void tearDown() {
    // Root access follows this property. Clearing it makes the next test start without root.
    System.clearProperty("flowhelper.root");
    if (page != null) page.pause().stop().destroy(); // the tab's fragment is one instance for every page
  }

  /** PageDailyFlowrate as PageSetting opens it (urlFrom 1: the firewall tab), its list loaded; returns the list. */
  private ListView showFirewall() throws InterruptedException {
    page = Robolectric.buildActivity(PageDailyFlowrate.class, new Intent().putExtra("urlFrom", 1)).setup();
    View root = FlowrateFireWallFragment.getInstance().getView();
    // Waits up to 250 × 20 ms = 5 s for the background load to hide the loading view, idling so
    // its result is posted. The idle after the loop runs the list update.
    for (int i = 0; i < 250 && root.findViewById(R.id.loadingView).getVisibility() == View.VISIBLE; i++) {
      Thread.sleep(20);
      shadowOf(Looper.getMainLooper()).idle();
    }
    shadowOf(Looper.getMainLooper()).idle();
    return root.findViewById(R.id.listView);
  }

  private int rowOf(ListView list, String pkg) {
    for (int i = 0; i < list.getAdapter().getCount(); i++)
      if (pkg.equals(((AppTrafficInfo) list.getAdapter().getItem(i)).name)) return i;
    throw new AssertionError(pkg + " not listed");
  }

  @Test
  public void aMobileToggleBlocksTheAppsUidThroughTheRootShell() throws Exception {
    // "granted" makes the root shell accept the script.
    System.setProperty("flowhelper.root", "granted");
    Run.installApp(app, "com.example.browser", 10051, "浏览器");
    Run.installApp(app, "com.example.chat", 10052, "聊天");
    ShadowUidTrafficStats.setUidBytes(10051, 3072, 1024);
    ReflectionHelpers.setStaticField(FlowRateDao.class, "instance", null); // it keeps the first test's application
    FlowRateDao.getInstance(app).addTraffic("com.example.browser", "浏览器", 0, 0, 0, 0, "3-5"); // the baseline
    FlowRateDao.getInstance(app).addTraffic("com.example.browser", "浏览器", 1024, 2048, 3072, 1024, "3-5");
    ListView list = showFirewall();
    int row = rowOf(list, "com.example.browser");
    View view = list.getAdapter().getView(row, null, list);
    assertEquals("浏览器", ((TextView) view.findViewById(R.id.tv_app_name)).getText().toString());
    // 3072 + 1024 = 4096 bytes shows as "4K". Today's 1024 + 2048 = 3072 shows as "3K".
    assertEquals("4K", ((TextView) view.findViewById(R.id.tv_upload)).getText().toString()); // 累计
    assertEquals("3K", ((TextView) view.findViewById(R.id.tv_download)).getText().toString()); // 今日: the mobile bytes recorded today

    // toggle1 is the mobile switch. The script gets one REJECT in flowhelper-3g for this uid only,
    // with no wifi rule and nothing for other uids.
    view.findViewById(R.id.imageview_toggle1).performClick();
    String script = RootShell.lastScript;
    assertTrue(script, script.contains("$IPT -A flowhelper-3g -m owner --uid-owner 10051 -j REJECT\n"));
    assertFalse(script, script.contains("--uid-owner 10052"));
    assertFalse(script, script.contains("-A flowhelper-wifi -m owner"));
    assertTrue(((AppTrafficInfo) list.getAdapter().getItem(row)).mobileBlocked);
    // saved: the next list shows the toggle set
    AppTrafficInfo again = (AppTrafficInfo) ActivityTracker.collect(page.get()).get(rowOf(list, "com.example.browser"));
    assertTrue(again.mobileBlocked);
    assertFalse(again.wifiBlocked);
  }

  @Test
  public void withoutRootTheToggleIsRefusedAndChangesNothing() throws Exception {
    Run.installApp(app, "com.example.browser", 10051, "浏览器");
    // Cleared so assertNull below proves no script ran.
    RootShell.lastScript = null;
    ListView list = showFirewall();
    int row = rowOf(list, "com.example.browser");
    list.getAdapter().getView(row, null, list).findViewById(R.id.imageview_toggle2).performClick();
    assertEquals("您的手机没有root,不能使用防火墙", ShadowToast.getTextOfLatestToast());

    // "denied" gives a different refusal message from having no root at all.
    System.setProperty("flowhelper.root", "denied");
    list.getAdapter().getView(row, null, list).findViewById(R.id.imageview_toggle2).performClick();
    assertEquals("请允许获取root权限后重试", ShadowToast.getTextOfLatestToast());
    assertFalse(((AppTrafficInfo) list.getAdapter().getItem(row)).wifiBlocked);
    assertNull(RootShell.lastScript);
  }

  @Test
  public void buildsTheChainsAndOneRejectRulePerBlockedUid() {
    // Each uid list is "|"-terminated: the first is blocked on mobile, the second on wifi. rmnet+
    // traffic goes through flowhelper-3g and wlan+ through flowhelper-wifi.
    String script = FirewallRules.buildScript("/data/bin/iptables", "10051|10060|", "10052|");
    assertTrue(script.startsWith("IPT=/data/bin/iptables\n"));
    assertTrue(script.contains("$IPT -I OUTPUT -j flowhelper\n"));
    assertTrue(script.contains("$IPT -A flowhelper -o rmnet+ -j flowhelper-3g\n"));
    assertTrue(script.contains("$IPT -A flowhelper -o wlan+ -j flowhelper-wifi\n"));
    assertTrue(script.contains("$IPT -A flowhelper-3g -m owner --uid-owner 10051 -j REJECT\n"));
    assertTrue(script.contains("$IPT -A flowhelper-3g -m owner --uid-owner 10060 -j REJECT\n"));
    assertTrue(script.contains("$IPT -A flowhelper-wifi -m owner --uid-owner 10052 -j REJECT\n"));
    assertFalse(script.contains("flowhelper-wifi -m owner --uid-owner 10051"));
    // Empty lists still build the chains but add no REJECT rule.
    assertFalse(FirewallRules.buildScript("/data/bin/iptables", "", "").contains("REJECT"));
  }
}
