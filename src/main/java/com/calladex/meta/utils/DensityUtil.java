package com.calladex.meta.utils;

import android.content.Context;
import android.util.TypedValue;

/**
 * Unit conversion for the hand-drawn views and the adapters' measured layouts.
 */
public class DensityUtil {

	/**
	 * size given in unit (a TypedValue.COMPLEX_UNIT_* value: 0 px, 1 dip, 2 sp ...) converted to
	 * raw pixels for the screen of context.
	 */
	public static float getRawSize(Context context, int unit, float size) {
		return TypedValue.applyDimension(unit, size, context.getResources()
				.getDisplayMetrics());
	}
}
