package com.aldero.constants;

import android.content.Context;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

/** Screen sizes (filled by init from the display metrics), dialog sizes and the download folder. */
public final class AppConstants {
	/** Download folder on external storage, without a trailing separator. */
	public static final String DOWNLOAD_DIR = Environment.getExternalStorageDirectory().getPath() + "/flowhelper/download";

	public static int screenWidth = 0;
	public static int screenHeight = 0;
	public static float screenDensity = 1.0F;
	public static float scale = 1.0F;
	/** Size of the dialogs' content container: nine tenths of the screen width, height by content. */
	public static int layoutWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
	public static int layoutHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

	private AppConstants() {
	}

	public static void init(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		screenDensity = metrics.density;
		scale = metrics.density;
		layoutWidth = screenWidth * 9 / 10;
		layoutHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
	}
}
