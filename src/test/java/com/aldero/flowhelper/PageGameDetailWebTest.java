package com.aldero.flowhelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.aldero.action.ItemLauncher;
import com.aldero.cache.db.ListCache;
import com.aldero.model.Game;
import com.aldero.service.DownloadFileService;
import com.aldero.traffic.FileDownloader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowAlertDialog;

/** A point game's detail page: opened from its list item, its page, and its action by install state. */
@RunWith(RobolectricTestRunner.class)
public class PageGameDetailWebTest {
  private static final String DETAIL = "http://file.cdn.example/detail/pointgame3.html";
  private static final String PKG = "com.example.pointgame3";
  private Application app;
  private Game game;

  @Before
  public void setUp() throws Exception {
    // Cleared so the download list holds only what this test adds.
    ReflectionHelpers.setStaticField(ListCache.class, "instance", null);
    app = RuntimeEnvironment.getApplication();
    game = new Game();
    game.setGameId("G3");
    game.setGameName("积分游戏3");
    game.setPackageName(PKG);
    game.setApkName("pointgame3.apk");
    game.setDownloadUrl("/apk/pointgame3.apk");
    game.setPoint(10);
    game.setSharePoint(5);
    game.setTitle(DETAIL);
  }

  /** The list item opens the detail page (ItemLauncher), which is then built from that intent. */
  private PageGameDetailWeb open() {
    // launch reports the install state: 2 opens this detail page, 3 hands the saved apk to the
    // installer, and 4 starts the installed app.
    assertEquals(2, new ItemLauncher(app, game).launch());
    Intent intent = shadowOf(app).getNextStartedActivity();
    assertEquals(PageGameDetailWeb.class.getName(), intent.getComponent().getClassName());
    return Robolectric.buildActivity(PageGameDetailWeb.class, intent).setup().get();
  }

  private static String action(PageGameDetailWeb page) {
    return ((Button) page.findViewById(R.id.game_btn_action)).getText().toString();
  }

  @Test
  public void showsTheGamePageAndItsActionByInstallState() {
    PageGameDetailWeb page = open();
    assertEquals(DETAIL, shadowOf((WebView) page.findViewById(R.id.game_wv_detail)).getLastLoadedUrl());
    assertEquals("积分游戏3", ((TextView) page.findViewById(R.id.header_headertv)).getText().toString());
    // The buttons show the game's points: point 10 gives "下载 +10" and sharePoint 5 gives "分享 +5".
    assertEquals("下载 +10", action(page));
    assertEquals("分享 +5", ((Button) page.findViewById(R.id.game_btn_share)).getText().toString());

    // Every later page is built from this same intent, so only the package manager's state differs
    // between them.
    Intent detail = page.getIntent();

    PackageInfo apk = new PackageInfo();
    apk.packageName = PKG;
    // An archive registered at the save path plus the apk name is enough for the game to count as
    // downloaded.
    String apkPath = FileDownloader.getSavePath(app) + "pointgame3.apk";
    shadowOf(app.getPackageManager()).setPackageArchiveInfo(apkPath, apk);
    assertEquals("安装", action(Robolectric.buildActivity(PageGameDetailWeb.class, detail).setup().get()));
    assertEquals(3, new ItemLauncher(app, game).launch()); // downloaded: the installer gets the apk
    Intent install = shadowOf(app).getNextStartedActivity();
    assertEquals("application/vnd.android.package-archive", install.getType());
    assertTrue(install.getData().getPath().endsWith("pointgame3.apk"));

    PackageInfo installed = new PackageInfo();
    installed.packageName = PKG;
    installed.applicationInfo = new ApplicationInfo();
    installed.applicationInfo.packageName = PKG;
    shadowOf(app.getPackageManager()).installPackage(installed);
    ResolveInfo main = new ResolveInfo();
    main.activityInfo = new ActivityInfo();
    main.activityInfo.packageName = PKG;
    main.activityInfo.name = PKG + ".Main";
    // Registering a launcher activity lets the installed package be started. The started component
    // is then checked against this name.
    shadowOf(app.getPackageManager()).addResolveInfoForIntent(
        new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(PKG), main);
    assertEquals("打开", action(Robolectric.buildActivity(PageGameDetailWeb.class, detail).setup().get()));
    assertEquals(4, new ItemLauncher(app, game).launch()); // installed: launched
    assertEquals(PKG + ".Main", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
  }

  @Test
  public void theDownloadActionStartsTheDownloadThatTheListFollows() {
    PageGameDetailWeb page = open();
    page.findViewById(R.id.game_btn_action).performClick();
    AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    // Idle so the work posted by the dialog's click starts the service.
    shadowOf(Looper.getMainLooper()).idle();
    Intent service = shadowOf(app).getNextStartedService();
    assertEquals(DownloadFileService.class.getName(), service.getComponent().getClassName());
    // The relative download url is joined to the server base.
    assertEquals("http://203.0.113.10:8085/Server/apk/pointgame3.apk", service.getStringExtra("url"));
    assertTrue(ListCache.getInstance().getList("download_list").contains(game));
  }
}
