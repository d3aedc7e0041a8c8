/*
 * Immutable pair of pixel sides.
 */
package com.calladex.comperlibrary.bitmap;

/**
 * Width and height in pixels. 0 means no limit.
 */
public class BitmapSize {
	private final int width;
	private final int height;

	public BitmapSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	@Override
	public String toString() {
		// Joins both sides with underscores; 200 by 100 gives "_200_100".
		return "_" + width + "_" + height;
	}
}
