package com.aldero.concurrent;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The one thread pool that the pages' and the service's AsyncTasks run on. */
public final class ExecutorHolder {
	private static ExecutorService executor = null;

	private ExecutorHolder() {
	}

	/**
	 * Synchronized so two first calls cannot create two pools. At most five tasks run at once and
	 * the rest wait in the pool's queue.
	 */
	public static synchronized Executor getExecutor() {
		if (executor == null) {
			executor = Executors.newFixedThreadPool(5);
		}
		return executor;
	}
}
