package com.calladex.meta.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.calladex.meta.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel picker built on a ScrollView: it shows offset * 2 + 1 rows with the chosen one in the
 * middle between two lines, and settles on a whole row when the scrolling stops. The listener
 * hears each new middle row while the wheel moves; setSeletion does not call it.
 */
public class NumPicker extends ScrollView {
	private static final int ITEM_HEIGHT_DIP = 40;
	private static final int SETTLE_DELAY = 50;

	private LinearLayout views;
	private List<String> items = new ArrayList<String>();
	/**
	 * Empty rows above the first item and below the last, so both ends reach the middle.
	 */
	private int offset = 1;
	private int displayItemCount;
	private int itemHeight;
	/**
	 * Index into items of the middle row.
	 */
	private int selectedIndex = 0;
	private int lastScrollY;
	private Paint linePaint;
	private int textColor;
	private int selectedTextColor;
	private OnWheelViewListener onWheelViewListener;

	private Runnable settleTask = new Runnable() {
		@Override
		public void run() {
			int scrollY = getScrollY();
			if (scrollY != lastScrollY) {
				lastScrollY = scrollY;
				postDelayed(this, SETTLE_DELAY);
				return;
			}
			if (itemHeight == 0) {
				return;
			}
			int remainder = scrollY % itemHeight;
			if (remainder == 0) {
				return;
			}
			if (remainder > itemHeight / 2) {
				smoothScrollTo(0, scrollY - remainder + itemHeight);
			} else {
				smoothScrollTo(0, scrollY - remainder);
			}
		}
	};

	public NumPicker(Context context) {
		super(context);
		init(context);
	}

	public NumPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public NumPicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		setVerticalScrollBarEnabled(false);
		setOverScrollMode(OVER_SCROLL_NEVER);
		views = new LinearLayout(context);
		views.setOrientation(LinearLayout.VERTICAL);
		addView(views);
		itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ITEM_HEIGHT_DIP,
				getResources().getDisplayMetrics());
		textColor = getResources().getColor(R.color.num_picker_text);
		selectedTextColor = getResources().getColor(R.color.num_picker_text_selected);
		linePaint = new Paint();
		linePaint.setColor(getResources().getColor(R.color.num_picker_line));
		linePaint.setStrokeWidth(Math.max(1, itemHeight / 40f));
		displayItemCount = offset * 2 + 1;
	}

	public void setOffset(int offset) {
		this.offset = offset;
		displayItemCount = offset * 2 + 1;
		if (!items.isEmpty()) {
			fillViews();
		}
	}

	public void setItems(List<String> list) {
		items.clear();
		if (list != null) {
			items.addAll(list);
		}
		selectedIndex = 0;
		lastScrollY = 0;
		scrollTo(0, 0);
		fillViews();
	}

	private void fillViews() {
		views.removeAllViews();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < offset; i++) {
			rows.add("");
		}
		rows.addAll(items);
		for (int i = 0; i < offset; i++) {
			rows.add("");
		}
		for (String row : rows) {
			TextView tv = new TextView(getContext());
			tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					itemHeight));
			tv.setSingleLine(true);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			tv.setText(row);
			tv.setGravity(Gravity.CENTER);
			views.addView(tv);
		}
		refreshItemColors();
		requestLayout();
	}

	/**
	 * Moves the wheel to items[position] without calling the listener.
	 */
	public void setSeletion(int position) {
		if (position < 0 || position >= items.size()) {
			return;
		}
		selectedIndex = position;
		refreshItemColors();
		final int y = position * itemHeight;
		lastScrollY = y;
		scrollTo(0, y);
		post(new Runnable() {
			@Override
			public void run() {
				scrollTo(0, y);
			}
		});
	}

	public void setOnWheelViewListener(OnWheelViewListener onWheelViewListener) {
		this.onWheelViewListener = onWheelViewListener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(itemHeight * displayItemCount, MeasureSpec.EXACTLY));
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (itemHeight == 0 || items.isEmpty()) {
			return;
		}
		int index = (t + itemHeight / 2) / itemHeight;
		index = Math.max(0, Math.min(items.size() - 1, index));
		if (index != selectedIndex) {
			selectedIndex = index;
			refreshItemColors();
			if (onWheelViewListener != null) {
				onWheelViewListener.onSelected(selectedIndex, items.get(selectedIndex));
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
			lastScrollY = getScrollY();
			removeCallbacks(settleTask);
			postDelayed(settleTask, SETTLE_DELAY);
		}
		return super.onTouchEvent(ev);
	}

	private void refreshItemColors() {
		for (int i = 0; i < views.getChildCount(); i++) {
			TextView tv = (TextView) views.getChildAt(i);
			tv.setTextColor(i == selectedIndex + offset ? selectedTextColor : textColor);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// The two lines around the middle row stay in place while the rows scroll.
		int top = getScrollY() + itemHeight * offset;
		int bottom = top + itemHeight;
		canvas.drawLine(0, top, getWidth(), top, linePaint);
		canvas.drawLine(0, bottom, getWidth(), bottom, linePaint);
	}

	public interface OnWheelViewListener {
		void onSelected(int selectedIndex, String item);
	}

}
