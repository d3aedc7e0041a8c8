package com.calladex.comperlibrary.bitmap;

import android.graphics.drawable.Drawable;

/**
 * How one image is shown: the largest size it is decoded to, and the drawables shown while
 * loading and after a failure (none by default).
 */
public class BitmapDisplayConfig {
	private BitmapSize bitmapMaxSize;
	private Drawable loadingDrawable;
	private Drawable loadFailedDrawable;

	public BitmapDisplayConfig() {
		bitmapMaxSize = new BitmapSize(0, 0);
	}

	public BitmapSize getBitmapMaxSize() {
		return bitmapMaxSize;
	}

	public void setBitmapMaxSize(BitmapSize bitmapMaxSize) {
		this.bitmapMaxSize = bitmapMaxSize;
	}

	public Drawable getLoadingDrawable() {
		return loadingDrawable;
	}

	public Drawable getLoadFailedDrawable() {
		return loadFailedDrawable;
	}

	/**
	 * A copy that can be changed without touching this one.
	 */
	public BitmapDisplayConfig cloneNew() {
		BitmapDisplayConfig config = new BitmapDisplayConfig();
		config.bitmapMaxSize = bitmapMaxSize;
		config.loadingDrawable = loadingDrawable;
		config.loadFailedDrawable = loadFailedDrawable;
		return config;
	}
}
