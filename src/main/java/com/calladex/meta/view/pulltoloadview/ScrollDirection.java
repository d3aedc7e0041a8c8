package com.calladex.meta.view.pulltoloadview;

/**
 * ScrollDirection Direction of scrolling
 */
public enum ScrollDirection {
	/**
	 * Scrolling up
	 */
    UP,
	/**
	 * Scrolling down
	 */
    DOWN,

	/**
	 * No scrolling
	 */
    SAME
}
