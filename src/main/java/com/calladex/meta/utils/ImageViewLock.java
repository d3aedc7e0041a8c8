package com.calladex.meta.utils;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Pause and cancel state shared by every image loading task that has no adapter of its own.
 */
public class ImageViewLock {
	public static final AtomicBoolean isPasueTask = new AtomicBoolean(false);
	public static final AtomicBoolean cancelAllTask = new AtomicBoolean(false);
	public static final Object pauseTaskLock = new Object();
}
