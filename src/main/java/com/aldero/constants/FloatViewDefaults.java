package com.aldero.constants;

/** Defaults of the speed float view that MonitorService uses when no setting is stored. */
public final class FloatViewDefaults {
	/**
	 * These equal AppConstants.DEFAULT_REFRESH_TIME and baseTextSize; change both places together.
	 */
	public static final int DEFAULT_UPDATE_INTERVAL = 4000;
	public static final float FLOAT_VIEW_DEFAULT_TEXT_SIZE = 10.0F;

	private FloatViewDefaults() {
	}
}
