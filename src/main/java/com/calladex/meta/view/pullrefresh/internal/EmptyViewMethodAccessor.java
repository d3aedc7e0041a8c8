/*
 * Declares two setters, each taking the view to show when empty.
 */
package com.calladex.meta.view.pullrefresh.internal;

import android.view.View;

public interface EmptyViewMethodAccessor {

	public void setEmptyViewInternal(View emptyView);
	
	public void setEmptyView(View emptyView);

}
