/*
 * Abstract RelativeLayout base that also declares itself an AbsListView scroll listener, so
 * subclasses must implement onScroll and onScrollStateChanged; the constructors only forward to
 * RelativeLayout.
 */
package com.calladex.meta.baseclass;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.RelativeLayout;

public abstract class MetaAbstractRelativeLayout extends RelativeLayout
		implements AbsListView.OnScrollListener {

	public MetaAbstractRelativeLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public MetaAbstractRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public MetaAbstractRelativeLayout(Context context){
		super(context);
	}
}
