/*
 * Runs submitted Runnables on one lazily created, shared fixed-size thread pool.
 */
package com.valnonor.sdk.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolManager {

	private ExecutorService service;
	private static ThreadPoolManager tpm;

	private ThreadPoolManager() {
		// Pool size is twice the core count, e.g. 4 cores give 8 threads.
		service = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() * 2);
	}

	public static ThreadPoolManager getInstance() {
		if (tpm == null) {
			tpm = new ThreadPoolManager();

		}
		return tpm;

	}
	public void addTask(Runnable run) {
		service.submit(run);
	}
}
