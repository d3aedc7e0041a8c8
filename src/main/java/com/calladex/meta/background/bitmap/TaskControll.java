/*
 * Controls image loading through flags and a lock shared with ImageViewLock statics, so every
 * TaskControll instance affects the same tasks. Pause sets a flag; resume clears it and wakes
 * threads waiting on the lock.
 */
package com.calladex.meta.background.bitmap;

import com.calladex.meta.utils.ImageViewLock;

import java.util.concurrent.atomic.AtomicBoolean;

public class TaskControll implements TaskHandler {

	private AtomicBoolean isPasueTask = ImageViewLock.isPasueTask;
	private AtomicBoolean cancelAllTask = ImageViewLock.cancelAllTask;
	private Object pauseTaskLock = ImageViewLock.pauseTaskLock;

	@Override
	public boolean supportPause() {
		return true;
	}

	@Override
	public boolean supportResume() {
		return true;
	}

	@Override
	public boolean supportCancel() {
		return true;
	}

	@Override
	public void pause() {
		isPasueTask.set(true);
	}

	@Override
	public void resume() {
		isPasueTask.set(false);
		synchronized (pauseTaskLock) {
			pauseTaskLock.notifyAll();
		}
	}

	@Override
	public void cancel() {
		// Cancel also sets the pause flag and wakes waiters, so blocked workers resume and can see
		// the cancel flag.
		isPasueTask.set(true);
		cancelAllTask.set(true);
		synchronized (pauseTaskLock) {
			pauseTaskLock.notifyAll();
		}
	}

	@Override
	public boolean isPaused() {
		return isPasueTask.get();
	}

	@Override
	public boolean isCancelled() {
		return cancelAllTask.get();
	}

}
