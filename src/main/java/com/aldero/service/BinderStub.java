package com.aldero.service;

import android.os.Binder;

/**
 * The local binder that MonitorService hands to a client in the same process.
 */
final class BinderStub extends Binder {
	final MonitorService service;

	BinderStub(MonitorService service) {
		this.service = service;
	}

	/**
	 * Returns the one service instance this binder was built with.
	 */
	MonitorService getService() {
		return service;
	}
}
