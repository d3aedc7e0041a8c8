/*
 * A View that draws a weight gauge centred in itself: a ring of 180 paired tick marks (short
 * inner, longer outer) around a large number, with a caption above and a "kg" label below.
 * updateView parses the weight string from MetaHomeData into counts and asks for a redraw. onDraw
 * moves the origin to the centre, then calls drawCircle and drawTextView, which both draw in those
 * centred coordinates. Stroke and text sizes are multiples of ePx, the value
 * DensityUtil.getRawSize returns for 1.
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

/**
 * 妈妈的体重
 */
public class MaMaWeightView extends View {
	// 视图的宽和高

	private int mViewWidth;
	private int mViewHight;
	
	// 画笔
	private Paint mPaint;

	// 内圆半径 外圆半径
	private float innerCircleRadio,outterCircleRadio;
	// 当前数字
	private float counts;
	// 刻度圆的颜色
	private int CircleColor;
	// 数据文本颜色
	private int TextNumColor;
	// 单位颜色
	private int TextKGColor;
	// 每个像素
	private float ePx;
	// 默认当前
	public String textName = "妈妈的体重";
	public MaMaWeightView(Context context) {
		super(context);
		counts = 0;
		initView(context);
	}

	public MaMaWeightView(Context context, AttributeSet attrs) {
		super(context, attrs);
		counts = 0;
		initView(context);
	}

	public MaMaWeightView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		counts = 0;
		initView(context);
	}
	
	public void setText(String text) {
		textName = text;
	}

	public void initView(Context context) {
		mPaint = new Paint();

		mPaint.setTextSize(18);
		mPaint.setAntiAlias(true);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		CircleColor = getResources().getColor(R.color.twxycircle);
		TextNumColor = getResources().getColor(R.color.home_line_text);
		TextKGColor = getResources().getColor(R.color.home_line_kg);
		innerCircleRadio = DensityUtil.getRawSize(context, 0, 200);
		outterCircleRadio = DensityUtil.getRawSize(context, 0, 230);
		ePx = DensityUtil.getRawSize(context, 0, 1);
		postInvalidate();
	}
	
	public void drawCircle(Canvas canvas) {
		mPaint.setColor(CircleColor);
		mPaint.setStrokeWidth(2*ePx);
		// Ticks are drawn along +y, which points down. Turning 180 degrees first puts the first
		// tick straight above the centre.
		canvas.rotate(180, 0, 0);
		float innerSize = 3*ePx;
		float outSize = 12*ePx;
		
		for (int i = 0; i < 180; i++) {
			canvas.drawLine(0, innerCircleRadio, 0, innerCircleRadio + innerSize, mPaint);
			canvas.drawLine(0, outterCircleRadio, 0, outterCircleRadio + outSize, mPaint);
			// The alpha is set after the tick is drawn, so it applies to the next tick. Up to
			// index counts it rises by one per step from 255 - counts; for counts 60, step 0 sets
			// 195 and step 60 sets 255. Later steps use 60.
			if (i <=  counts) {
				mPaint.setAlpha((int) (255 - counts+i));
			} else {
				mPaint.setAlpha(60);
			}
			canvas.rotate(2, 0, 0);
		}
		mPaint.setAlpha(255);
		// The total turn is now 180 + 180×2 + 180 = 720 degrees, so the canvas is upright again
		// before drawTextView runs.
		canvas.rotate(180, 0, 0);
	}

	/**
	 * Reused buffer for getTextWidths. Only index 0 is read, because every string measured here is
	 * a single character.
	 */
	private float[] sizes = new float[2];
	
	public void drawTextView(Canvas canvas) {
		// 绘制当前
		mPaint.setStrokeWidth(60*ePx);
		mPaint.setTextSize(60*ePx);
		mPaint.setColor(TextNumColor);
		
		// The width of "8" serves as a digit unit: the number starts 1.5 units left of centre,
		// with its baseline one unit below.
		mPaint.getTextWidths("8", sizes);
		mPaint.setTypeface(Typeface.DEFAULT_BOLD);
		// topSize keeps the digit width measured at the 60×ePx size, because the next measurement
		// overwrites sizes.
		float topSize = sizes[0];
		// counts 0 means no weight yet and shows a fixed placeholder. Otherwise Float's string
		// form is drawn, e.g. 52.5 as "52.5".
		canvas.drawText(counts == 0 ? "50.00" : counts+ "", -1.5f * sizes[0],
				sizes[0], mPaint);
		
		mPaint.setTextSize(28*ePx);
		mPaint.getTextWidths("的", sizes);
		canvas.drawText(textName, -2.5f * sizes[0],
				-topSize - 54*ePx, mPaint);
		
		mPaint.setColor(TextKGColor);
		mPaint.setTypeface(Typeface.SANS_SERIF);
		mPaint.setTextSize(28 * ePx);
		mPaint.getTextWidths("8", sizes);
		canvas.drawText( "kg", -sizes[0],
				topSize + 54*ePx, mPaint);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (canvas == null) {
			return;
		}

		// Width and height are read once, on the first draw, and kept after that.
		if (mViewWidth == 0) {
			mViewWidth = getWidth();
			mViewHight = getHeight();
		}
		mPaint.setStyle(Paint.Style.FILL);
		canvas.drawColor(Color.TRANSPARENT);
		
		canvas.translate(mViewWidth / 2f, mViewHight / 2f);

		// 先绘制刻度圆
		drawCircle(canvas);

		// 绘制文字
		drawTextView(canvas);

	}
	
	/**
	 * A missing or empty weight leaves counts and the drawing unchanged. Non-numeric text makes
	 * Float.parseFloat throw NumberFormatException.
	 */
	public void updateView(MetaHomeData data) {
		if (data.getWeight()==null || data.getWeight().length()<=0) {
			return;
		}
		counts = Float.parseFloat(data.getWeight());
		postInvalidate();
	}

}
