/*
 * Callbacks from a swipeable list to its host, covering row open and close progress, front and
 * back view clicks, dismissals, reaching the first or last item, and multi-choice changes.
 * onChangeSwipeMode lets the host return a swipe mode for each position.
 */
package com.calladex.meta.view;

public interface SwipeListViewListener {
	
	public void onOpened(int position, boolean toRight);
	public void onClosed(int position, boolean fromRight);
	public void onListChanged();
	public void onMove(int position, float x);
	public void onDismiss(int[] reverseSortedPositions);
	/**
	 * 初始化新的行打开
	 */
	public void onStartOpen(int position, int action, boolean right);
	/**
	 * 初始化新的行关闭
	 */
	public void onStartClose(int position, boolean right);
	public void onClickFrontView(int position);
	public void onClickBackView(int position);
	public void onFirstListItem();
	public void onLastListItem();
	/**
	 * 开始选择
	 */
	public void onChoiceStarted();
	/**
	 * 结束选择
	 */
	public void onChoiceEnded();
	public void onChoiceChanged(int position,boolean selected);
	public int onChangeSwipeMode(int position);
	
}
