package com.calladex.engine.image.image_net;

/**
 * A task for BgkTaskMange: gbkPrevUI on the UI thread when queued, gbkDo on the worker thread,
 * then gbkPostUI on the UI thread.
 */
public interface PostTask extends AsyncCommend {

	void gbkPrevUI();

	void gbkDo();

	void gbkPostUI();
}
