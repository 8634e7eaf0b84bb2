package com.aldero.constants;

import java.util.ArrayList;
import java.util.HashMap;

/** Defaults of the float view and the sub-package names that FlowrateParser looks for in a balance SMS. */
public final class AppConstants2 {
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
		addType("闲时流量", 0);
		addType("夜间流量", 0);
		addType("国内流量", 8);
		addType("全国流量", 8);
		addType("省内流量", 9);
		addType("本地流量", 9);
	}

	private AppConstants2() {
	}

	private static void addType(String name, int id) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("name", name);
		map.put("id", String.valueOf(id));
		packageTypes.add(map);
	}
}
