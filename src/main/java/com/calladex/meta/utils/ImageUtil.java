package com.calladex.meta.utils;

import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Sizes the view of a post's single picture to the picture's proportions.
 */
public class ImageUtil {

	/**
	 * In a list row: the picture keeps its proportions and is at most half the screen wide and
	 * as high as that width.
	 */
	public static void dealImage(ImageView iv, Bitmap bitmap) {
		DisplayMetrics dm = iv.getResources().getDisplayMetrics();
		int max = dm.widthPixels / 2;
		fit(iv, bitmap, max, max);
	}

	/**
	 * On the post's page: the picture keeps its proportions and fills the screen width less a
	 * 16dp margin on each side.
	 */
	public static void dealDetailImage(ImageView iv, Bitmap bitmap) {
		DisplayMetrics dm = iv.getResources().getDisplayMetrics();
		int maxWidth = dm.widthPixels - (int) (32 * dm.density);
		fit(iv, bitmap, maxWidth, Integer.MAX_VALUE);
	}

	private static void fit(ImageView iv, Bitmap bitmap, int maxWidth, int maxHeight) {
		if (iv == null) {
			return;
		}
		if (bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
			iv.setImageBitmap(bitmap);
			return;
		}
		float scale = Math.min((float) maxWidth / bitmap.getWidth(),
				(float) maxHeight / bitmap.getHeight());
		int width = Math.max(1, (int) (bitmap.getWidth() * scale));
		int height = Math.max(1, (int) (bitmap.getHeight() * scale));
		ViewGroup.LayoutParams lp = iv.getLayoutParams();
		if (lp != null) {
			lp.width = width;
			lp.height = height;
			iv.setLayoutParams(lp);
		}
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		iv.setImageBitmap(bitmap);
	}
}
