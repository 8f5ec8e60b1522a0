/*
 * Lazily creates one process-wide fixed pool of five daemon threads named DefaultThreadPool-1 to
 * DefaultThreadPool-5; tasks submitted while all five are busy wait in the executor's queue.
 */
package com.example.net;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 全局共用的线程池，网络请求和图片下载都在这里执行
 */
public class DefaultThreadPool {

	private static final int POOL_SIZE = 5;

	private static DefaultThreadPool instance;

	private final ExecutorService executor;

	private DefaultThreadPool() {
		executor = Executors.newFixedThreadPool(POOL_SIZE, new ThreadFactory() {
			private int count = 0;

			// synchronized so the counter used in thread names is changed by one thread at a time.
			public synchronized Thread newThread(Runnable r) {
				Thread thread = new Thread(r, "DefaultThreadPool-" + (++count));
				//不阻止进程退出
				thread.setDaemon(true);
				return thread;
			}
		});
	}

	/**
	 * synchronized so concurrent first calls create only one pool.
	 */
	public static synchronized DefaultThreadPool getInstance() {
		if (instance == null) {
			instance = new DefaultThreadPool();
		}
		return instance;
	}

	/**
	 * 把任务交给线程池执行
	 */
	public void execute(Runnable runnable) {
		executor.execute(runnable);
	}
}
