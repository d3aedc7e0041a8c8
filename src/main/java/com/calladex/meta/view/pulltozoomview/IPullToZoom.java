package com.calladex.meta.view.pulltozoomview;

import android.content.res.TypedArray;
import android.view.View;

/**
 * Contract for a view that zooms a header image when pulled down; T is the type of the scrollable
 * root view.
 */
public interface IPullToZoom<T extends View> {

	/** Return the view which needs Pull Down To Fresh */
	T getPullRootView();

	/** Return the view which is in ListView's Header */
	View getHeaderView();

	/** Return the view which can zoom */
	View getZoomView();

	/** Is parallax */
	boolean isParallax();

	/** Is hide the header view when zoom */
	boolean isHideHeader();

	/** Is pull to zoom action */
	boolean isPullToZoomEnabled();

	/** Is in pull to zooming */
	boolean isZooming();

	/**
	 * Applies the view's XML attributes read from the given TypedArray.
	 */
	void handleStyledAttributes(TypedArray a);

}
