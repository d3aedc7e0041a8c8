/*
 * Draws a horizontally scrollable line chart of weight readings on a SurfaceView, with the newest
 * entry at the center and older entries to its left. Touch drags change mMoveDx, and each change
 * calls drawView, which locks the surface canvas, flips it 180 degrees about a baseline origin,
 * and runs drawLineXY, drawBackground, drawDate, drawText and drawBothSize in that order before
 * posting it. drawDate sends the value under the center marker to the bound Handler as message 11.
 * It also asks the hosting MetaWeightTable for more data when a flagged entry appears on the left
 * side. bindHandler prepends older entries and updateView swaps in a new list.
 */
package com.calladex.meta.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Shader;
import android.graphics.Shader.TileMode;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.calladex.meta.R;
import com.calladex.meta.baseclass.MetaAdapterObject;
import com.calladex.meta.healthData.view.MetaWeightTable;
import com.calladex.meta.metamodel.TWmodle;
import com.calladex.meta.utils.DensityUtil;
import com.calladex.meta.utils.TimeHelper;

import java.util.ArrayList;
import java.util.List;

public class WeightDateView extends SurfaceView implements SurfaceHolder.Callback, View.OnTouchListener {
	private SurfaceHolder holder;
	private int ColorSe = 0;//深色
	private int ColorQe = 0;//浅色
	private int ColorCircle = 0;//圆圈颜色

	private int ColorText=0;//字体

	private List<MetaAdapterObject> list;
	private int mViewWidth;
	private int mViewHight;
	private  float mSpaceX;
	private  float mSpaceY;
	private Context mcontext;
	private Paint mPaint;
	/**
	 * Scroll offset in pixels, kept at or above 0; entry size-1-k sits at x = k*mSpaceX - mMoveDx
	 * in the flipped canvas, so 0 puts the newest entry at the center.
	 */
	private float mMoveDx = 0;
	private float mX = 0;
	/**
	 * True when the last drag moved the finger rightward; it picks the snap direction on release.
	 */
	private boolean isMoveLeft = false;
	/**
	 * widths[0] holds the width of "8" at text size 18 and serves as a character-sized offset for
	 * labels.
	 */
	private float[] widths = new float[2];
	private static final String TAG="TWDateView";
	private int mColorGradient1;
	private int mColorGradient2;
	private float circleInnerRadius;
	private float circleOuterRadius;
	private float circleOuternerSize;
	private final int MaxCount=40;
	private final int MinCount=34;
	private final int mCountsofSizeSpacey = 8;//y格数

	public WeightDateView(Context context) {
		super(context);
		initView(context);
	}

