/*
 * Splits the height between the paddings into 27 equal slots and maps a touch's y to the slot
 * under it. onTouchEvent sets choose and isTouched, and onDraw reads them to tint the background
 * and to draw the chosen letter bold in the pink color.
 */
package com.calladex.meta.view.stickylistheaders;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Side bar of the letters A to Z and #. Touching or sliding over it reports each letter the
 * finger comes to.
 */
public class LetterListBar extends View {
	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
			"K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };
	private static final int TEXT_COLOR = 0xFF666666;
	private static final int CHOSEN_COLOR = 0xFFFF6C8C;
	private static final int TOUCHED_BACKGROUND = 0x30000000;

	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	/** Index of the letter under the finger, -1 when not touched */
	private int choose = -1;
	private boolean isTouched = false;
	private Paint paint;

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	public LetterListBar(Context context) {
		this(context, null);
	}

	public LetterListBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LetterListBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
				context.getResources().getDisplayMetrics()));
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.onTouchingLetterChangedListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (isTouched) {
			canvas.drawColor(TOUCHED_BACKGROUND);
		}
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		float singleHeight = height / (float) LETTERS.length;
		float x = getWidth() / 2f;
		Paint.FontMetrics fm = paint.getFontMetrics();
		// Ascent is negative and descent positive, so this offset puts the middle of the glyph on
		// the slot's center.
		float baseline = -(fm.ascent + fm.descent) / 2f;
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == choose ? CHOSEN_COLOR : TEXT_COLOR);
			paint.setFakeBoldText(i == choose);
			// With 540 px between the paddings, each slot is 20 px, so "C" (i = 2) is centered at
			// paddingTop + 50.
			float y = getPaddingTop() + singleHeight * i + singleHeight / 2f + baseline;
			canvas.drawText(LETTERS[i], x, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		// With 540 px, a touch 130 px below the top padding gives 130 / 540 * 27 = 6.5, cut to 6,
		// "G"; a zero height gives -1.
		int index = height <= 0 ? -1
				: (int) ((event.getY() - getPaddingTop()) / height * LETTERS.length);
		// Touches above or below the letters, and the -1 above, clamp to "A" or "#".
		index = Math.max(0, Math.min(LETTERS.length - 1, index));
		switch (action) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			isTouched = true;
			// The listener fires only when the slot changes, so sliding within one letter does not
			// repeat it.
			if (index != choose) {
				choose = index;
				if (onTouchingLetterChangedListener != null) {
					onTouchingLetterChangedListener.onTouchingLetterChanged(LETTERS[index]);
				}
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			isTouched = false;
			// Cleared, so the next touch reports its letter again even if it is the same one.
			choose = -1;
			invalidate();
			break;
		default:
			break;
		}
		// Returning true, including for ACTION_DOWN, keeps the move and up events of the gesture
		// coming to this view.
		return true;
	}
}
