package com.calladex.engine.image.image_net;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * AsyncTask on its own thread pool, so image file tasks run side by side and do not queue behind
 * the app's other AsyncTasks. doInBackground runs on a pool thread, onPostExecute on the main
 * thread, and not at all once the task is cancelled.
 */
public abstract class ExAsyncTask<Params, Progress, Result> {
	private static final int POOL_SIZE = 5;
	private static final ThreadFactory sThreadFactory = new ThreadFactory() {
		private final AtomicInteger mCount = new AtomicInteger(1);

		public Thread newThread(Runnable r) {
			return new Thread(r, "ExAsyncTask #" + mCount.getAndIncrement());
		}
	};
	private static final ThreadPoolExecutor sExecutor;
	private static final Handler sHandler = new Handler(Looper.getMainLooper());

	static {
		sExecutor = new ThreadPoolExecutor(POOL_SIZE, POOL_SIZE, 1, TimeUnit.SECONDS,
				new LinkedBlockingQueue<Runnable>(), sThreadFactory);
		sExecutor.allowCoreThreadTimeOut(true);
	}

	private FutureTask<Result> mFuture;
	private volatile boolean mCancelled = false;

	protected abstract Result doInBackground(Params... params);

	protected void onPostExecute(Result result) {
	}

	public final ExAsyncTask<Params, Progress, Result> execute(final Params... params) {
		if (mFuture != null) {
			throw new IllegalStateException("Cannot execute task: a task can be executed only once");
		}
		mFuture = new FutureTask<Result>(new Callable<Result>() {
			public Result call() throws Exception {
				return doInBackground(params);
			}
		}) {
			@Override
			protected void done() {
				if (isCancelled()) {
					return;
				}
				try {
					final Result result = get();
					sHandler.post(new Runnable() {
						public void run() {
							if (!ExAsyncTask.this.isCancelled()) {
								onPostExecute(result);
							}
						}
					});
				} catch (InterruptedException e) {
					Log.w("ExAsyncTask", e);
				} catch (ExecutionException e) {
					Log.e("ExAsyncTask", "doInBackground failed", e.getCause());
				} catch (CancellationException e) {
				}
			}
		};
		sExecutor.execute(mFuture);
		return this;
	}

	/**
	 * Stops the task; with mayInterruptIfRunning a running doInBackground is interrupted.
	 */
	public final boolean cancel(boolean mayInterruptIfRunning) {
		mCancelled = true;
		return mFuture == null || mFuture.cancel(mayInterruptIfRunning);
	}

	public final boolean isCancelled() {
		return mCancelled;
	}
}
