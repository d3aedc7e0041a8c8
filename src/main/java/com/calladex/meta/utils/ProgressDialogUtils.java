package com.calladex.meta.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The wait dialog shown while a form is sent.
 */
public class ProgressDialogUtils {

	/**
	 * A "please wait" dialog, already shown; the caller dismisses it.
	 */
	public static ProgressDialog getProgressDialog(Context context) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage("请稍候...");
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		return dialog;
	}
}
