/*
 * Clips the canvas to a circle, lets ImageView draw into it, then restores the canvas with the
 * saved count so the clip does not outlast this draw.
 */
package com.calladex.meta.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that shows its picture clipped to a circle (the user's avatar).
 */
public class CircularImage extends ImageView {
	private Path clipPath = new Path();

	public CircularImage(Context context) {
		super(context);
	}

	public CircularImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircularImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		if (width == 0 || height == 0) {
			return;
		}
		clipPath.reset();
		// Centred circle whose diameter is the shorter side; a 100 by 60 view gets radius 30, and
		// the parts of the picture outside the circle are left undrawn.
		clipPath.addCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, Path.Direction.CW);
		int save = canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
	}

}
