package com.calladex.meta.background.bitmap;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.calladex.comperlibrary.bitmap.BitmapDisplayConfig;
import com.calladex.comperlibrary.bitmap.BitmapLoadCallBack;
import com.calladex.comperlibrary.bitmap.BitmapLoadFrom;
import com.calladex.meta.utils.ImageViewLock;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Loads one image for one view: on a pool thread it waits while loading is paused
 * (ImageViewLock), then reads the disk cache or downloads; on the main thread it hands the bitmap
 * to the callback, but only if the view still shows this task's AsyncDrawable.
 */
public class BitmapLoadTask<T extends View> {
	private static final Handler sHandler = new Handler(Looper.getMainLooper());
	private static final long PROGRESS_INTERVAL = 200;

	public final String uri;
	private final WeakReference<T> containerReference;
	private final BitmapDisplayConfig displayConfig;
	private final BitmapLoadCallBack<T> callBack;
	private final BitmapGlobalConfig globalConfig;
	private final AtomicBoolean cancelAllTask;

	private volatile boolean cancelled = false;
	private Thread runner;
	private BitmapLoadFrom from = BitmapLoadFrom.DISK_CACHE;
	private long lastProgressTime = 0;

	public BitmapLoadTask(T container, String uri, BitmapDisplayConfig config,
			BitmapLoadCallBack<T> callBack, BitmapGlobalConfig globalConfig, AtomicBoolean cancelAllTask) {
		this.containerReference = new WeakReference<T>(container);
		this.uri = uri;
		this.displayConfig = config;
		this.callBack = callBack;
		this.globalConfig = globalConfig;
		this.cancelAllTask = cancelAllTask;
	}

	public void executeOnExecutor(Executor executor) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				synchronized (BitmapLoadTask.this) {
					runner = Thread.currentThread();
				}
				Bitmap result = null;
				try {
					result = doInBackground();
				} finally {
					synchronized (BitmapLoadTask.this) {
						runner = null;
						Thread.interrupted();
					}
				}
				final Bitmap bitmap = result;
				sHandler.post(new Runnable() {
					@Override
					public void run() {
						onPostExecute(bitmap);
					}
				});
			}
		});
	}

	/**
	 * Marks the task cancelled; with mayInterruptIfRunning a waiting or running thread is
	 * interrupted.
	 */
	public boolean cancel(boolean mayInterruptIfRunning) {
		cancelled = true;
		if (mayInterruptIfRunning) {
			synchronized (this) {
				if (runner != null) {
					runner.interrupt();
				}
			}
		}
		return true;
	}

	/**
	 * Cancelled by cancel() or by the shared cancel flag given at creation.
	 */
	public boolean isCancelled() {
		return cancelled || (cancelAllTask != null && cancelAllTask.get());
	}

	/**
	 * The view, while this task is still the one loading into it; null once the view is gone,
	 * reused for another task, or the task is cancelled.
	 */
	public T getTargetContainer() {
		final T container = containerReference.get();
		if (container == null || isCancelled()) {
			return null;
		}
		final Drawable drawable = callBack.getDrawable(container);
		if (drawable instanceof AsyncDrawable) {
			@SuppressWarnings("unchecked")
			final AsyncDrawable<T> asyncDrawable = (AsyncDrawable<T>) drawable;
			if (asyncDrawable.getBitmapWorkerTask() == this) {
				return container;
			}
		}
		return null;
	}

	/**
	 * Called by the downloader as bytes arrive; passed to the callback on the main thread at most
	 * every 200 ms, and at the end.
	 */
	public void updateProgress(final long total, final long current) {
		long now = SystemClock.uptimeMillis();
		if (current != total && now - lastProgressTime < PROGRESS_INTERVAL) {
			return;
		}
		lastProgressTime = now;
		sHandler.post(new Runnable() {
			@Override
			public void run() {
				T container = getTargetContainer();
				if (container != null) {
					callBack.onLoading(container, uri, displayConfig, total, current);
				}
			}
		});
	}

	private Bitmap doInBackground() {
		synchronized (ImageViewLock.pauseTaskLock) {
			while (ImageViewLock.isPasueTask.get() && !isCancelled()) {
				try {
					ImageViewLock.pauseTaskLock.wait();
				} catch (InterruptedException e) {
				}
			}
		}
		if (isCancelled() || getTargetContainer() == null) {
			return null;
		}
		sHandler.post(new Runnable() {
			@Override
			public void run() {
				T container = getTargetContainer();
				if (container != null) {
					callBack.onLoadStarted(container, uri, displayConfig);
				}
			}
		});
		BitmapGlobalConfig.BitmapCache cache = globalConfig.getBitmapCache();
		Bitmap bitmap = cache.getBitmapFromDiskCache(uri, displayConfig);
		from = BitmapLoadFrom.DISK_CACHE;
		if (bitmap == null && !isCancelled() && getTargetContainer() != null) {
			bitmap = cache.downloadBitmap(uri, displayConfig, this);
			from = BitmapLoadFrom.URI;
		}
		return bitmap;
	}

	private void onPostExecute(Bitmap bitmap) {
		final T container = getTargetContainer();
		if (container == null) {
			return;
		}
		if (bitmap != null) {
			callBack.onLoadCompleted(container, uri, bitmap, displayConfig, from);
		} else {
			callBack.onLoadFailed(container, uri, displayConfig.getLoadFailedDrawable());
		}
	}
}
