package com.calladex.meta.background.interfaces;

/**
 * Pull-list callbacks: a list view calls onRefresh when pulled down and onLoadMore when it reaches
 * its end.
 */
public interface UpdateListenter {

	public void onRefresh();

	public void onLoadMore();
}
