package com.calladex.meta.utils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.UUID;

/**
 * Small UI helpers shared by the screens: keyboard, sizes, storage and network checks, and the
 * device id sent with every request.
 */
public class SociaxUIUtils {
	private static final String TAG = "SociaxUIUtils";
	private static String udid;

	/**
	 * An id of this device that stays the same across starts and installs: a name-based UUID of
	 * the build's board, brand, device, manufacturer, model, product and fingerprint.
	 */
	public static String getUDID() {
		if (udid == null) {
			String source = Build.BOARD + "/" + Build.BRAND + "/" + Build.DEVICE + "/"
					+ Build.MANUFACTURER + "/" + Build.MODEL + "/" + Build.PRODUCT + "/"
					+ Build.FINGERPRINT;
			udid = UUID.nameUUIDFromBytes(source.getBytes()).toString().replace("-", "");
		}
		return udid;
	}

	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	public static int getWindowWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static void showSoftKeyborad(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null && view != null) {
			view.requestFocus();
			imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	public static void hideSoftKeyboard(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null && view != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * Whether external storage is mounted and writable.
	 */
	public static boolean isExitsSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static boolean isNetworkConnected(Context context) {
		return NetManager.getNetInfo(context) == 1;
	}

	/**
	 * The running application, for the helpers that are called without a context (toasts, the
	 * contacts read at start). Android keeps it in ActivityThread, which the SDK does not
	 * publish, hence the reflection. Null if it is not there.
	 */
	static Context getAppContext() {
		try {
			Object app = Class.forName("android.app.ActivityThread")
					.getMethod("currentApplication").invoke(null);
			return (Context) app;
		} catch (Exception e) {
			Log.e(TAG, "no application context: " + e);
			return null;
		}
	}
}
