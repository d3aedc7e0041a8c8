package com.calladex.meta.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.View;
import android.widget.TextView;

import com.calladex.meta.background.interfaces.OnPopupWindowClickListener;
import com.calladex.meta.view.PopupWindowCommon;

/**
 * Text and prompt helpers of the message and wiki screens.
 */
public class UnitSociax {
	/** The login screen, named rather than imported so this helper stays below the app's core. */
	private static final String LOGIN_ACTIVITY = "com.calladex.meta.activate.view.UserLogin";

	private Context context;

	public UnitSociax(Context context) {
		this.context = context;
	}

	/**
	 * Shows content in textView with its web addresses, phone numbers and e-mail addresses as
	 * links that open when tapped.
	 */
	public void showContentLinkViewAndLinkMovement(String content, TextView textView) {
		SpannableString text = new SpannableString(content == null ? "" : content);
		Linkify.addLinks(text, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES
				| Linkify.PHONE_NUMBERS);
		textView.setText(text);
		textView.setMovementMethod(LinkMovementMethod.getInstance());
		textView.setFocusable(false);
	}

	public static void hideSoftKeyboard(Context context, View view) {
		SociaxUIUtils.hideSoftKeyboard(context, view);
	}

	/**
	 * Asks a logged-out user to log in: a popup over parent whose first button opens the login
	 * screen and whose second one closes it.
	 */
	public static void setLoginInfo(final Activity activity, View parent) {
		PopupWindowCommon popupWindowCommon = new PopupWindowCommon(activity, parent,
				"请先登录才可以访问", "登录", "取消");
		popupWindowCommon.setOnPopupWindowClickListener(new OnPopupWindowClickListener() {
			@Override
			public void firstButtonClick() {
				Intent intent = new Intent();
				intent.setClassName(activity, LOGIN_ACTIVITY);
				activity.startActivity(intent);
			}

			@Override
			public void secondButtonClick() {
			}
		});
	}
}