	public WeightDateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public WeightDateView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
    public void initToday(){
    	mMoveDx = 0;
		drawView();
		postInvalidate();
    }
	public void drawLineXY(Canvas canvas) {
		//竖着的直线
			mPaint.setColor(ColorSe);
			mPaint.setStrokeWidth(2);
			// Fractional part of the scroll, in (-mSpaceX, 0], so grid lines slide with the data;
			// e.g. mSpaceX 100 and mMoveDx 250 give -50.
			float dx = (-mMoveDx % mSpaceX);
			for(int i = 0;i <= mCountsofSizeSpacey/2;i ++){
				// Lines are kept inside the plot band from -3.5 to 3.25 columns; drawBothSize
				// later whites out the space beyond it.
				if(i*mSpaceX + dx < 3.25f*mSpaceX){
					canvas.drawLine(i*mSpaceX + dx, 0, i*mSpaceX + dx, mViewHight, mPaint);
				}
				if(i != 0 && -i*mSpaceX + dx > (-3.5f*mSpaceX)){
					canvas.drawLine(-i*mSpaceX + dx, 0, -i*mSpaceX + dx, mViewHight, mPaint);
				}
			}
			int countSize = 60;
			//x轴
			float x1 = -3.5f*mSpaceX;
			float x2 = 3.25f*mSpaceX;
			// Horizontal rules every mSpaceY with every tenth darker; ten rows span 20 value units
			// because a value v is drawn at (v-20)/2 rows.
			for (int i = 0; i < countSize; i++) {
				if (i % 10 == 0)
				{
					mPaint.setColor(ColorSe);
				} else
				{
					mPaint.setColor(ColorQe);
				}
				canvas.drawLine(0, i * mSpaceY, x1, i * mSpaceY, mPaint);
				canvas.drawLine(0, i * mSpaceY, x2, i * mSpaceY, mPaint);
			}
	}
	float dyDefault = 0;
	public void drawDate(Canvas canvas) {
		// Row 15 corresponds to value 50 and is the height used for entries without a reading.
		dyDefault = mSpaceY*15;
		int size = list.size();
		float dx = (-mMoveDx % mSpaceX);
		// Whole columns scrolled; with mMoveDx 250 and mSpaceX 100 this is 2, so i=0 addresses
		// entry size-3 at x=-50.
		int scandx = (int) Math.floor(mMoveDx / mSpaceX);
		mPaint.setStyle(Paint.Style.STROKE);
		//左侧两个方向的
		for (int i = 0; i <= mCountsofSizeSpacey/2; i++) {
			//没有数据的点
			if(size-scandx-i-1<size&&size-scandx-i-1>=0){
				mPaint.setColor(ColorCircle);
				// Entries at or older than the scroll position, drawn at positive x, which the
				// flip shows left of center; segments to the next older entry start here.
				final TWmodle tWmodle = (TWmodle) list.get(size - scandx - i-1);
				// A load flag of 1 makes the view call startLoadData on its context once and clear
				// the flag; the cast requires that context to be a MetaWeightTable.
				if(tWmodle.getLoad()==1){
					((MetaWeightTable)mcontext).startLoadData();
					tWmodle.setLoad(0);
				}
				float date = tWmodle.getTiwen();
				// Readings of 120 or more are pinned to the top of the scale and coloured red.
				if(date>=120){
					date=120;
					mPaint.setColor(Color.RED);
				}else{
					mPaint.setColor(ColorCircle);
				}
				// Maps value v to height (v-20)/2 rows, so 20 sits on the baseline and 120 at row
				// 50.
				float dy=((date-20f)/2f)*mSpaceY;
				// Readings of 20 or less count as missing and get a faded circle at dyDefault.
				if(!isRight(tWmodle)){
					drawNodateCircle(canvas,i * mSpaceX + dx);
				//有数据的点
				}else{
					if(size-scandx-i-2<size&&size-scandx-i-2>=0)
					if(isRight((TWmodle) list.get(size - scandx-i-2))){
						float dy2=((getdate((TWmodle) list.get(size - scandx-i-2))-20f)/2f)*mSpaceY;
						// A segment is drawn only when both neighbours have readings; a white disc
						// then covers the line ends inside the marker before its ring is stroked.
						drawBackground(dx,i,i+1,dy,dy2,canvas);
						canvas.drawLine(i*mSpaceX+dx,dy,(i+1)*mSpaceX + dx,dy2,mPaint);
						mPaint.setColor(Color.WHITE);
						mPaint.setStyle(Style.FILL);
						canvas.drawCircle(i*mSpaceX+dx,dy,circleInnerRadius-mPaint.getStrokeWidth(),mPaint);
						mPaint.setColor(date>=120?Color.RED:ColorCircle);
						mPaint.setStyle(Style.STROKE);
						Log.d("metaData","dy2="+dy2);
						Log.d("metaData","dy1="+dy);
						Log.d("metaData","tizhong="+((TWmodle) list.get(size - scandx-i-2)).getTiwen());
					}
					canvas.drawCircle(i * mSpaceX + dx,dy, circleInnerRadius, mPaint);
				}
			}
			//没有数据的点
			if(size-scandx+i-1<size&&size-scandx+i-1>=0){
				// Newer entries at negative x, shown right of center; at i=0 this repeats the
				// entry drawn by the branch above.
				final TWmodle tWmodle = (TWmodle) list.get(size - scandx + i-1);
				float date = tWmodle.getTiwen();
				if(date>=120){
					date=120;
					mPaint.setColor(Color.RED);
				}else{
					mPaint.setColor(ColorCircle);
				}
				float dy=((date-20f)*mSpaceY/2f);
				if(!isRight(tWmodle)){
					drawNodateCircle(canvas,-i * mSpaceX + dx);
				//有数据的点
				}else{
					// Here the neighbour is the next newer entry, one column further right.
					if(size-scandx+i<size&&size-scandx+i>=0){
						if(isRight((TWmodle) list.get(size - scandx+i))){
							float dy2=((getdate((TWmodle) list.get(size - scandx + i))-20f)/2f)*mSpaceY;
							drawBackground(dx,-i,-(i+1),dy,dy2,canvas);
							canvas.drawLine(dx-i*mSpaceX,dy,dx-(i+1)*mSpaceX,dy2,mPaint);
							mPaint.setColor(Color.WHITE);
							mPaint.setStyle(Style.FILL);
							canvas.drawCircle(-i*mSpaceX + dx,dy,circleInnerRadius-mPaint.getStrokeWidth(),mPaint);
							mPaint.setColor(date>=120?Color.RED:ColorCircle);
							mPaint.setStyle(Style.STROKE);
							Log.d("metaData","dy2="+dy2);
							Log.d("metaData","dy1="+dy);
							Log.d("metaData","tizhong="+((TWmodle) list.get(size - scandx+i)).getTiwen());
						}
					}
					canvas.drawCircle(-i * mSpaceX + dx, dy, circleInnerRadius, mPaint);
				}
			}
		}
		//画中间的圆圈
		float ciry=(mSpaceY*15);
		// Truncation matches floor because mMoveDx never goes below 0.
		int cirscandx = (int) (mMoveDx/mSpaceX);
		//当为正值的时候，
		if(size-cirscandx-1<size&&size-cirscandx-1>=0&&size-cirscandx-2<size&&size-cirscandx-2>=0){
			//当前中心的点为圆圈，左侧的点为整数，求出连线上的y坐标
			if(isRight((TWmodle) list.get(size - cirscandx - 2))&&isRight((TWmodle) list.get(size - cirscandx - 1))){
				// Linear interpolation between entry k and k+1 at the center; e.g. heights 10 and
				// 30 rows, mSpaceX 100 and mMoveDx 250 give 20 rows.
				ciry=getY(mSpaceY*((getdate((TWmodle) list.get(size - cirscandx - 2))-20f)/ 2f),mSpaceY*((getdate((TWmodle) list.get(size - cirscandx-1))-20f)/ 2f),cirscandx*mSpaceX,mSpaceX);
			}else if(mMoveDx%mSpaceX==0&&isRight((TWmodle) list.get(size - cirscandx-1))){
				ciry=(mSpaceY*((getdate((TWmodle) list.get(size - cirscandx-1))-20)/2));
			}else{
				ciry=(mSpaceY*15);
			}
			if(handler!=null){
				Message newMsg = handler
						.obtainMessage();
				newMsg.what = 11;
				// obj turns the marker height back into a value in steps of 2, e.g. 12.7 rows
				// gives 12*2+20 = 44; arg1 is the index of the entry at or just right of center.
				newMsg.obj = ((int)(ciry/mSpaceY))*2+20;
				newMsg.arg1=size - cirscandx - 1;
				newMsg.sendToTarget();
			}

		}else{
			// Scrolled onto the oldest entry, so there is no older neighbour to interpolate
			// toward; its height is used only when exactly aligned.
			if(size>0&&size-cirscandx-1==0){
				if(isRight((TWmodle) list.get(size - cirscandx-1))&&mMoveDx%mSpaceX==0){
					ciry=(mSpaceY*((getdate((TWmodle) list.get(size - cirscandx - 1))-20f)/2));
				}else{
					ciry=(mSpaceY*15);
				}
				if(handler!=null){
					Message newMsg = handler
							.obtainMessage();
					newMsg.what = 11;
					newMsg.obj = ((int)(ciry/mSpaceY))*2+20;
					newMsg.arg1=size - cirscandx-1;
					newMsg.sendToTarget();
				}
			}
		}
		mPaint.setStyle(Paint.Style.FILL);
		// Center marker: filled disc plus a thick outer ring; the stroke width set here lasts
		// until drawLineXY resets it next frame.
		canvas.drawCircle(0, ciry, circleInnerRadius, mPaint);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(circleOuternerSize);
		canvas.drawCircle(0, ciry, circleOuterRadius, mPaint);
		//重新画一遍白色区域
		drawBothSize(canvas);
		return;
	}
	/**
	 * A reading counts as present only above 20, the chart's baseline value.
	 */
	public boolean isRight(TWmodle tWmodle){
		if((tWmodle.getTiwen()>20f)){
			return true;
		}
		return false;
	}
	/**
	 * Clamps a reading to the 20 to 120 range the y axis covers.
	 */
	public float getdate(TWmodle tWmodle){
		if((tWmodle.getTiwen()>120)){
			return 120;
		}else if((tWmodle.getTiwen()<20)){
			return 20;
		}else{
			return tWmodle.getTiwen();
		}
	}
	/**
	 * Alpha is lowered for this circle only and restored so later drawing stays opaque.
	 */
	public void drawNodateCircle(Canvas canvas,float x){
		mPaint.setAlpha(100);
		canvas.drawCircle(x, dyDefault, circleInnerRadius, mPaint);
		mPaint.setAlpha(255);
	}
	/**
	 * Assigns the list reference, so clearList later empties that same listdate list.
	 */
	public void updateView(TWmodle tWmodle) {
		if(tWmodle!=null&&tWmodle.listdate != null){
			list = tWmodle.listdate;
		}
		drawView();
		postInvalidate();
	}
	/**
	 * Fills a fixed band from -4 to 3 columns and rows 10 to 40 with a vertical gradient ending at
	 * the larger of dy1 and dy2; shader and alpha are reset afterwards so later strokes are
	 * unaffected.
	 */
	public void drawBackground(float dx,int i,int j,float dy1,float dy2,Canvas canvas){
		int [] color = { mColorGradient2, mColorGradient1};
		Shader shader = new LinearGradient(0,0,0,dy1>dy2?dy1:dy2, color, null, TileMode.CLAMP);
		mPaint.setShader(shader);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setAlpha(100);
		Path path = new Path();
		  path.moveTo(-4* mSpaceX, 10*mSpaceY);
		  path.lineTo(-4* mSpaceX, 40*mSpaceY);
		  path.lineTo(3f*mSpaceX, 40*mSpaceY);
		  path.lineTo(3f*mSpaceX, 10*mSpaceY);
		  path.close();
		  canvas.drawPath(path, mPaint);
		  mPaint.setStyle(Paint.Style.STROKE);
		  mPaint.setShader(null);
		  mPaint.setAlpha(255);
	}
	/**
	 * Paints white strips between 3.25 and 4 columns and between -4 and -3.5 columns, masking
	 * drawing past the plot band; which screen side each lands on depends on whether the canvas is
	 * flipped at the call.
	 */
	public void drawBothSize(Canvas canvas) {
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(Color.WHITE);
		canvas.drawRect(mSpaceX*4, 0, mSpaceX*3.25f, mViewHight, mPaint);
		canvas.drawRect(-mSpaceX*3.5f, 0, -mSpaceX*4, mViewHight, mPaint);
	}
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// First real draw: drawView skips drawing while lockCanvas returns null, as it does before
		// the surface exists.
		drawView();
	}
	/**
	 * Straight line through (x1, dy1) and (x1+dx, dy2), evaluated at the current scroll offset.
	 */
	public float getY(float dy2,float dy1,float x1,float dx){
		float dy = dy2-dy1;
		return dy/dx*(mMoveDx-x1)+dy1;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}
    public void clearList(){
    	if(list!=null){
    		list.clear();
    	}
    }

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
	/**
	 * Loads colours and pixel sizes, registers this view as surface callback and touch listener,
	 * and starts with an empty list so drawDate can run before data arrives.
	 */
	public void initView(Context context) {
		mcontext = context;
		ColorQe = context.getResources().getColor(R.color.twxylineqianse);
		ColorSe = context.getResources().getColor(R.color.twxylineshense);
		ColorCircle = context.getResources().getColor(R.color.twxycircle);
		ColorText = context.getResources().getColor(R.color.twxylinetext);
		mColorGradient1 = context.getResources().getColor(R.color.gradientcolor1);
		mColorGradient2 = context.getResources().getColor(R.color.gradientcolor2);
		circleInnerRadius = DensityUtil.getRawSize(getContext(), 0, 6);
		circleOuterRadius = DensityUtil.getRawSize(getContext(), 0, 14);
		circleOuternerSize = DensityUtil.getRawSize(getContext(), 0, 4);
		mPaint = new Paint();
		mPaint.setTextSize(18);
		mPaint.getTextWidths("8", widths);
		mPaint.setAntiAlias(true);
		holder = getHolder();
		holder.addCallback(this);
		mPaint.setStrokeCap(Cap.ROUND);
		list = new ArrayList<MetaAdapterObject>();
		setOnTouchListener(this);
		drawView();
		postInvalidate();
	}
	public void drawView() {
		final Canvas canvas = holder.lockCanvas();// 实例化画布canvas
		if (canvas != null) {
			// Sizes are taken once, from the first frame that gets a canvas; mSpaceX is an eighth
			// of the width and mSpaceY a sixtieth of the height.
			if(mViewWidth==0){
				mViewWidth = getWidth();
				mViewHight = getHeight();
				mSpaceX = mViewWidth/8;
				mSpaceY = mViewHight/60;
			}
			canvas.drawColor(Color.WHITE);//将背景设置为白色
			mPaint.setStyle(Style.FILL);
			// Origin goes to the horizontal center, ten rows above the bottom; the 180-degree turn
			// makes y grow upward and mirrors x, so positive x is left of center on screen.
			canvas.translate(mViewWidth / 2, mViewHight-mSpaceY*10);
			canvas.rotate(180, 0, 0);// 反转180度
			drawLineXY(canvas);//画坐标
			// Both heights are negative, so the gradient runs from 0 to -10 rows.
			drawBackground(mMoveDx,-mViewWidth/2,0,10*-mSpaceY,30*-mSpaceY,canvas);//画背景
			if (list == null) {// 判断是否有数据如果没有就不执行画图
				drawBothSize(canvas);
				holder.unlockCanvasAndPost(canvas);
			} else {
				drawDate(canvas);// 画数据
				drawText(canvas);// 画文字
				drawBothSize(canvas);
				holder.unlockCanvasAndPost(canvas);
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// 从边缘开始的按下不处理
		if (event.getAction() == MotionEvent.ACTION_DOWN && event.getEdgeFlags() != 0) {
			return false;
		}
		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:
			mX = event.getX();

			break;
		case MotionEvent.ACTION_MOVE:
			if (mX != event.getX()) {
				if ((mX - event.getX()) > 0) {
					isMoveLeft = false;
				} else {
					isMoveLeft = true;
				}
				// Moving the finger right raises mMoveDx and reveals older entries; the floor of 0
				// keeps the newest entry from passing the center.
				mMoveDx = mMoveDx - mX + event.getX();
				if (mMoveDx < 0) {
					mMoveDx = 0;
				}
				mX = event.getX();
				drawView();
				postInvalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
			// An unaligned offset snaps to a whole column: down after a leftward drag, up after a
			// rightward one, animated by postInvalidate(float, float).
			if(mMoveDx/mSpaceX!=(int)(mMoveDx/mSpaceX)){
				float dx = 0;
				if(!isMoveLeft){
					dx = (float) Math.floor(mMoveDx/mSpaceX);
				}else{
					dx = (float) Math.ceil(mMoveDx/mSpaceX);
				}
				postInvalidate(mMoveDx, mSpaceX*dx);
			}
			break;
		default:
			break;
		}
			return true;
	}
	public void drawText(Canvas canvas) {
		mPaint.setColor(ColorText);
		mPaint.setTextSize(20);
		// Undoes the flip so text is upright; the canvas stays unflipped for the drawBothSize call
		// that follows.
		canvas.rotate(180, 0, 0);
		for(int i = 0;i<=5;i++){
			// Axis labels 20 to 120 every tenth row, matching the value mapping in drawDate.
			canvas.drawText(""+(i+1)*20, -3.5f*mSpaceX,-i*mSpaceY*10+widths[0]/2f, mPaint);
		}
		int size = list.size();
		// Positive here because x is no longer mirrored; entry size-scandx-i-1 is labelled at
		// dx-i*mSpaceX, the on-screen spot of its circle.
		float dx = (mMoveDx%mSpaceX);
		int scandx = (int) Math.floor(mMoveDx / mSpaceX);
		for (int i = 0; i <= mCountsofSizeSpacey/2; i++) {
			if(size-scandx-i-1<size&&size-scandx-i-1>=0){
				// getCtime must hold a numeric timestamp string; Long.parseLong throws
				// NumberFormatException otherwise.
				String tsstr = TimeHelper.getStandardTimeWithDay(Long.parseLong(((TWmodle) list.get(size-scandx-i-1)).getCtime()));
				// Shifted left by about two digit widths to center the date under its column, 2.5
				// rows below the baseline.
				canvas.drawText(tsstr,dx-i*mSpaceX-widths[0]*2f,mSpaceY*2.5f+widths[0]/2f, mPaint);
			}
			if(size-scandx+i-1<size&&size-scandx+i-1>=0){
				String tsstr1 = TimeHelper.getStandardTimeWithDay(Long.parseLong(((TWmodle) list.get(size-scandx+i-1)).getCtime()));
				canvas.drawText(tsstr1,i*mSpaceX+dx-widths[0]*2f,mSpaceY*2.5f+widths[0]/2f, mPaint);
			}
		}

	}
	private Handler handler;
	/**
	 * Only the first Handler is kept; the given entries go to the front of the list, the older
	 * end, since the last entry is the newest.
	 */
	public void bindHandler(Handler mainHandler,TWmodle tWmodle) {
		if(handler==null){
			handler = mainHandler;
		}
		if(tWmodle!=null&&tWmodle.listdate != null){
			list.addAll(0, tWmodle.listdate);
		}
		this.drawView();
		postInvalidate();
	}
	/**
	 * Overload distinct from View.postInvalidate(): splits the move from mx1 to mx2 into two equal
	 * steps run 0 and 10 ms later; e.g. 250 to 200 gives two steps of -25. Without a bound Handler
	 * no snap happens.
	 */
	public void postInvalidate(final float mx1,final float mx2){
		final float dx = ((mx2-mx1)/2f);
		for(int i = 0;i<2;i++){
			if(handler!=null){
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						mMoveDx += dx;
						drawView();
						postInvalidate();
					}
				}, i*10);
			}
		}
	
	}
}
