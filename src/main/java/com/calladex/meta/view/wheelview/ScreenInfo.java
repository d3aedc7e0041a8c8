package com.calladex.meta.view.wheelview;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Size of the activity's screen, read once when created.
 */
public class ScreenInfo {
	private int height;

	public ScreenInfo(Activity activity) {
		DisplayMetrics metric = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
		height = metric.heightPixels;
	}

	/** Screen height in pixels. */
	public int getHeight() {
		return height;
	}
}
