/*
 * Runs tasks on one shared cached thread pool that is created on the first submit and reused by
 * later ones.
 */
package com.nd.analytics.core;

import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;

public class TaskExecutor {

	private static ThreadPoolExecutor executor = null;

	public static Future<?> submit(Runnable task) {
		if (executor == null) {
			executor = (ThreadPoolExecutor) Executors.newCachedThreadPool();
		}
		return executor.submit(task);
	}

}
