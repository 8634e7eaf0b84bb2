package com.aldero.constants;

import android.content.Context;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Screen sizes (filled by init from the display metrics), dialog sizes and the download folder; defaults of the
 * float view and the sub-package names that FlowrateParser looks for in a balance SMS.
 */
public final class AppConstants {
	/** Download folder on external storage, without a trailing separator. */
	public static final String DOWNLOAD_DIR = Environment.getExternalStorageDirectory().getPath() + "/flowhelper/download";

	/**
	 * These stay zero until MonitorApplication.onCreate calls init, so read them only after that.
	 */
	public static int screenWidth = 0;
	public static int screenHeight = 0;
	/**
	 * screenDensity and scale both take metrics.density, so the two always hold the same value.
	 */
	public static float screenDensity = 1.0F;
	public static float scale = 1.0F;
	/** Size of the dialogs' content container: nine tenths of the screen width, height by content. */
	public static int layoutWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
	public static int layoutHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

	/** Float view refresh interval in ms. */
	public static final int DEFAULT_REFRESH_TIME = 4000;
	/** Float view base text size. */
	public static final float baseTextSize = 10.0F;
	/** Font size that the font seek bar's offset is added to. */
	public static final int FONT_START = 10;

	/**
	 * Package names as carriers write them in a balance SMS, each with its type id: 0 idle, 8 national, 9 other.
	 */
	public static final ArrayList<HashMap<String, String>> packageTypes = new ArrayList<HashMap<String, String>>();

	static {
		// The words of FlowrateParser's idleRegex, nationalRegex and seasonRegex.
		addType("闲时", 0);
		addType("夜间", 0);
		addType("随意玩", 0);
		addType("夜聊", 0);
		addType("夜猫", 0);
		addType("国内", 8);
		addType("季包", 9);
		addType("半年包", 9);
	}

	private AppConstants() {
	}

	/**
	 * Calling init again recomputes every size from the current display metrics.
	 */
	public static void init(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		screenDensity = metrics.density;
		scale = metrics.density;
		// Integer division: a 1080-pixel-wide screen gives 972.
		layoutWidth = screenWidth * 9 / 10;
		layoutHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
	}

	/**
	 * The id is stored as a string, so readers must parse "id" back to an int.
	 */
	private static void addType(String name, int id) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("name", name);
		map.put("id", String.valueOf(id));
		packageTypes.add(map);
	}
}
