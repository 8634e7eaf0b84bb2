package com.aldero.service;

import android.content.Context;

/**
 * Uploads what waits to be sent: the orders whose results the server has not yet had (MonitorService's -988,
 * uploadPendingOrders). FlowMonitorBroadcast starts it on screen and boot events while fewer than two downloads run.
 */
public final class UploadService {

	private UploadService() {
	}

	public static void start(Context context) {
		// Only posts -988 to the service handler. The context is not used.
		MonitorService.sendCommand(-988);
	}
}
