/*
 * A SurfaceView that draws a fixed ring of 180 short tick marks on white, once, when its surface
 * is created. initView registers the view as its own SurfaceHolder callback. surfaceCreated then
 * calls drawView, which locks the canvas, centres the origin, draws the ticks through repeated
 * drawCircle calls and posts the frame. The other two callbacks are empty, so a size change does
 * not redraw.
 */
package com.calladex.meta.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.calladex.meta.R;

public class MetaHomeViewWight  extends SurfaceView implements SurfaceHolder.Callback {
	//视图的宽和高
	private int mViewWidth; 
	private int mViewHight; 
	//SurfaceHolder对象
	private SurfaceHolder holder;
	//画笔
	private Paint mPaint;
	
	private int ColorCircle = 0;
	
	public MetaHomeViewWight(Context context) {
		super(context);
		initView(context);
	}

	public MetaHomeViewWight(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public MetaHomeViewWight(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		drawView();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,	int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		
	}
	
	public void initView(Context context){
		mPaint = new Paint();
		ColorCircle = context.getResources().getColor(R.color.twxycircle);
		mPaint.setAntiAlias(true);
		holder = this.getHolder();
		holder.addCallback(this);
		mPaint.setColor(ColorCircle);
		mPaint.setStrokeWidth(1);
	}
	
	public void drawView(){
		// lockCanvas can return null, for example when the surface is not valid. Drawing and
		// unlocking are then skipped, since unlockCanvasAndPost must follow a successful lock.
		Canvas canvas = holder.lockCanvas();
		if (canvas != null) {
			if (mViewWidth == 0) {
				mViewWidth = getWidth();
				mViewHight = getHeight();
			}
			canvas.drawColor(Color.WHITE);
			
			mPaint.setStyle(Paint.Style.STROKE);
			
			canvas.translate(mViewWidth/2f, mViewHight/2f);
			//先绘制刻度圆
			for (int i = 0; i < 180; i++) {
				drawCircle(canvas);
			}
			holder.unlockCanvasAndPost(canvas);
		}
	}
	
	//绘制圆
	public void drawCircle(Canvas canvas){

		// Each call draws one 10-pixel tick 200 pixels from the origin and turns the canvas 2
		// degrees. The turn carries over between calls, so 180 calls close the circle.
		canvas.drawLine(0, 200, 0, 210, mPaint);
		canvas.rotate(2, 0, 0);
	}
}
