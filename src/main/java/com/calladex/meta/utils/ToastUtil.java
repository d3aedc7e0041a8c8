package com.calladex.meta.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short toasts from any thread: the toast is shown on the main thread, with the application
 * context so no screen is held.
 */
public class ToastUtil {
	private static Handler mainHandler;

	public static void show(Context context, String msg) {
		if (context == null || msg == null) {
			return;
		}
		showOnMain(appContext(context), msg);
	}

	public static void show(Context context, int resId) {
		if (context == null) {
			return;
		}
		showOnMain(appContext(context), context.getString(resId));
	}

	private static Context appContext(Context context) {
		Context app = context.getApplicationContext();
		return app != null ? app : context;
	}

	/**
	 * For callers that have no context at hand; uses the running application.
	 */
	public static void showToast(String msg) {
		Context context = SociaxUIUtils.getAppContext();
		if (context == null || msg == null) {
			return;
		}
		showOnMain(context, msg);
	}

	private static void showOnMain(final Context context, final String msg) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			return;
		}
		synchronized (ToastUtil.class) {
			if (mainHandler == null) {
				mainHandler = new Handler(Looper.getMainLooper());
			}
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
