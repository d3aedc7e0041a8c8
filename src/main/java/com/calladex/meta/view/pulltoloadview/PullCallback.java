package com.calladex.meta.view.pulltoloadview;

/**
 * Callbacks that a pull-to-load view queries for loading state and calls when the user pulls.
 */
public interface PullCallback {

	// All content has been loaded
	boolean hasLoadedAllItems();

	void onLoadMore();

	boolean isLoading();

	void onRefresh();
}
