package com.calladex.meta.background.bitmap;

import android.content.Context;

import java.io.OutputStream;

/**
 * Reads an image source into a stream for BitmapLoadTask.
 */
public abstract class Downloader {
	/** 30 days. */
	private long defaultExpiry = 1000L * 60 * 60 * 24 * 30;
	private int defaultConnectTimeout = 15 * 1000;
	private int defaultReadTimeout = 15 * 1000;
	private Context context;

	/**
	 * Copies the source at uri into outputStream and returns the time (ms) until which the copy
	 * may be kept, or -1 when it failed or the task was cancelled.
	 */
	public abstract long downloadToStream(String uri, OutputStream outputStream, BitmapLoadTask<?> task);

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public long getDefaultExpiry() {
		return defaultExpiry;
	}

	public int getDefaultConnectTimeout() {
		return defaultConnectTimeout;
	}

	public int getDefaultReadTimeout() {
		return defaultReadTimeout;
	}
}
