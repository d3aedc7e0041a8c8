/*
 * A placeholder Drawable that forwards drawing, alpha, colour filter, bounds and size queries to
 * an optional wrapped drawable, and keeps a weak link to the BitmapLoadTask that created it.
 * BitmapLoadTask.getTargetContainer compares that link with itself to decide whether a view still
 * belongs to it.
 */
package com.calladex.meta.background.bitmap;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * Shown while an image loads: draws the loading drawable (if any) and remembers the task, so a
 * later request for the same view finds it. The task is held weakly.
 */
public class AsyncDrawable<T extends View> extends Drawable {

	/**
	 * Once the task is collected, getBitmapWorkerTask returns null, so no task matches this
	 * placeholder any more.
	 */
	private final WeakReference<BitmapLoadTask<T>> bitmapLoadTaskReference;
	private final Drawable baseDrawable;

	public AsyncDrawable(Drawable drawable, BitmapLoadTask<T> bitmapWorkerTask) {
		// A placeholder without a task could never be matched, so construction fails at once
		// instead.
		if (bitmapWorkerTask == null) {
			throw new IllegalArgumentException("bitmapWorkerTask may not be null");
		}
		baseDrawable = drawable;
		bitmapLoadTaskReference = new WeakReference<BitmapLoadTask<T>>(bitmapWorkerTask);
	}

	public BitmapLoadTask<T> getBitmapWorkerTask() {
		return bitmapLoadTaskReference.get();
	}

	@Override
	public void draw(Canvas canvas) {
		if (baseDrawable != null) {
			baseDrawable.draw(canvas);
		}
	}

	@Override
	public void setAlpha(int alpha) {
		if (baseDrawable != null) {
			baseDrawable.setAlpha(alpha);
		}
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		if (baseDrawable != null) {
			baseDrawable.setColorFilter(cf);
		}
	}

	@Override
	public int getOpacity() {
		// With no wrapped drawable, it reports itself as transparent and draw paints nothing.
		return baseDrawable == null ? PixelFormat.TRANSPARENT : baseDrawable.getOpacity();
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		if (baseDrawable != null) {
			baseDrawable.setBounds(bounds);
		}
	}

	@Override
	public int getIntrinsicWidth() {
		// -1 means there is no intrinsic size, so the view sizes the placeholder from its own
		// bounds.
		return baseDrawable == null ? -1 : baseDrawable.getIntrinsicWidth();
	}

	@Override
	public int getIntrinsicHeight() {
		return baseDrawable == null ? -1 : baseDrawable.getIntrinsicHeight();
	}
}
