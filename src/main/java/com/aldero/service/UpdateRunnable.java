package com.aldero.service;

/**
 * One tick of the service's poll loop; pollTraffic posts it again after the refresh interval.
 */
final class UpdateRunnable implements Runnable {
	final MonitorService service;

	UpdateRunnable(MonitorService service) {
		this.service = service;
	}

	@Override
	public final void run() {
		// This runnable only starts one tick. Reposting is left to pollTraffic.
		MonitorService.pollTraffic(service);
	}
}
