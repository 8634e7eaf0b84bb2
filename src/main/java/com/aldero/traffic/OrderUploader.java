package com.aldero.traffic;

import android.os.Handler;

import com.aldero.concurrent.ExecutorHolder;
import com.aldero.model.HttpResult;

import org.json.JSONObject;

/**
 * Sends an order request to the server on a worker thread and hands the answer to the handler as
 * what = RESULT, arg1 = the mode, obj = the HttpResult (null if the mode is unknown).
 * Mode 1 buys points ({"points"}); mode 8 reports a cached order result ({"extNo", "orderNo", "code"}).
 */
public final class OrderUploader {
	/**
	 * Callers match msg.what against this, and arg1 tells which mode answered.
	 */
	public static final int RESULT = -940;

	private final Handler handler;

	public OrderUploader(Handler handler) {
		this.handler = handler;
	}

	public void startTask(final int mode, final JSONObject params) {
		ExecutorHolder.getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				HttpResult result = null;
				if (mode == 1) {
					// A missing "points" is sent as 0.
					result = FlowApi.buyPoints(params.optInt("points"));
				} else if (mode == 8) {
					// A missing orderNo is passed as null, while a missing extNo is passed as "".
					result = FlowApi.reportOrderResult(params.optString("extNo"), params.optString("orderNo", null), "",
							params.optInt("code"));
				}
				// Sent for every mode, so the handler always hears back. It arrives on the
				// handler's own thread.
				handler.obtainMessage(RESULT, mode, 0, result).sendToTarget();
			}
		});
	}
}
