/*
 * Redraws FlowrateWaterWave on message 0 and reposts that message every 80 ms while the wave's
 * running flag stays set.
 */
package com.aldero.customview;

import android.os.Handler;
import android.os.Message;

final class WaveHandler extends Handler {
	final FlowrateWaterWave owner;

	WaveHandler(FlowrateWaterWave wave) {
		owner = wave;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == 0) {
			owner.invalidate();
			if (owner.running) {
				owner.handler.sendEmptyMessageDelayed(0, 80);
			}
		}
	}
}
