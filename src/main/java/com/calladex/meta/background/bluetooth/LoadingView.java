/*
 * A RelativeLayout that inflates the bluloading layout into itself as a loading overlay; it starts
 * hidden and carries the fixed id LOADING_ID. show, hide and both error methods do their work
 * inside post. The visibility and toast changes therefore run on the view's UI thread message
 * queue in call order, so background code can call them. show and hide swap visibility between
 * this overlay and the content view that is passed in.
 */
package com.calladex.meta.background.bluetooth;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calladex.meta.R;

public class LoadingView extends RelativeLayout {
	public static final int LOADING_ID = 8808;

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

	/**
	 * 
	 * @param hide
	 *            此param 为加载时 要隐藏的view
	 */
	public void show(final View hide) {
		post(new Runnable() {

			@Override
			public void run() {
				if (hide != null) {
					hide.setVisibility(View.GONE);
					LoadingView.this.setVisibility(View.VISIBLE);
				} else {
					LoadingView.this.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * 请求错误时调用
	 * 
	 * @param info
	 * @param show
	 */
	public void error(final String info, final View show) {
		post(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(LoadingView.this.getContext(), info,
						Toast.LENGTH_SHORT).show();
				// Here the view must be non-null, unlike in show and hide; the overlay stays
				// visible after the message and takes the content's place.
				show.setVisibility(View.GONE);
				LoadingView.this.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * Only shows the toast; the visibility of this overlay and of any content is left unchanged.
	 */
	public void error(final String info) {
		post(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(LoadingView.this.getContext(), info,
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	public void hide(final View show) {
		post(new Runnable() {
			@Override
			public void run() {
				if (show != null)
					show.setVisibility(View.VISIBLE);
				LoadingView.this.setVisibility(View.GONE);
			}
		});
	}

	private TextView loadTitle;

	/**
	 * loadTitle is found during construction, so it stays null only if the inflated layout has no
	 * load_title view.
	 */
	public void changeTitle(String title) {
		if (loadTitle != null) {
			loadTitle.setText(title);
		}
	}

	private void initOtherComponent(Context context) {
		this.setId(LOADING_ID);
		LayoutInflater infalater = LayoutInflater.from(context);
		RelativeLayout layout = (RelativeLayout) infalater.inflate(
				R.layout.bluloading, this);
		loadTitle = (TextView) layout.findViewById(R.id.load_title);
		this.setVisibility(View.GONE);
	}
}
