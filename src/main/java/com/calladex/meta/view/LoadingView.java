/*
 * A RelativeLayout overlay that inflates the loading layout into itself and swaps visibility with
 * a content view. It starts GONE. show hides the given view and reveals the overlay, hide does the
 * reverse, and error shows a short toast. Every public state change is posted to the view's
 * message queue, so callers on any thread get the change applied on the UI thread in the order
 * posted.
 */
package com.calladex.meta.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calladex.meta.R;

public class LoadingView extends RelativeLayout {
	public static final int LOADING_ID = 8808;
	private TextView tvLoading;

	public LoadingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initOtherComponent(context);
	}

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initOtherComponent(context);
	}

	public LoadingView(Context context) {
		super(context);
		initOtherComponent(context);
	}

	public void show(final View v) {
		post(new Runnable() {
			@Override
			public void run() {
				if (v != null) {
					v.setVisibility(View.GONE);
					setVisibility(View.VISIBLE);
				} else {
					setVisibility(View.VISIBLE);
				}
			}
		});
	}

	public void error(final String info, final View v) {
		post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(getContext(), info, Toast.LENGTH_SHORT).show();
				// Here v has to be non-null, because this overload does not check it the way show
				// and hide do.
				v.setVisibility(View.GONE);
				setVisibility(View.VISIBLE);
			}
		});
	}
	
	/**
	 * Only shows the toast and leaves the visibility of the overlay and of other views unchanged.
	 */
	public void error(final String info) {
		post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(getContext(), info, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public void hide(final View v) {
		post(new Runnable() {
			@Override
			public void run() {
				if (v != null) {
					v.setVisibility(View.VISIBLE);
				}
				setVisibility(View.GONE);
			}
		});
	}

	private void initOtherComponent(Context context) {
		// Every instance gets the same fixed id, so a parent can find the overlay with
		// findViewById(LOADING_ID).
		setId(LOADING_ID);
		View childView = View.inflate(context, R.layout.loading, this);
		tvLoading = (TextView) childView.findViewById(R.id.tv_loading);
		setVisibility(View.GONE);
	}

	public void setText(String loadingStr) {
		if (tvLoading != null) {
			// A null string clears the label rather than being passed on to setText.
			if (loadingStr == null) {
				tvLoading.setText("");
			} else {
				tvLoading.setText(loadingStr);
			}
		}
	}
}
