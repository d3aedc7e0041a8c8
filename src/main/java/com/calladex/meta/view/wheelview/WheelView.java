package com.calladex.meta.view.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.List;

/**
 * Vertical wheel of text items. The current item sits in the middle between two lines; the
 * wheel is turned by dragging or flinging and always comes to rest on an item. Items come from
 * a {@link WheelAdapter}; every change of the current item is reported to the
 * {@link OnWheelChangedListener}s.
 */
public class WheelView extends View {
	/** Duration of the settle and tap animations */
	private static final int SCROLLING_DURATION = 400;
	/** Delay between two animation frames */
	private static final int FRAME_DELAY = 16;
	private static final int DEF_VISIBLE_ITEMS = 5;
	private static final int DEF_TEXT_SIZE_SP = 18;

	private static final int VALUE_TEXT_COLOR = 0xFF333333;
	private static final int ITEMS_TEXT_COLOR = 0xFF999999;
	private static final int CENTER_LINE_COLOR = 0xFFDDDDDD;

	private static final int MESSAGE_SCROLL = 0;
	private static final int MESSAGE_JUSTIFY = 1;

	private WheelAdapter adapter;
	private int currentItem = 0;
	private final int visibleItems = DEF_VISIBLE_ITEMS;
	private boolean isCyclic = false;
	private String label;
	private int textSize;

	private Paint valuePaint;
	private Paint itemsPaint;
	private Paint labelPaint;
	private Paint linePaint;

	/** Pixels the items are moved down from their resting place while the wheel turns */
	private int scrollingOffset;
	private GestureDetector gestureDetector;
	private Scroller scroller;
	private int lastScrollY;

	private List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();

	public WheelView(Context context) {
		super(context);
		initData(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initData(context);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initData(context);
	}

	private void initData(Context context) {
		textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, DEF_TEXT_SIZE_SP,
				context.getResources().getDisplayMetrics());
		valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		valuePaint.setColor(VALUE_TEXT_COLOR);
		valuePaint.setTextAlign(Paint.Align.CENTER);
		itemsPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		itemsPaint.setColor(ITEMS_TEXT_COLOR);
		itemsPaint.setTextAlign(Paint.Align.CENTER);
		labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		labelPaint.setColor(VALUE_TEXT_COLOR);
		labelPaint.setTextAlign(Paint.Align.LEFT);
		linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		linePaint.setColor(CENTER_LINE_COLOR);
		linePaint.setStrokeWidth(Math.max(1, context.getResources().getDisplayMetrics().density));
		applyTextSize();

		gestureDetector = new GestureDetector(context, gestureListener);
		gestureDetector.setIsLongpressEnabled(false);
		scroller = new Scroller(context, new DecelerateInterpolator());
	}

	private void applyTextSize() {
		valuePaint.setTextSize(textSize);
		itemsPaint.setTextSize(textSize);
		labelPaint.setTextSize(textSize * 0.8f);
	}

	/**
	 * Sets the text size of the items in pixels.
	 */
	public void setTextSize(int textSize) {
		if (textSize <= 0) {
			return;
		}
		this.textSize = textSize;
		applyTextSize();
		requestLayout();
		invalidate();
	}

