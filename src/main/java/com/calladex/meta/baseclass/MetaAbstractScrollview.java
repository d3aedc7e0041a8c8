/*
 * Abstract ScrollView base declaring the pull-to-refresh hooks a subclass must supply: onRefresh,
 * onLoadMore and setPullLoadEnable. The three constructors only forward to ScrollView.
 */
package com.calladex.meta.baseclass;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public abstract class MetaAbstractScrollview extends ScrollView {

    public MetaAbstractScrollview(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    public MetaAbstractScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MetaAbstractScrollview(Context context) {
        super(context);
    }

    public abstract void onLoadMore();

    public abstract void onRefresh();

    public abstract void setPullLoadEnable(boolean enable);

}
