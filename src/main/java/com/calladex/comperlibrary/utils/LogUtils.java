package com.calladex.comperlibrary.utils;

import android.util.Log;

/**
 * Log helper of the bitmap loader.
 */
public class LogUtils {

	public static final String TAG = "ComperBitmap";

	private LogUtils() {
	}

	/**
	 * Logs an error. A null message (as from an exception without one) is logged as empty text.
	 */
	public static void e(String msg, Throwable tr) {
		Log.e(TAG, msg == null ? "" : msg, tr);
	}
}
