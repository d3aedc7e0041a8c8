package com.calladex.engine.image.image_net;

/**
 * A command BgkTaskMange runs on its command thread, apart from the running tasks (for example
 * cutting a download's connection).
 */
public interface AsyncCommend {

	void asyncCommend();
}
