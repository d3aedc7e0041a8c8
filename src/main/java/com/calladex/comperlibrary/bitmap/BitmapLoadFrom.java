package com.calladex.comperlibrary.bitmap;

/**
 * Where a shown bitmap came from.
 */
public enum BitmapLoadFrom {
	MEMORY_CACHE, DISK_CACHE, URI
}
