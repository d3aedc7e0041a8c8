package com.calladex.meta.healthData;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Robolectric gives a SurfaceView no surface (lockCanvas is null, surfaceCreated never comes). As a
 * device does once the window shows, this one announces the surface after attach and lends a
 * bitmap canvas of the view's size, so the health charts draw and report their centred day.
 */
@Implements(SurfaceView.class)
public class ShadowDrawnSurface extends ShadowSurfaceView {
	@RealObject
	private SurfaceView view;
	private Bitmap bitmap;
	private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
		@Override
		public Canvas lockCanvas() {
			if (bitmap == null || bitmap.getWidth() != view.getWidth() || bitmap.getHeight() != view.getHeight()) {
				bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
			}
			return new Canvas(bitmap);
		}
	};

	@Implementation
	protected SurfaceHolder getHolder() {
		return holder;
	}

	@Implementation
	protected void onAttachedToWindow() {
		view.post(new Runnable() {
			public void run() {
				for (SurfaceHolder.Callback c : holder.getCallbacks()) {
					c.surfaceCreated(holder);
				}
			}
		});
	}

	/** What the view drew last. */
	public Bitmap drawn() {
		return bitmap;
	}
}
