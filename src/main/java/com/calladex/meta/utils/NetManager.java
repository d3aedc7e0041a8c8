package com.calladex.meta.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state as the screens test it.
 */
public class NetManager {

	/**
	 * 1 when a network is connected, 0 without one.
	 */
	public static int getNetInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return 0;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return (info != null && info.isConnected()) ? 1 : 0;
	}
}
