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
 * Robolectric gives a SurfaceView no surface. As a device does once the window shows, this one
 * announces it after attach and lends a bitmap canvas, so the health charts draw and report their day.
 */
@Implements(SurfaceView.class)
public class ShadowDrawnSurface extends ShadowSurfaceView {
	@RealObject
	private SurfaceView view;
	Bitmap drawn;
	private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
		@Override
		public Canvas lockCanvas() {
			drawn = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
			return new Canvas(drawn);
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
}
