package com.aldero.data.cache;

import com.aldero.flowmonitor.FlowSettings;

/** In-memory state of the last calibration and share, and the package total from the settings. */
public class FlowCache {
	private final FlowSettings settings;
	private long adjustTime = 0;
	private int adjustState = 0;
	private String shareGameId = null;

	/**
	 * Takes the FlowSettings that MonitorApplication shares, so both read the same settings.
	 */
	public FlowCache(FlowSettings settings) {
		this.settings = settings;
	}

	public void setAdjustTime(long adjustTime) {
		this.adjustTime = adjustTime;
	}

	public void setAdjustState(int adjustState) {
		this.adjustState = adjustState;
	}

	public void setShareGameId(String shareGameId) {
		this.shareGameId = shareGameId;
	}

	/** The package total in bytes. */
	public long getTotalFlow() {
		// Read from the settings on every call and not cached here, so it follows setting changes.
		return settings.getTotalDataAmount();
	}
}
