/*
 * Default callback ComperBitmapUtils uses when none is given: it only draws, ignoring uri, config
 * and source.
 */
package com.calladex.comperlibrary.bitmap;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Shows the loaded bitmap, or the failure drawable.
 */
public class ComperDefaultBitmapCallback<T extends View> extends BitmapLoadCallBack<T> {

	@Override
	public void onLoadCompleted(T container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
		setBitmap(container, bitmap);
	}

	@Override
	public void onLoadFailed(T container, String uri, Drawable drawable) {
		// The failure drawable comes from the display config and is null by default, which clears
		// the content or background.
		setDrawable(container, drawable);
	}
}
