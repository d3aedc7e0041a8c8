/*
 * A View that stores a list of header strings given through setHeaders. onDraw only defers to
 * View, and drawHeaderImages tests for a three-entry list but draws nothing.
 */
package com.calladex.meta.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

public class GroupHeader extends View {

	/**
	 * Null until setHeaders is called, and drawHeaderImages reads its size, so setHeaders has to
	 * come first.
	 */
	private List<String> headers;

	public GroupHeader(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public GroupHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GroupHeader(Context context) {
		super(context);
	}

	public void setHeaders(List<String> headers) {
		this.headers = headers;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	public void drawHeaderImages(Canvas canvas) {
		if (headers.size() == 3) {
		}
	}
}
