/*
 * Runs submitted Runnables on one shared ThreadPoolExecutor that starts with five core threads,
 * can grow to twenty, and holds waiting work in a PriorityObjectBlockingQueue. Callers get the
 * instance from getMetaLoadExecutor, which creates it on the first call. They can check isBusy
 * before submitting work and change the core size through setPoolSize.
 */
package com.calladex.meta.background.task;

import com.calladex.comperlibrary.task.PriorityObjectBlockingQueue;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class MetaLoadExecutor implements Executor{
	private static final int CORE_POOL_SIZE = 5;
	private static final int MAXIMUM_POOL_SIZE = 20;
	private static final int KEEP_ALIVE = 1;
	/**
	 * The factory is static, so thread numbering starts at 1 and keeps counting across every
	 * executor built in this process.
	 */
	private static final ThreadFactory sThreadFactory = new ThreadFactory() {
	      private final AtomicInteger mCount = new AtomicInteger(1);

	      public Thread newThread(Runnable r) {
	          return new Thread(r, "MetaLoadExecutor " + mCount.getAndIncrement());
	      }
	  };
	private final BlockingQueue<Runnable> mPoolWorkQueue = new PriorityObjectBlockingQueue<Runnable>();
	private final ThreadPoolExecutor mThreadPoolExecutor;
	
	public static MetaLoadExecutor loadExecutor;
	private MetaLoadExecutor(int poolSize){
		 // Threads above the core size start only when the queue refuses a task, and each one
		 // exits after one idle second.
		 mThreadPoolExecutor = new ThreadPoolExecutor(poolSize, MAXIMUM_POOL_SIZE, KEEP_ALIVE,
			       TimeUnit.SECONDS, mPoolWorkQueue, sThreadFactory);
	}
	
	private MetaLoadExecutor(){
		this(CORE_POOL_SIZE);
	}
	
	public static MetaLoadExecutor getMetaLoadExecutor(){
		if(loadExecutor == null){
			loadExecutor = new MetaLoadExecutor();
		}
		return loadExecutor;
	}

	/**
	 * @return
	 *true if the active thread count has reached the core pool size
	 */
	public boolean isBusy(){
		// With the default core of 5, five running tasks already count as busy.
		if(mThreadPoolExecutor.getActiveCount() >= mThreadPoolExecutor.getCorePoolSize()){
			return true;
		}else{
			return false;
		}
	}

	@Override
	public void execute(Runnable command) {
		mThreadPoolExecutor.execute(command);
	}
	
	/**
	 * Reports the configured core size, not the number of live threads.
	 */
	public int getPoolSize(){
		return mThreadPoolExecutor.getCorePoolSize();
	}
	
	public void setPoolSize(int poolSize){
		// Zero or negative sizes are ignored, so the current core size stays as it is.
		if(poolSize >0){
			mThreadPoolExecutor.setCorePoolSize(poolSize);
		}
	}

}
