package com.aldero.image;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.ImageView;

import org.robolectric.RuntimeEnvironment;

import com.aldero.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Images come through HttpClientUtil and the proxy setting, and stay cached in memory and in files. */
@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {
  private StubServer server;
  private final String closedPort = System.getProperty("http.proxyPort");

  @Before
  public void startServer() throws Exception {
    server = StubServer.start(0);
    System.setProperty("http.proxyHost", "127.0.0.1");
    System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
  }

  @After
  public void stopServer() {
    server.stop();
    System.setProperty("http.proxyPort", closedPort);
  }

  static void waitForImage(ImageView view) throws InterruptedException {
    for (int i = 0; i < 250 && view.getDrawable() == null; i++) {
      Thread.sleep(20);
      shadowOf(Looper.getMainLooper()).idle();
    }
  }

  @Test
  public void loadsOnceThenServesFromItsCaches() throws Exception {
    Context context = RuntimeEnvironment.getApplication();
    String icon = "http://203.0.113.10:8085/Server/icons/m1.png";
    ImageView first = new ImageView(context);
    new ImageLoader(context, 1).DisplayImage(icon, first);
    waitForImage(first);
    assertNotNull(first.getDrawable());

    server.stop(); // the host is gone: what shows now comes from the caches
    ImageView again = new ImageView(context);
    new ImageLoader(context, 1).DisplayImage(icon, again);
    assertNotNull(again.getDrawable()); // memory, at once
    assertNotNull(new ImageLoader(context, 1).getBitmapFromCacheFile(icon)); // file cache of kind 1
    assertNull(new ImageLoader(context).getBitmapFromCacheFile(icon)); // another kind keeps its own files
    server = StubServer.start(0);
  }

  @Test
  public void aMissingImageIsNotCached() throws Exception {
    Context context = RuntimeEnvironment.getApplication();
    String missing = "http://file.cdn.example/images/none.jpg";
    ImageLoader loader = new ImageLoader(context);
    ImageView view = new ImageView(context);
    loader.DisplayImage(missing, view);
    for (int i = 0; i < 50; i++) {
      Thread.sleep(20);
      shadowOf(Looper.getMainLooper()).idle();
    }
    assertNull(view.getDrawable());
    assertNull(loader.getBitmapFromCacheFile(missing));
  }
}
