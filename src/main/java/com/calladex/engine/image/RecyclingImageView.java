/*
 * Extends ImageView so RecyclingBitmapDrawables are told when they start and stop being displayed,
 * through setImageDrawable. It clears its drawable when detached and, on reattach, reloads from a
 * remembered file path. It skips drawing when the bitmap has been recycled.
 */
package com.calladex.engine.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

public class RecyclingImageView extends ImageView {
	/**
	 * File path set by ImageLoader after a cached or loaded image is shown; used to reload the
	 * image after the view is detached.
	 */
	String mPath;
   Drawable mPreviousDrawable;
   /**
    * Enables a 300 ms fade-in in setImageDrawable.
    */
   boolean mIsAlpha = false;
	public RecyclingImageView(Context context) {
		super(context);
	}

	public RecyclingImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		Log.d("RecyclingImageView", "onSaveInstanceState");
		return super.onSaveInstanceState();
	}

	/**
	 * @see android.view.View#onAttachedToWindow()
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if(getDrawable()==null){

			if(mPath!=null){

			// Decoded at full size, on the calling thread, only when the view has no drawable, as
			// after onDetachedFromWindow.
			setImageDrawable(new RecyclingBitmapDrawable(getResources(), BitmapFactory.decodeFile(mPath)));
			}
		}
	}

	public void setCachePath(String path) {
		mPath = path;
	}
public String getCachePath(){
	return mPath;
}
	/**
	 * @see android.view.View#onDetachedFromWindow()
	 */
	@Override
	protected void onDetachedFromWindow() {
		// This has been detached from Window, so clear the drawable
		Log.d("RecyclingImageView", "// This has been detached from Window, so clear the drawable");
		// Passing null marks the previous drawable as no longer displayed through
		// setImageDrawable.
		setImageDrawable(null);

		super.onDetachedFromWindow();
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		Log.d("RecyclingImageView", "RecyclingImageView setImageBitmap");
		super.setImageBitmap(bm);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		boolean needDraw = false;
		Drawable drawable = getDrawable();
		if (drawable instanceof RecyclingBitmapDrawable) {
			Bitmap bitmap = ((RecyclingBitmapDrawable) drawable).getBitmap();
			// Drawing a recycled bitmap throws at runtime, so such a drawable is left undrawn; a
			// null bitmap is still drawn.
			if (bitmap != null && bitmap.isRecycled()) {
				if(bitmap != null)
				Log.d("RecyclingImageView", "bitmap is Recycled ");
			} else {
				needDraw = true;
			}
		}else if(drawable instanceof BitmapDrawable){
			Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
			if (bitmap != null && bitmap.isRecycled()) {
				if(bitmap != null)
				Log.d("RecyclingImageView", "bitmap is Recycled ");
			} else {
				needDraw = true;
			}
		} else {
			needDraw = true;
		}
		if (needDraw)
			super.onDraw(canvas);
	}
	/**
	 * 设置是否， 动画组件
	 * @param isAlpha
	 */
	public void setIsAlpha(boolean isAlpha){
		mIsAlpha = isAlpha;
	}
	private void startAnimation() {
		Animation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
		alphaAnimation.setDuration(300);
			startAnimation(alphaAnimation);
	}
	@Override
	public void setImageDrawable(Drawable drawable) {
		 Drawable previousDrawable = getDrawable();
		 // Fades in only when the old drawable was not a RecyclingBitmapDrawable, e.g. a
		 // placeholder being replaced by the loaded image.
		 if(!(previousDrawable instanceof RecyclingBitmapDrawable))
		 if(mIsAlpha){
			 startAnimation();
		 }
		super.setImageDrawable(drawable);
		
		// The new drawable is marked displayed and the old one not displayed; other drawable types
		// are ignored.
		notifyDrawable(drawable, true);
		notifyDrawable(previousDrawable, false);
	}
	/**
	 * Notifies the drawable that it's displayed state has changed.
	 * 
	 * @param drawable
	 * @param isDisplayed
	 */
	private static void notifyDrawable(Drawable drawable,
                                       final boolean isDisplayed) {
		if (drawable instanceof RecyclingBitmapDrawable) {
			// The drawable is a RecyclingBitmapDrawable, so notify it
			((RecyclingBitmapDrawable) drawable).setIsDisplayed(isDisplayed);

		} else if (drawable instanceof LayerDrawable) {
			// The drawable is a LayerDrawable, so recurse on each layer
			LayerDrawable layerDrawable = (LayerDrawable) drawable;
			int n = layerDrawable.getNumberOfLayers();
			for (int i = 0; i < n; i++) {
				// Each layer is notified, recursing into nested LayerDrawables.
				notifyDrawable(layerDrawable.getDrawable(i), isDisplayed);
			}
		}
	}
}
