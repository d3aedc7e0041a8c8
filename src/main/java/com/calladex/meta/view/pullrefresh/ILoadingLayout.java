/*
 * Declares the setters a loading indicator layout offers: its drawable, the labels for pulling,
 * refreshing and release, the label typeface, and a last-updated label.
 */
package com.calladex.meta.view.pullrefresh;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public interface ILoadingLayout {
	public abstract void setLoadingDrawable(Drawable drawable);
	
	public abstract void setPullLabel(CharSequence pullLabel);
	
	public abstract void setRefreshingLabel(CharSequence refreshingLabel);
	
	public abstract void setReleaseLabel(CharSequence releaseLabel);
	
	public abstract void setTextTypeface(Typeface tf);
	
	public abstract void  setLastUpdatedLabel(CharSequence label);

}
