package com.aldero.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.aldero.cache.db.ListCache;
import com.aldero.http.HttpClientUtil;
import com.aldero.listener.WebDownloadListener;
import com.aldero.model.Game;
import com.aldero.stub.StubServerRule;
import com.aldero.traffic.DownloadHelper;
import com.aldero.traffic.FileDownloader;

import org.apache.http.HttpEntity;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/** Downloads from the stand-in through DownloadFileService and FileDownloader: the file, its states, its install. */
@RunWith(RobolectricTestRunner.class)
public class DownloadFileServiceTest {
  private static final String URL = "http://203.0.113.10:8085/Server/apk/m1.apk";
  /**
   * The bytes the rule serves for URL; the saved file must match them exactly.
   */
  private static final File SERVED = new File("stubs/com/aldero/stub/data/files/203.0.113.10/Server/apk/m1.apk");
  @Rule
  public final StubServerRule stub = new StubServerRule();
  private Application app;

  @Before
  public void appWithStorage() {
    app = RuntimeEnvironment.getApplication();
    // Gives both directories free blocks, so any free-space check on them sees room to write.
    ShadowStatFs.registerStats(app.getFilesDir(), 100000, 100000, 100000);
    ShadowStatFs.registerStats(android.os.Environment.getDataDirectory(), 100000, 100000, 100000);
  }

  /**
   * The download broadcasts, in the order sent; each carries its state in "type".
   */
  private List<Intent> states() {
    List<Intent> states = new java.util.ArrayList<Intent>();
    for (Intent i : shadowOf(app).getBroadcastIntents()) {
      if ("com.idiantech.flowhelper.action.down".equals(i.getAction())) {
        states.add(i);
      }
    }
    return states;
  }

  @Test
  public void downloadsTheFileWithItsStatesNotificationAndInstall() throws Exception {
    String savePath = FileDownloader.getSavePath(app) + "m1.apk";
    Intent start = new Intent(app, DownloadFileService.class).putExtra("url", URL)
        .putExtra("savePath", savePath).putExtra("notificationId", 4321);
    Robolectric.buildService(DownloadFileService.class, start).create().startCommand(0, 1);
    // Waits up to 250 × 20 ms = 5 s, because the download does not finish within startCommand.
    for (int i = 0; i < 250 && shadowOf(app).peekNextStartedActivity() == null; i++) { // the install follows the done state
      Thread.sleep(20);
    }
    assertArrayEquals(Files.readAllBytes(SERVED.toPath()), Files.readAllBytes(new File(savePath).toPath()));
    List<Intent> states = states();
    // Only the first and last states are pinned, so the number of progress broadcasts between them
    // may vary.
    assertEquals(6, states.get(0).getIntExtra("type", -1));
    Intent done = states.get(states.size() - 1);
    assertEquals(1, done.getIntExtra("type", -1));
    assertEquals("100", done.getStringExtra("process_progress"));
    assertEquals(URL, done.getStringExtra("url"));
    NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    assertTrue(shadowOf(nm).getNotification(4321).extras.getString("android.text").contains("下载完成"));
    Intent install = shadowOf(app).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, install.getAction());
    assertEquals("application/vnd.android.package-archive", install.getType());
    assertEquals(savePath, install.getData().getPath());
  }

  @Test
  public void aWebDownloadIsSavedUnderTheLastNameOfItsPath() {
    WebDownloadListener listener = new WebDownloadListener(app);
    // The query string is dropped: ".../m1.apk?from=web" is saved as "m1.apk".
    listener.onDownloadStart(URL + "?from=web", "", null, "application/vnd.android.package-archive", 1000);
    assertTrue(shadowOf(app).getNextStartedService().getStringExtra("savePath").endsWith("/m1.apk"));
    // A trailing slash still yields the last non-empty segment: ".../pointgame1/" gives
    // "pointgame1".
    listener.onDownloadStart("http://file.cdn.example/apk/pointgame1/", "", null, "text/html", 1000);
    assertTrue(shadowOf(app).getNextStartedService().getStringExtra("savePath").endsWith("/pointgame1"));
  }

  @Test
  public void resumesAPartialFileFromItsLengthToTheEnd() throws Exception {
    byte[] served = Files.readAllBytes(SERVED.toPath());
    File part = new File(app.getFilesDir(), "part.apk");
    Files.write(part.toPath(), new byte[1000]); // a first part that the server's bytes would overwrite
    HttpEntity entity = HttpClientUtil.getRangeEntity(URL, null);
    new FileDownloader().download(app, entity.getContent(), part.getPath(), entity.getContentLength(), 1, URL, 1);
    byte[] got = Files.readAllBytes(part.toPath());
    // 1000 kept bytes plus served.length − 1000 written after them add up to the served length.
    assertEquals(served.length, got.length);
    assertArrayEquals(new byte[1000], Arrays.copyOf(got, 1000)); // kept, not fetched again
    assertArrayEquals(Arrays.copyOfRange(served, 1000, served.length), Arrays.copyOfRange(got, 1000, got.length));
  }

  /** Listed games that the server sends without a package name are told apart by their ids. */
  @Test
  public void twoGamesWithoutPackageNamesAreBothKeptInTheDownloadList() {
    // Drops the cached list so it holds only the games added here.
    ReflectionHelpers.setStaticField(ListCache.class, "instance", null);
    for (String id : new String[] {"G1", "G2"}) {
      Game game = new Game();
      game.setGameId(id);
      game.setPackageName("");
      game.setDownloadUrl("http://file.cdn.example/apk/pointgame" + id.substring(1) + ".apk");
      DownloadHelper.download(game, app);
    }
    // Both entries survive; neither replaces the other.
    assertEquals(2, ListCache.getInstance().getList("download_list").size());
  }

  @Test
  public void aFailedDownloadTellsTheListItPaused() throws Exception {
    // A path the server has no file for.
    String url = "http://203.0.113.10:8085/Server/apk/none.apk";
    Intent start = new Intent(app, DownloadFileService.class).putExtra("url", url)
        .putExtra("savePath", new File(app.getFilesDir(), "none.apk").getPath());
    Robolectric.buildService(DownloadFileService.class, start).create().startCommand(0, 1);
    for (int i = 0; i < 250 && states().isEmpty(); i++) {
      Thread.sleep(20);
    }
    assertEquals(3, states().get(0).getIntExtra("type", -1));
    // A failed download leaves no file behind.
    assertFalse(new File(app.getFilesDir(), "none.apk").exists());
  }
}
