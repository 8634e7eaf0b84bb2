package com.aldero.service;

import android.os.AsyncTask;

/**
 * Watches the foreground app while the per-app report or the home-only float is on (one of the
 * two, as loadScreenSettings starts it), and ends when that no longer holds.
 */
final class CheckTask extends AsyncTask<Void, Void, Void> {
	final MonitorService service;

	CheckTask(MonitorService service) {
		this.service = service;
	}

	@Override
	protected final Void doInBackground(Void... params) {
		// Runs while exactly one of the two flags is set. Once they are equal, the loop ends.
		while (service.appMonitorEnabled != service.floatOnHomeOnly) {
			MonitorService.checkForegroundApp(service);
			try {
				Thread.sleep(1500L);
			} catch (InterruptedException e) {
				break;
			}
		}
		return null;
	}

	@Override
	protected final void onPostExecute(Void result) {
		// Runs on the main thread after the loop ends or the sleep is interrupted.
		MonitorService.clearCheckTaskA(service);
	}
}
