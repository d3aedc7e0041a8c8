package com.calladex.meta.utils;

import android.graphics.drawable.Drawable;
import android.util.Log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking image download; callers run it off the main thread.
 */
public class AsyncImageLoader {
	private static final String TAG = "AsyncImageLoader";

	/**
	 * The picture at url as a drawable, or null when it cannot be fetched or decoded.
	 */
	public static Drawable loadImageFromUrl(String url) {
		if (url == null || url.length() == 0) {
			return null;
		}
		HttpURLConnection conn = null;
		InputStream is = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			conn.setDoInput(true);
			is = conn.getInputStream();
			return Drawable.createFromStream(is, "src");
		} catch (Exception e) {
			Log.e(TAG, "load " + url + " failed: " + e);
			return null;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