	/**
	 * Sets the items. A current item beyond the new items moves to the last one.
	 */
	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		int count = getItemsCount();
		if (currentItem >= count) {
			changeCurrentItem(Math.max(0, count - 1));
		}
		scrollingOffset = 0;
		requestLayout();
		invalidate();
	}

	/**
	 * A cyclic wheel goes from the last item on to the first one.
	 */
	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	/**
	 * Text drawn right of the current item, e.g. a unit.
	 */
	public void setLabel(String label) {
		this.label = label;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Moves the wheel to the item at once; indexes outside the items are wrapped round on a
	 * cyclic wheel and ignored on others.
	 */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (!isCyclic) {
				return;
			}
			index = ((index % count) + count) % count;
		}
		scrollingOffset = 0;
		changeCurrentItem(index);
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private void changeCurrentItem(int index) {
		if (index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, old, index);
		}
	}

	private int getItemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private int getItemHeight() {
		return textSize * 2;
	}

	/**
	 * Index of the item that is the given number of places from the current one, or -1 if the
	 * wheel has none there.
	 */
	private int getItemIndex(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return -1;
		}
		if (isCyclic) {
			return ((index % count) + count) % count;
		}
		return index >= 0 && index < count ? index : -1;
	}

	private int getMaxTextWidth() {
		int count = getItemsCount();
		float max = 0;
		int maxLength = adapter == null ? -1 : adapter.getMaximumLength();
		if (maxLength > 0) {
			max = valuePaint.measureText("0") * maxLength;
		} else {
			for (int i = 0; i < count; i++) {
				String text = adapter.getItem(i);
				if (text != null) {
					max = Math.max(max, valuePaint.measureText(text));
				}
			}
		}
		return (int) Math.ceil(max);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int padding = textSize;
		int width = getMaxTextWidth() + 2 * padding + getPaddingLeft() + getPaddingRight();
		if (label != null) {
			width += (int) labelPaint.measureText(label) * 2;
		}
		int height = getItemHeight() * visibleItems + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int itemHeight = getItemHeight();
		float centerX = getWidth() / 2f;
		float centerY = getHeight() / 2f;
		Paint.FontMetrics fm = valuePaint.getFontMetrics();
		float baseline = -(fm.ascent + fm.descent) / 2f;
		int half = visibleItems / 2 + 1;
		float maxDistance = half * itemHeight;

		if (getItemsCount() > 0) {
			for (int i = -half; i <= half; i++) {
				int index = getItemIndex(currentItem + i);
				if (index < 0) {
					continue;
				}
				String text = adapter.getItem(index);
				if (text == null) {
					continue;
				}
				float y = centerY + i * itemHeight + scrollingOffset;
				float distance = Math.abs(y - centerY);
				if (distance < itemHeight / 2f) {
					canvas.drawText(text, centerX, y + baseline, valuePaint);
				} else {
					int alpha = (int) (255 * (1f - distance / maxDistance));
					itemsPaint.setAlpha(Math.max(40, Math.min(255, alpha)));
					canvas.drawText(text, centerX, y + baseline, itemsPaint);
				}
			}
			if (label != null) {
				String value = adapter.getItem(currentItem);
				float valueWidth = value == null ? 0 : valuePaint.measureText(value);
				canvas.drawText(label, centerX + valueWidth / 2f + textSize / 4f, centerY + baseline,
						labelPaint);
			}
		}
		float top = centerY - itemHeight / 2f;
		float bottom = centerY + itemHeight / 2f;
		canvas.drawLine(0, top, getWidth(), top, linePaint);
		canvas.drawLine(0, bottom, getWidth(), bottom, linePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getItemsCount() == 0) {
			return true;
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN && getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		boolean handled = gestureDetector.onTouchEvent(event);
		int action = event.getAction();
		if (!handled && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
			justify();
		}
		return true;
	}

	private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			// a touch stops the wheel where it is
			scroller.forceFinished(true);
			clearMessages();
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			doScroll((int) -distanceY);
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			lastScrollY = 0;
			scroller.fling(0, 0, 0, (int) -velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
			setNextMessage(MESSAGE_SCROLL);
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			// a tap on an item above or below the middle turns the wheel to it
			int items = Math.round((e.getY() - getHeight() / 2f) / getItemHeight());
			if (items != 0) {
				scroll(items, SCROLLING_DURATION);
			} else {
				justify();
			}
			return true;
		}
	};

	/**
	 * Turns the wheel by the given number of items, animated.
	 */
	private void scroll(int itemsToScroll, int time) {
		scroller.forceFinished(true);
		clearMessages();
		lastScrollY = 0;
		int delta = -itemsToScroll * getItemHeight() - scrollingOffset;
		scroller.startScroll(0, 0, 0, -delta, time);
		setNextMessage(MESSAGE_SCROLL);
	}

	/**
	 * Moves the items down by delta pixels (up when negative); every whole item height passed
	 * changes the current item. A wheel that is not cyclic stops a third of an item past its
	 * ends.
	 */
	private void doScroll(int delta) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		int itemHeight = getItemHeight();
		scrollingOffset += delta;
		int passed = scrollingOffset / itemHeight;
		int pos = currentItem - passed;
		int offset = scrollingOffset - passed * itemHeight;
		boolean clamped = false;
		if (isCyclic) {
			pos = ((pos % count) + count) % count;
		} else {
			if (pos < 0) {
				offset = scrollingOffset - currentItem * itemHeight;
				pos = 0;
			} else if (pos >= count) {
				offset = scrollingOffset + (count - 1 - currentItem) * itemHeight;
				pos = count - 1;
			}
			int limit = itemHeight / 3;
			if (pos == 0 && offset > limit) {
				offset = limit;
				clamped = true;
			}
			if (pos == count - 1 && offset < -limit) {
				offset = -limit;
				clamped = true;
			}
		}
		scrollingOffset = offset;
		changeCurrentItem(pos);
		if (clamped) {
			scroller.forceFinished(true);
		}
		invalidate();
	}

	/**
	 * Settles the wheel on the nearest item.
	 */
	private void justify() {
		if (getItemsCount() == 0) {
			finishScrolling();
			return;
		}
		int itemHeight = getItemHeight();
		int offset = scrollingOffset;
		int delta = -offset;
		if (Math.abs(offset) > itemHeight / 2) {
			if (offset > 0 && (isCyclic || currentItem > 0)) {
				delta = itemHeight - offset;
			} else if (offset < 0 && (isCyclic || currentItem < getItemsCount() - 1)) {
				delta = -itemHeight - offset;
			}
		}
		if (delta == 0) {
			finishScrolling();
			return;
		}
		lastScrollY = 0;
		scroller.startScroll(0, 0, 0, -delta, SCROLLING_DURATION);
		setNextMessage(MESSAGE_JUSTIFY);
	}

	private void finishScrolling() {
		scrollingOffset = 0;
		invalidate();
	}

	private void setNextMessage(int message) {
		clearMessages();
		animationHandler.sendEmptyMessageDelayed(message, FRAME_DELAY);
	}

	private void clearMessages() {
		animationHandler.removeMessages(MESSAGE_SCROLL);
		animationHandler.removeMessages(MESSAGE_JUSTIFY);
	}

	private Handler animationHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			boolean running = scroller.computeScrollOffset();
			int currY = scroller.getCurrY();
			int delta = lastScrollY - currY;
			lastScrollY = currY;
			if (delta != 0) {
				doScroll(delta);
			}
			if (running && !scroller.isFinished()) {
				animationHandler.sendEmptyMessageDelayed(msg.what, FRAME_DELAY);
			} else if (msg.what == MESSAGE_SCROLL) {
				justify();
			} else {
				finishScrolling();
			}
		}
	};
}
