/*
 * A list view that measures itself tall enough for every row so it can sit inside a scroll view;
 * its pull, refresh and lifecycle hooks are empty.
 */
package com.calladex.meta.view;

import android.content.Context;
import android.util.AttributeSet;

import com.calladex.meta.baseclass.MetaAbstractListview;

public class MetaScrollviewListview extends MetaAbstractListview {

	public MetaScrollviewListview(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public MetaScrollviewListview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MetaScrollviewListview(Context context) {
		super(context);
	}

    /**
     * 展开全部高度,以便嵌入scrollview中显示所有项
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size that fits beside the two mode bits of a
        // MeasureSpec, so AT_MOST with it lets the list take its full content height.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
	@Override
	public void onDestroy() {

	}

	@Override
	public void setPullLoadEnable(boolean b) {

	}

	@Override
	public void stopRefresh() {

	}

	@Override
	public void stopLoadMore() {

	}

}
