package com.calladex.meta.background.bitmap;

/**
 * Pauses, resumes and cancels the image loading tasks.
 */
public interface TaskHandler {

	boolean supportPause();

	boolean supportResume();

	boolean supportCancel();

	void pause();

	void resume();

	void cancel();

	boolean isPaused();

	boolean isCancelled();
}
