/*
 * Declares two callbacks, one to load more and one to refresh.
 */
package com.calladex.meta.view.pulltoloadview;

public interface PullCallback2 {

	void onLoadMore();

	void onRefresh();
}
