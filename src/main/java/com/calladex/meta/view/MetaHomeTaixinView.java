/*
 * A View that draws an arc of tick marks around a central count, with a caption above and a
 * per-minute unit below. update parses an integer from MetaHomeData.getFetal into counts and asks
 * for a redraw. onDraw centres and rotates the canvas. drawCircle then paints the arc, switching
 * colour at a tick chosen by counts, and drawTextView writes the number and labels. The rotation
 * drawCircle leaves behind is what puts the text upright.
 */
package com.calladex.meta.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.calladex.meta.R;
import com.calladex.meta.metamodel.MetaHomeData;
import com.calladex.meta.utils.DensityUtil;

public class MetaHomeTaixinView extends View {

	@SuppressWarnings("unused")
	private static final String TAG = "MetaHomeTaixinView";
	// 视图的宽和高
	private int mViewWidth;
	private int mViewHight;

	// 画笔
	private Paint mPaint;

	// 刻度内圆半径
	private float innerCircleRadio;

	// 单位刻度
	private float circleSize;
	// 当前数字
	public int counts;
	// 刻度圆的颜色
	private int CircleDateColor, CircleGrayColor;
	// 数据文本颜色
	private int TextNumColor;
	// 单位颜色
	private int TextKGColor;

	// 每个像素
	private float ePx;

	public MetaHomeTaixinView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		counts = 0;
		initView(context);
	}

	public MetaHomeTaixinView(Context context, AttributeSet attrs) {
		super(context, attrs);
		counts = 0;
		initView(context);
	}

	public MetaHomeTaixinView(Context context) {
		super(context);
		counts = 0;
		initView(context);
	}

	public void update(MetaHomeData data) {
		// A missing or empty value keeps the previous counts and skips the redraw.
		if (data.getFetal() == null || data.getFetal().length() <= 0) {
			return;
		}
		// Integer.parseInt throws NumberFormatException on anything but a whole number, e.g.
		// "120.5".
		counts = Integer.parseInt(data.getFetal());
		postInvalidate();
	}

	public void initView(Context context) {
		mPaint = new Paint();

		mPaint.setStrokeWidth(2);
		mPaint.setAntiAlias(true);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		innerCircleRadio = DensityUtil.getRawSize(context, 0, 151);
		circleSize = DensityUtil.getRawSize(context, 0, 24);
		CircleDateColor = getResources().getColor(R.color.twxycircle);
		CircleGrayColor = getResources().getColor(R.color.home_tx_color);
		TextNumColor = getResources().getColor(R.color.home_line_text);
		TextKGColor = getResources().getColor(R.color.home_line_kg);
		ePx = DensityUtil.getRawSize(context, 0, 1);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (canvas == null) {
			return;
		}

		if (mViewWidth == 0) {
			mViewWidth = getWidth();
			mViewHight = getHeight();
		}
		mPaint.setStyle(Paint.Style.FILL);
		canvas.drawColor(Color.TRANSPARENT);
		canvas.translate(mViewWidth / 2f, mViewHight / 2f);
		// The 54-degree start turn places the first tick down-left of the centre. With 84 drawn
		// ticks spanning 84×3 = 252 degrees, an opening of about 108 degrees is left around the
		// bottom.
		canvas.rotate(90 - 36, 0, 0);
		// 先绘制刻度圆
		drawCircle(canvas);

		// 绘制文字
		drawTextView(canvas);

	}

	public void drawCircle(Canvas canvas) {
		mPaint.setStrokeWidth(2);
		mPaint.setColor(CircleDateColor);
		// 102 steps of 3 degrees turn 306 degrees. Added to the 54 from onDraw that makes 360, so
		// drawTextView gets an upright canvas. Only the first 84 steps draw a tick.
		for (int i = 0; i < 102; i++) {
			if (i < 84) {
				// The paint turns gray at tick counts − 100 and stays gray after that. For
				// example, counts 130 gives ticks 0–29 the data colour and 30–83 gray. At exactly
				// 100 every tick is gray. Below 100, or at 184 and above, no drawn tick matches,
				// so all keep the data colour.
				if (i == counts - 100) {
					mPaint.setColor(CircleGrayColor);
				}
				canvas.drawLine(0, innerCircleRadio, 0, innerCircleRadio
						+ circleSize, mPaint);
			}
			canvas.rotate(3);
		}
	}

	private float[] sizes = new float[2];

	public void drawTextView(Canvas canvas) {
		// 绘制当前
		mPaint.setStrokeWidth(60 * ePx);
		mPaint.setTextSize(60 * ePx);
		mPaint.setColor(TextNumColor);
		mPaint.getTextWidths("8", sizes);
		mPaint.setTypeface(Typeface.DEFAULT_BOLD);
		float topSize = sizes[0];
		// counts 0 means no data yet and shows a fixed placeholder number instead.
		canvas.drawText(counts == 0 ? "120" : counts + "", -1.5f * sizes[0],
				sizes[0], mPaint);
		mPaint.setTextSize(28 * ePx);
		mPaint.getTextWidths("的", sizes);
		canvas.drawText("胎心", -sizes[0], -topSize - 54 * ePx,
				mPaint);
		mPaint.setColor(TextKGColor);
		mPaint.setTypeface(Typeface.SANS_SERIF);
		mPaint.setTextSize(28 * ePx);
		mPaint.getTextWidths("8", sizes);
		// The unit is drawn 2.25 digit widths left of centre and 54×ePx below the number's digit
		// height.
		canvas.drawText("次/分钟", -2.25f * sizes[0], 54 * ePx + topSize,
				mPaint);
	}

}
