package com.aldero.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.provider.Settings;

import com.aldero.cache.db.ListCache;
import com.aldero.model.Game;
import com.aldero.service.ReportService;
import com.aldero.stub.StubServerRule;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Package broadcasts are matched against the cached lists and reported through ReportService to the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ModifyAppBroadcastTest {
  @Rule
  public final StubServerRule stub = new StubServerRule();
  private Application app;

  @Before
  public void setUp() throws Exception {
    // Clears the ListCache singleton so lists filled by one test are not seen by the next.
    ReflectionHelpers.setStaticField(ListCache.class, "instance", null);
    app = RuntimeEnvironment.getApplication();
    // Gives every run the same ANDROID_ID.
    Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "860000000000010");
  }

  private static Game game(String id, String pkg, int point) {
    Game g = new Game();
    g.setGameId(id);
    g.setPackageName(pkg);
    g.setPoint(point);
    return g;
  }

  private Intent deliver(String action, String pkg) throws InterruptedException {
    new ModifyAppBroadcast().onReceive(app, new Intent(action, Uri.parse("package:" + pkg)));
    Intent started = null;
    // The service may start later, so this polls up to 250 times at 20 ms, about 5 s. It returns
    // null if nothing started.
    for (int i = 0; i < 250 && (started = shadowOf(app).getNextStartedService()) == null; i++) {
      Thread.sleep(20);
    }
    return started;
  }

  private JSONObject report(Intent started) throws InterruptedException {
    // Counts first so the report returned is the one this command added, not an earlier one.
    int before = stub.server.reports.size();
    Robolectric.buildService(ReportService.class, started).create().startCommand(0, 1);
    for (int i = 0; i < 250 && stub.server.reports.size() == before; i++) {
      Thread.sleep(20);
    }
    return stub.server.reports.get(before);
  }

  @Test
  public void anInstalledPlayingGameIsMarkedAndReported() throws Exception {
    Game playing = game("g4", "com.example.playing", 0);
    ListCache.getInstance().getList("PLAYINGGAME").add(playing);
    PackageInfo info = new PackageInfo();
    info.packageName = "com.example.playing";
    info.applicationInfo = new ApplicationInfo();
    info.applicationInfo.packageName = "com.example.playing";
    // Registers the package with the package manager so the broadcast finds it installed.
    shadowOf(app.getPackageManager()).installPackage(info);

    Intent started = deliver(Intent.ACTION_PACKAGE_ADDED, "com.example.playing");
    assertEquals(ReportService.class.getName(), started.getComponent().getClassName());
    // The broadcast sets the cached game's tag to 2 before the report is sent.
    assertEquals(2, playing.getTag());
    JSONObject report = report(started);
    assertEquals("g4", report.getString("appid"));
    assertEquals(1, report.getInt("state"));
    assertEquals(4, report.getInt("appType"));
  }

  @Test
  public void aPointGameInstallClaimsItsPointsAndRemovalsAreReported() throws Exception {
    ListCache.getInstance().getList("point_game_list").add(game("p7", "com.example.pointgame", 20));
    ListCache.getInstance().getList("buttom_button_ads").add(game("b9", "com.example.cleaner", 0));

    Intent added = deliver(Intent.ACTION_PACKAGE_ADDED, "com.example.pointgame");
    // A point-game install carries the game id, whatapp 28, type 111 and the game's 20 points as
    // extras.
    assertEquals("p7", added.getStringExtra("strGoodsID"));
    assertEquals(28, added.getIntExtra("whatapp", 0));
    assertEquals(111, added.getIntExtra("type", 0));
    assertEquals(20, added.getIntExtra("point", 0));

    Intent removed = deliver(Intent.ACTION_PACKAGE_REMOVED, "com.example.cleaner");
    // Removing a game from "buttom_button_ads" carries whatesss 0 and is reported with appType 29.
    assertEquals(0, removed.getIntExtra("whatesss", -1));
    JSONObject report = report(removed);
    assertEquals("b9", report.getString("appid"));
    assertEquals(29, report.getInt("appType"));

    // The package is in no cached list, so after 300 ms no service may have started.
    new ModifyAppBroadcast().onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.other")));
    Thread.sleep(300);
    assertNull(shadowOf(app).getNextStartedService()); // a package of no list is not reported
  }
}
