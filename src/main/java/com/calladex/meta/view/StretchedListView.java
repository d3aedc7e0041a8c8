package com.calladex.meta.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView that measures all its rows, so every row shows inside a scroll view.
 */
public class StretchedListView extends ListView {

	public StretchedListView(Context context) {
		super(context);
	}

	public StretchedListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StretchedListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

}
