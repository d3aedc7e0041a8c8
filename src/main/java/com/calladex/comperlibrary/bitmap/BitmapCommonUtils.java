package com.calladex.comperlibrary.bitmap;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

/**
 * Size helpers of the bitmap loader.
 */
public class BitmapCommonUtils {

	private BitmapCommonUtils() {
	}

	/**
	 * The size to decode to: the given size when both sides are set, otherwise the view's laid
	 * out or measured size, otherwise the screen size.
	 */
	public static BitmapSize optimizeMaxSizeByView(View view, int maxImageWidth, int maxImageHeight) {
		if (maxImageWidth > 0 && maxImageHeight > 0) {
			return new BitmapSize(maxImageWidth, maxImageHeight);
		}
		int width = maxImageWidth;
		int height = maxImageHeight;
		if (view != null) {
			ViewGroup.LayoutParams params = view.getLayoutParams();
			if (width <= 0) {
				if (params != null && params.width > 0) {
					width = params.width;
				} else if (view.getWidth() > 0) {
					width = view.getWidth();
				}
			}
			if (height <= 0) {
				if (params != null && params.height > 0) {
					height = params.height;
				} else if (view.getHeight() > 0) {
					height = view.getHeight();
				}
			}
		}
		if ((width <= 0 || height <= 0) && view != null) {
			DisplayMetrics metrics = view.getContext().getResources().getDisplayMetrics();
			if (width <= 0) {
				width = metrics.widthPixels;
			}
			if (height <= 0) {
				height = metrics.heightPixels;
			}
		}
		return new BitmapSize(width, height);
	}
}
