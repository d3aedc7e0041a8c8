package com.calladex.comperlibrary.bitmap;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

/**
 * Called on the main thread as an image loads into a view. An ImageView gets the image as its
 * content, any other view as its background.
 */
public abstract class BitmapLoadCallBack<T extends View> {

	/**
	 * Before the caches are looked at.
	 */
	public void onPreLoad(T container, String uri, BitmapDisplayConfig config) {
	}

	/**
	 * When the loading starts.
	 */
	public void onLoadStarted(T container, String uri, BitmapDisplayConfig config) {
	}

	/**
	 * Bytes read so far; total is -1 when unknown.
	 */
	public void onLoading(T container, String uri, BitmapDisplayConfig config, long total, long current) {
	}

	public abstract void onLoadCompleted(T container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from);

	public abstract void onLoadFailed(T container, String uri, Drawable drawable);

	public void setBitmap(T container, Bitmap bitmap) {
		if (container instanceof ImageView) {
			((ImageView) container).setImageBitmap(bitmap);
		} else {
			container.setBackgroundDrawable(new BitmapDrawable(container.getResources(), bitmap));
		}
	}

	public void setDrawable(T container, Drawable drawable) {
		if (container instanceof ImageView) {
			((ImageView) container).setImageDrawable(drawable);
		} else {
			container.setBackgroundDrawable(drawable);
		}
	}

	public Drawable getDrawable(T container) {
		if (container instanceof ImageView) {
			return ((ImageView) container).getDrawable();
		} else {
			return container.getBackground();
		}
	}
}
