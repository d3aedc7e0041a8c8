/*
 * A plain custom View with no behaviour of its own: each of its three constructors and its onDraw
 * only pass straight through to the View superclass.
 */
package com.calladex.meta.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

public class ChatGroupLog extends View {

	public ChatGroupLog(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ChatGroupLog(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ChatGroupLog(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
}
