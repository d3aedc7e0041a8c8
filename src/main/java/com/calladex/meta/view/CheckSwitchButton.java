/*
 * A single float, position, mirrors the checked state and is all that onDraw reads: setChecked
 * either sets it at once or runs a ValueAnimator from its current value to 0 or 1, redrawing on
 * each step. The track colour blends from off to on by position, and the thumb's centre slides
 * from the track's left end to its right end by the same fraction.
 */
package com.calladex.meta.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.CheckBox;

import com.calladex.meta.R;

/**
 * CheckBox drawn as a switch: a rounded track, coloured when checked, with a round thumb that
 * slides to the right when checked. A tap toggles it like any CheckBox, and the
 * OnCheckedChangeListener hears the change.
 */
public class CheckSwitchButton extends CheckBox {
	private static final int ANIMATION_DURATION = 200;
	private Paint paint;
	private RectF trackRect = new RectF();
	private int onColor;
	private int offColor;
	private int thumbColor;
	/**
	 * Thumb position, 0 at the left (off) and 1 at the right (on).
	 */
	private float position;
	private ValueAnimator animator;

	public CheckSwitchButton(Context context) {
		super(context);
		init(context);
	}

	public CheckSwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CheckSwitchButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.FILL);
		onColor = context.getResources().getColor(R.color.check_switch_button_on);
		offColor = context.getResources().getColor(R.color.check_switch_button_off);
		thumbColor = context.getResources().getColor(R.color.check_switch_button_thumb);
		setButtonDrawable(null);
		setBackgroundDrawable(null);
		// Starts the thumb where the checked state already is (for example from XML), since the
		// setChecked calls made before init skip the position update.
		position = isChecked() ? 1f : 0f;
	}

	private int dip(float value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Default size 52dp by 30dp; resolveSize lets an exact spec, or a smaller at-most spec,
		// win over it.
		setMeasuredDimension(resolveSize(dip(52), widthMeasureSpec),
				resolveSize(dip(30), heightMeasureSpec));
	}

	@Override
	public void setChecked(boolean checked) {
		// Taken before super.setChecked, which changes what isChecked returns.
		boolean changed = checked != isChecked();
		super.setChecked(checked);
		// The CheckBox constructor calls this before init has run.
		if (paint == null) {
			return;
		}
		float target = checked ? 1f : 0f;
		if (animator != null) {
			// Stops a running slide so its updates cannot overwrite the new target; the new slide
			// starts from the current position, so a quick second tap reverses from midway.
			animator.cancel();
		}
		// With no change, or while the view is not attached to a window, the thumb jumps straight
		// to the target with no animation.
		if (!changed || getWindowToken() == null) {
			position = target;
			invalidate();
			return;
		}
		animator = ValueAnimator.ofFloat(position, target);
		animator.setDuration(ANIMATION_DURATION);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				position = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		animator.start();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		if (width == 0 || height == 0) {
			return;
		}
		float radius = height / 2f;
		trackRect.set(0, 0, width, height);
		paint.setColor(blend(offColor, onColor, position));
		canvas.drawRoundRect(trackRect, radius, radius, paint);

		// The centre runs from radius to width minus radius; e.g. width 156 and height 90 give
		// radius 45, and position 0.5 gives 45 + 66 × 0.5 = 78, the middle.
		float centerX = radius + (width - 2 * radius) * position;
		paint.setColor(thumbColor);
		canvas.drawCircle(centerX, radius, radius - dip(2), paint);
	}

	private static int blend(int from, int to, float fraction) {
		// Each channel moves linearly from from to to; e.g. red 0 to 200 at fraction 0.25 gives
		// 50, and fraction 0 gives from unchanged.
		int a = (int) (Color.alpha(from) + (Color.alpha(to) - Color.alpha(from)) * fraction);
		int r = (int) (Color.red(from) + (Color.red(to) - Color.red(from)) * fraction);
		int g = (int) (Color.green(from) + (Color.green(to) - Color.green(from)) * fraction);
		int b = (int) (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * fraction);
		return Color.argb(a, r, g, b);
	}

}
