package com.calladex.comperlibrary.utils;

import java.io.Closeable;

/**
 * Stream helpers.
 */
public class IOUtils {

	private IOUtils() {
	}

	/**
	 * Closes the stream and ignores any error; a null stream is skipped.
	 */
	public static void closeQuietly(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (Throwable e) {
			}
		}
	}
}
