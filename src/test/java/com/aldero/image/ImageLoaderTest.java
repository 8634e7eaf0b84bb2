package com.aldero.image;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.ImageView;

import com.aldero.stub.StubServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Images come through HttpClientUtil and the proxy setting, and stay cached in memory and in files. */
@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {
  @Rule
  public final StubServerRule stub = new StubServerRule();

  @Before
  public void emptyTheSharedMemoryCache() { // earlier tests' pages (the main screen's strip) fill it
    // memoryCache is static and shared by all loaders; a hit left by an earlier test would pass
    // without any fetch.
    ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(ImageLoader.class, "memoryCache").clear();
  }

  /**
   * Waits up to 250 × 20 ms = 5 s and returns without failing on a timeout.
   */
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
    // Kind 1 keeps its own file cache, apart from the one-argument loader's.
    new ImageLoader(context, 1).DisplayImage(icon, first);
    waitForImage(first);
    assertNotNull(first.getDrawable());

    // With the server stopped, any image shown must come from a cache.
    stub.server.stop(); // the host is gone: what shows now comes from the caches
    ImageView again = new ImageView(context);
    new ImageLoader(context, 1).DisplayImage(icon, again);
    // No wait here: a memory hit sets the drawable at once.
    assertNotNull(again.getDrawable()); // memory, at once
    assertNotNull(new ImageLoader(context, 1).getBitmapFromCacheFile(icon)); // file cache of kind 1
    assertNull(new ImageLoader(context).getBitmapFromCacheFile(icon)); // another kind keeps its own files
  }

  @Test
  public void aMissingImageIsNotCached() throws Exception {
    Context context = RuntimeEnvironment.getApplication();
    String missing = "http://file.cdn.example/images/none.jpg";
    ImageLoader loader = new ImageLoader(context);
    ImageView view = new ImageView(context);
    loader.DisplayImage(missing, view);
    // A fixed 1 s wait, since no drawable is expected to end it early.
    for (int i = 0; i < 50; i++) {
      Thread.sleep(20);
      shadowOf(Looper.getMainLooper()).idle();
    }
    assertNull(view.getDrawable());
    assertNull(loader.getBitmapFromCacheFile(missing));
  }
}
