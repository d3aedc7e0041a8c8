package com.calladex.meta.utils;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Soft keyboard control for a whole screen.
 */
public class ComperInputMethodManager {

	/**
	 * Hides the soft keyboard of the activity, whichever view holds the focus.
	 */
	public static void hideSoftInput(Activity activity) {
		if (activity == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm == null) {
			return;
		}
		View focus = activity.getCurrentFocus();
		IBinder token = null;
		if (focus != null) {
			token = focus.getWindowToken();
		} else if (activity.getWindow() != null) {
			token = activity.getWindow().getDecorView().getWindowToken();
		}
		if (token != null) {
			imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
