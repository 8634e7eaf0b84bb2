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

	private AppConstants2() {
	}

	private static void addType(String name, int id) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("name", name);
		map.put("id", String.valueOf(id));
		packageTypes.add(map);
	}
}
