/*
 * Runs tasks on a fixed number of threads and queues the rest in a PriorityObjectBlockingQueue, so
 * comparable tasks can move ahead of earlier ones. isBusy lets a caller pick another pool when
 * every thread is taken.
 */
package com.calladex.comperlibrary.task;

import java.util.concurrent.Executor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Fixed-size thread pool over a PriorityObjectBlockingQueue. Idle threads end after a while.
 */
public class PriorityExecutor implements Executor {
	private static final int KEEP_ALIVE = 1;
	/**
	 * Static, so thread numbers count up across every pool in the process.
	 */
	private static final ThreadFactory sThreadFactory = new ThreadFactory() {
		private final AtomicInteger mCount = new AtomicInteger(1);

		public Thread newThread(Runnable r) {
			return new Thread(r, "PriorityExecutor #" + mCount.getAndIncrement());
		}
	};

	private final ThreadPoolExecutor mThreadPoolExecutor;

	public PriorityExecutor(int poolSize) {
		mThreadPoolExecutor = new ThreadPoolExecutor(poolSize, poolSize, KEEP_ALIVE,
				TimeUnit.SECONDS, new PriorityObjectBlockingQueue<Runnable>(), sThreadFactory);
		// Even core threads end after KEEP_ALIVE (one second) idle, so an idle pool holds no
		// threads; execute starts new ones.
		mThreadPoolExecutor.allowCoreThreadTimeOut(true);
	}

	/**
	 * True when every thread of the pool is at work.
	 */
	public boolean isBusy() {
		// getActiveCount is an estimate, so the answer can lag; with a pool of 3, three running
		// tasks make it busy.
		return mThreadPoolExecutor.getActiveCount() >= mThreadPoolExecutor.getCorePoolSize();
	}

	@Override
	public void execute(Runnable command) {
		mThreadPoolExecutor.execute(command);
	}
}
