/*
 * A View that draws 30 vertical bars whose heights come from the recent list in MetaHomeData. Bars
 * begin in ColorGreen and switch to ColorGray from index MaxSize on. updateView stores the data,
 * records the list size in MaxSize and asks for a redraw. onDraw shifts the origin and sets the
 * bar spacing from the view width, then drawView paints the bars. Until updateView is called,
 * every bar gets the default height.
 */
package com.calladex.meta.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.calladex.meta.R;
import com.calladex.meta.metamodel.MetaHomeData;

public class MetaKDView extends View {

	// 视图的宽和高
	private int mViewWidth;
	private int mViewHight;

	// 画笔
	private Paint mPaint;

	// 有数据的刻度颜色
	private int ColorGreen;
	// 无数据的刻度颜色
	private int ColorGray;

	private MetaHomeData data;

	private int mEachLine = 50;

	public MetaKDView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	

	public MetaKDView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public MetaKDView(Context context) {
		super(context);
		initView(context);
	}
	private float spaceLineX;
	private int MaxSize = 0;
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
		canvas.translate(mViewWidth/6 , 200f);
		
		// Spacing is a sixth of the width divided by 7.5. For width 900 that is 150/7.5 = 20 px,
		// so the bars run from x = 150 to 150 + 29×20 = 730.
		spaceLineX = mViewWidth/6/7.5f;
		
		drawView(canvas);
	}
	
	static int counts = 1;

	public void initView(Context context) {
		ColorGray = getResources().getColor(R.color.home_line_gray);
		ColorGreen = getResources().getColor(R.color.home_line_green);
		mPaint = new Paint();

		mPaint.setTextSize(18);
		mPaint.setAntiAlias(true);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
	}
	

	
	public void updateView(MetaHomeData data) {
		this.data = data;
		if (data.getRecent_list()!=null) {
			MaxSize = data.getRecent_list().size();
		}
		postInvalidate();
	}
	
	// 绘制最近数据的竖线刻度, 无数据部分为灰色

	public void drawView(Canvas canvas) {
		mPaint.setColor(ColorGreen);
		// Together with the 200 from onDraw, this puts the bars on a baseline 300 px below the
		// top, and they grow upward toward negative y.
		canvas.translate(0.0f, 100.0f);
		for (int i = 0; i < 30; i++) {
			// Missing, empty or out-of-range entries default to 31. Parsed values are truncated,
			// e.g. "36.8" becomes 36. A value v gives a bar 50 + (v − 30)×2 px tall, so 31 gives
			// 52 and 40 gives 70.
			int size=31;
			if (data!=null && data.getRecent_list()!=null && i<data.getRecent_list().size() && data.getRecent_list().get(i).length()>0) {
				size = (int) Float.parseFloat(data.getRecent_list().get(i));
			}
			 
			// Once i reaches MaxSize, the paint stays gray for the rest of the bars. With 12
			// entries, bars 0–11 use ColorGreen and bars 12–29 gray. If MaxSize is 0, every bar is
			// gray. Each drawView call sets the paint back to green first.
			if (i==MaxSize) {
				mPaint.setColor(ColorGray);
			} 


			canvas.drawLine(i * spaceLineX, 0, i * spaceLineX, -mEachLine - (size-30)*2,mPaint);
		}
	}
}
