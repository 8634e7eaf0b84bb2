/*
 * Wraps a receiver registered at runtime for a set of custom download and action broadcasts, and
 * passes each received intent to one IntentListener. Callers register with a context, set a
 * listener, and later unregister with the same context. Intents that arrive while no listener is
 * set are dropped.
 */
package com.aldero.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.aldero.listener.IntentListener;

public class DownStateNotify extends BroadcastReceiver {

	private IntentFilter filter = null;

	/**
	 * register sets registered and unregister clears it; active is public and is only cleared in
	 * this class.
	 */
	public boolean registered = false, active = false;

	private IntentListener listener = null;

	/**
	 * regist receiver.
	 */
	public final void register(Context context) {
		filter = new IntentFilter();
		filter.addAction("com.idiantech.flowhelper.down.done");
		filter.addAction("com.idiantech.flowhelper.action.start");
		filter.addAction("com.idiantech.flowhelper.action.pause");
		filter.addAction("com.idiantech.flowhelper.action.loading");
		filter.addAction("com.idiantech.flowhelper.action.done");
		filter.addAction("com.idiantech.flowhelper.action.cancel");
		filter.addAction("com.idiantech.flowhelper.action.down");
		filter.addAction("com.idiantech.flowhelper.action.low.flowrate.buy");
		// Priority 1000 places this receiver early when these actions are sent as ordered
		// broadcasts.
		filter.setPriority(1000);
		context.registerReceiver(this, filter);
		registered = true;
	}

	/**
	 * set listener that receives the broadcast intents.
	 */
	public final void setListener(IntentListener listener) {
		this.listener = listener;
	}

	/**
	 * unregister receiver.
	 */
	public final void unregister(Context context) {
		context.unregisterReceiver(this);
		active = false;
		registered = false;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// With no listener set, the intent is dropped silently.
		if (listener != null) {
			listener.onIntent(intent);
		}
	}

}
