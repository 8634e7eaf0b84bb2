package com.aldero.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.aldero.http.HttpClientUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpEntity;

/**
 * 图片加载器: 通过HttpClientUtil在后台下载图片, 缓存在内存和缓存目录的文件中
 */
public final class ImageLoader {

	/** Shared by every loader: the most recently used images, by URL. */
	private static final Map<String, Bitmap> memoryCache = Collections.synchronizedMap(
			new LinkedHashMap<String, Bitmap>(32, 0.75f, true) {
				@Override
				protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
					return size() > 64;
				}
			});
	/**
	 * The pool is shared by every loader, so at most three downloads run at once.
	 */
	private static final ExecutorService executor = Executors.newFixedThreadPool(3);

	/**
	 * The posts run on the main thread, where the bitmap is set on the view.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	/** The URL each view shows last, so a recycled row never gets an older row's image. */
	private final Map<ImageView, String> targets = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private final File cacheDir;
	private boolean bannerPic = false;

	public ImageLoader(Context context) {
		this(context, 0);
	}

	/** @param kind the file cache used: loaders of one kind (1 = icons) share their files */
	public ImageLoader(Context context, int kind) {
		// Kind 0 uses "images0", and kind 1 uses "images1".
		cacheDir = new File(context.getCacheDir(), "images" + kind);
		cacheDir.mkdirs();
	}

	/** A banner is stretched over the whole view. */
	public final void setBannerPic(boolean bannerPic) {
		this.bannerPic = bannerPic;
	}

	public final void DisplayImage(final String url, final ImageView imageView) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		if (bannerPic) {
			// This is only ever set. A non-banner loader leaves the view's scale type as it is.
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		}
		// The target is recorded before the cache lookup, so a load still running for an older URL
		// cannot replace this image.
		targets.put(imageView, url);
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap loaded = load(url);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// A failed load leaves the view as it was. A view that has since asked for
						// another URL is skipped.
						if (loaded != null && url.equals(targets.get(imageView))) {
							imageView.setImageBitmap(loaded);
						}
					}
				});
			}
		});
	}

	/** The image from the file cache only, or null when it was never loaded. */
	public final Bitmap getBitmapFromCacheFile(String url) {
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		File file = cacheFile(url);
		return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
	}

	/** One load of a URL at a time: a second request for it waits and takes the cached image. */
	private Bitmap load(String url) {
		// intern gives equal URLs one lock object. The lock is held through the download, so a
		// second request waits and then finds the memory entry.
		synchronized (url.intern()) {
			Bitmap bitmap = memoryCache.get(url);
			return bitmap != null ? bitmap : loadOnce(url);
		}
	}

	private Bitmap loadOnce(String url) {
		// The file cache is checked before any download.
		Bitmap bitmap = getBitmapFromCacheFile(url);
		if (bitmap == null) {
			File file = cacheFile(url);
			try {
				HttpEntity entity = HttpClientUtil.getRangeEntity(url, null);
				OutputStream out = new FileOutputStream(file);
				try {
					entity.writeTo(out);
				} finally {
					out.close();
				}
				// The bitmap is decoded from the written file, so the file cache and the memory
				// cache hold the same image.
				bitmap = BitmapFactory.decodeFile(file.getPath());
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A failed download or decode deletes the file, so the next request downloads again.
			if (bitmap == null) {
				file.delete();
			}
		}
		if (bitmap != null) {
			memoryCache.put(url, bitmap);
		}
		return bitmap;
	}

	private File cacheFile(String url) {
		return new File(cacheDir, url.replaceAll("[^A-Za-z0-9._-]", "_"));
	}
}
