package com.calladex.meta.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calladex.meta.R;

/**
 * Dialog with a title, a content view and up to two buttons, set up in a chain:
 * new MyAlertDialog(context).builder().setTitle(..).setView(..).setNegativeButton(..). A button
 * shows only once it is set; a tap runs its listener and then closes the dialog.
 */
public class MyAlertDialog {
	private Context context;
	private Dialog dialog;
	private TextView txtTitle;
	private FrameLayout flContent;
	private Button btnNeg;
	private Button btnPos;

	public MyAlertDialog(Context context) {
		this.context = context;
	}

	public MyAlertDialog builder() {
		View view = LayoutInflater.from(context).inflate(R.layout.my_alert_dialog, null);
		txtTitle = (TextView) view.findViewById(R.id.my_alert_dialog_title);
		flContent = (FrameLayout) view.findViewById(R.id.my_alert_dialog_content);
		btnNeg = (Button) view.findViewById(R.id.my_alert_dialog_negative);
		btnPos = (Button) view.findViewById(R.id.my_alert_dialog_positive);

		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		return this;
	}

	public MyAlertDialog setTitle(String title) {
		txtTitle.setText(title);
		return this;
	}

	public MyAlertDialog setView(View view) {
		flContent.removeAllViews();
		flContent.addView(view, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		return this;
	}

	public MyAlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
		btnPos.setText(text);
		btnPos.setVisibility(View.VISIBLE);
		btnPos.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(v);
				}
				dialog.dismiss();
			}
		});
		return this;
	}

	public MyAlertDialog setNegativeButton(String text, final View.OnClickListener listener) {
		btnNeg.setText(text);
		btnNeg.setVisibility(View.VISIBLE);
		btnNeg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(v);
				}
				dialog.dismiss();
			}
		});
		return this;
	}

	public void show() {
		dialog.show();
		// 85% of the screen width.
		int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.85f);
		dialog.getWindow().setLayout(width, LayoutParams.WRAP_CONTENT);
	}

}
