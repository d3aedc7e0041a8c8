/*
 * Abstract ListView base for pull-to-refresh lists. Subclasses supply stopRefresh, stopLoadMore
 * and setPullLoadEnable, which MetaAbstractAdapter.ishasPull calls after loads, plus onDestroy.
 * The class itself only stores an update listener, a TaskHandler and two pause flags for
 * subclasses to use.
 */
package com.calladex.meta.baseclass;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.calladex.meta.background.bitmap.TaskHandler;
import com.calladex.meta.background.interfaces.UpdateListenter;

public abstract class MetaAbstractListview extends ListView {
	
	public UpdateListenter mListViewListener;
	public boolean pauseOnScroll;
	public boolean pauseOnFling;
	public TaskHandler taskHandler;
	
	public MetaAbstractListview(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public MetaAbstractListview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MetaAbstractListview(Context context) {
		super(context);
	}

	public void setXListViewListener(UpdateListenter l) {
		mListViewListener = l;
	}

	/**
	 * Receives the response's ishasMore result from the adapter after each handled load.
	 */
	public abstract void setPullLoadEnable(boolean enable);
	
	/**
	 * Stores the TaskHandler and the pause-on-scroll and pause-on-fling flags.
	 */
	public void initTaskHandlerListener(TaskHandler loadhandler, boolean pauseOnScroll, boolean pauseOnFling){
		this.taskHandler=loadhandler;
		this.pauseOnFling=pauseOnFling;
		this.pauseOnScroll=pauseOnScroll;
	}

	public abstract void stopRefresh();

	public abstract void stopLoadMore();

	public abstract void onDestroy();

}
