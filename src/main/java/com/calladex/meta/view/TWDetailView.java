/*
 * Plots a list of timed readings as a line chart on a SurfaceView, with a 00:00 to 24:00 time axis
 * and rows labelled 35 to 39. bindDate stores the list, updateView picks a point to highlight, and
 * both, like surfaceCreated, call drawView. drawView moves the origin one column in and one row up
 * from the bottom-left, rotates it 180 degrees, then calls drawLineXY, drawDate and drawText in
 * that order. All three share one Paint, so each step that changes its style, width or color
 * resets them afterwards.
 */
package com.calladex.meta.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Style;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.calladex.meta.R;
import com.calladex.meta.baseclass.MetaAdapterObject;
import com.calladex.meta.metamodel.TWmodle;
import com.calladex.meta.utils.DensityUtil;

import java.util.List;

public class TWDetailView extends SurfaceView implements
		SurfaceHolder.Callback {
	/**
	 * MaxCount - MinCount gives 5 grid rows, labelled MinCount+1 to MaxCount, that is 35 to 39.
	 */
	private final int MaxCount = 39, MinCount = 34;
	/**
	 * Each of the 8 columns spans 240 minutes, so 00:00 to 24:00 covers six columns.
	 */
	private final int mCountsofSizeSpacey = 8;
	private int mSpaceX, mSpaceY;
	private int mViewWidth, mViewHight;
	// pixels per minute on the time axis (240 minutes per column)
	private float mEachMintus = 0;
	private Paint mPaint;
	private float[] widths = new float[2];
	private int mColorBg;
	private SurfaceHolder holder;
	private float circleInnerRadius;
	private float circleOuterRadius, circleOuternerSize;
	/**
	 * Stays false until updateView runs; while false, every item with is_bbt 1 is highlighted.
	 */
	private boolean isNotFirst = false;
	/**
	 * Index of the highlighted item; -1 matches none.
	 */
	private int position = -1, color_fear;

	public TWDetailView(Context context) {
		super(context);
		initView(context);
	}

	public TWDetailView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public TWDetailView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		drawView();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

	}

	public void initView(Context context) {
		mPaint = new Paint();
		mPaint.setTextSize(18);
		// Width of one digit at text size 18, used to offset labels so they centre on their grid
		// positions.
		mPaint.getTextWidths("8", widths);
		mPaint.setAntiAlias(true);
		holder = this.getHolder();
		holder.addCallback(this);
		mPaint.setStrokeCap(Cap.ROUND);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(Color.WHITE);
		mColorBg = context.getResources().getColor(R.color.twdetail_bg);
		color_fear=context.getResources().getColor(R.color.twxyfear);
		circleInnerRadius = DensityUtil.getRawSize(getContext(), 0, 6);
		circleOuterRadius = DensityUtil.getRawSize(getContext(), 0, 14);
		circleOuternerSize = DensityUtil.getRawSize(getContext(), 0, 4);
	}

	public void drawView() {
		// lockCanvas returns null before the surface exists, so bindDate called early only stores
		// the list and surfaceCreated draws it later.
		Canvas canvas = holder.lockCanvas();
		if (canvas != null) {
			// Layout is computed on the first draw with a known width and then kept; a zero width
			// is retried next draw.
			if (mViewWidth == 0) {
				mViewWidth = this.getWidth();
				mViewHight = this.getHeight();
				mSpaceX = mViewWidth / mCountsofSizeSpacey;
				mSpaceY = mViewHight / (5);
				mEachMintus = mSpaceX / 240f;
			}
			canvas.translate(mSpaceX, mViewHight - mSpaceY);
			canvas.drawColor(mColorBg);
			// After this rotation positive x points left and positive y points up on screen, so
			// drawDate negates x to move right with time.
			canvas.rotate(180, 0, 0);
			drawLineXY(canvas);
			drawDate(canvas);
			drawText(canvas);
			holder.unlockCanvasAndPost(canvas);
		}
	}

	public void drawText(Canvas canvas) {
		// Undoes the rotation so text is upright; y grows downward again, hence negative y for the
		// upper labels.
		canvas.rotate(180, 0, 0);
		canvas.drawText("00:00", -1.5f * widths[0], mSpaceY / 2f, mPaint);
		canvas.drawText("12:00", mSpaceX * 3 - widths[0] * 1.5f,
				mSpaceY / 2f, mPaint);
		canvas.drawText("24:00", mSpaceX * 6 - widths[0] * 1.5f,
				mSpaceY / 2f, mPaint);
		int size = MaxCount - MinCount;
		for (int i = 0; i < size; i++) {
			// Row i is labelled i+35 at i rows above the origin, matching drawDate's (value - 35)
			// * mSpaceY.
			canvas.drawText((i + MinCount + 1) + "", -mSpaceX / 3f - widths[0],
					-(mSpaceY * i) + widths[0] / 2f, mPaint);
		}
	}

	public void drawLineXY(Canvas canvas) {
		int size = MaxCount - MinCount;
		for (int i = 0; i < size; i++) {
			// Runs from a quarter column left of the origin to half a column short of the right
			// edge.
			canvas.drawLine(mSpaceX / 4f, mSpaceY * i, 1.5f * mSpaceX
					- mViewWidth, mSpaceY * i, mPaint);
		}
		for (int i = 0; i < mCountsofSizeSpacey - 1; i++) {
			// Seven ticks, one per column boundary, hanging 10 px below the baseline.
			canvas.drawLine(-i * mSpaceX, 0, -i * mSpaceX, -10, mPaint);
		}
	}

	public void drawDate(Canvas canvas) {
		if (list != null) {
			TWmodle tWmodle;
			String[] dats;
			int size = list.size(), time, time2;
			float x, y, x2, y2;
			for (int i = 0; i < size; i++) {
				tWmodle = (TWmodle) list.get(i);
				dats = tWmodle.getCtime().split(":");
				// Example: "12:30" gives 750 minutes, so x is 750/240 = 3.125 columns right; a
				// value of 36.5 sits 1.5 rows up. A time without a colon or with non-digits
				// throws.
				time = Integer.parseInt(dats[0]) * 60
						+ Integer.parseInt(dats[1]);
				x = -time * mEachMintus;
				y = (tWmodle.getTiwen() - 35f) * mSpaceY;
				if ((tWmodle.getIs_bbt() == 1 && !isNotFirst)
						|| position == i) {
					mPaint.setStyle(Style.FILL);
					canvas.drawCircle(x, y, circleInnerRadius, mPaint);
					mPaint.setStyle(Style.STROKE);
					mPaint.setStrokeWidth(circleOuternerSize);
					canvas.drawCircle(x, y, circleOuterRadius, mPaint);
					mPaint.setStrokeWidth(1f);
				} else {
					// Switches to the warning color when unusual is non-empty and not the literal
					// text "null".
					if(tWmodle.getUnusual()!=null&&!tWmodle.getUnusual().equals("null")&&tWmodle.getUnusual().length()>0)
					{
						mPaint.setColor(color_fear);
					}
					mPaint.setStrokeWidth(3f);
					canvas.drawCircle(x, y, circleInnerRadius, mPaint);
					// The last point has no following segment, so it is hollowed here, shrinking
					// by the 3 px stroke.
					if (i == size - 1) {// 最后一个数据
						mPaint.setStyle(Style.FILL);
						mPaint.setColor(mColorBg);
						canvas.drawCircle(x, y, circleInnerRadius
								- mPaint.getStrokeWidth(), mPaint);
						mPaint.setStyle(Style.STROKE);
					}
				}
				mPaint.setColor(Color.WHITE);
				mPaint.setStrokeWidth(1);
				if (i + 1 < size) {
					TWmodle tWmodle2 = (TWmodle) list.get(i + 1);
					dats = tWmodle2.getCtime().split(":");
					time2 = Integer.parseInt(dats[0]) * 60
							+ Integer.parseInt(dats[1]);
					x2 = -time2 * mEachMintus;
					y2 = (tWmodle2.getTiwen() - 35f) * mSpaceY;
					canvas.drawLine(x, y, x2, y2, mPaint);
					// The segment to the next point is drawn after this ring, so filling the
					// ring's inside with the background erases the segment's start; highlighted
					// points stay solid.
					if ((i != position
							&& !(tWmodle.getIs_bbt() == 1 && !isNotFirst))) {
						mPaint.setStyle(Style.FILL);
						mPaint.setColor(mColorBg);
						canvas.drawCircle(x, y, circleInnerRadius
								- mPaint.getStrokeWidth(), mPaint);
						mPaint.setStyle(Style.STROKE);
						mPaint.setColor(Color.WHITE);
					}
				}
			}
		}
	}

	public void updateView(int position) {
		// From now on only the chosen index is highlighted, not is_bbt items.
		this.isNotFirst = true;
		this.position = position;
		drawView();
	}

	private List<MetaAdapterObject> list;

	public void bindDate(List<MetaAdapterObject> list) {
		this.list = list;
		drawView();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}
}
