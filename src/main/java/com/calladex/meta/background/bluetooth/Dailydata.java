/*
 * Draws a chart of readings against time of day and opens an editor when a plotted point is
 * tapped. bindDate stores the list and clears the point maps; onDraw sizes a 12 by 9 grid once,
 * draws the horizontal lines and labels, the axes, then one circle and value per reading. While
 * drawing, each point's screen position is recorded so onTouch can hit-test a press against it and
 * pass the matching reading to EditingInterface.
 */
package com.calladex.meta.background.bluetooth;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.calladex.meta.R;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Dailydata extends View implements View.OnTouchListener {
	private Paint paint;
	/**
	 * Sizes are set on the first draw: mSpaceX is one twelfth of the width and mSpaceY one ninth
	 * of the height.
	 */
	private float mDx = 0, mWidth = 0, mHight = 0, mSpaceY = 0, mSpaceX = 0;
	private List<Blutoothmodle> list, listDate;
	private float[] widths = new float[1];
	private int grey, blue;
	private DecimalFormat format = new DecimalFormat("##.00");
	private static final String TAG = "BluetoothViewdemo";
	private float mEachMintus = 0;
	/**
	 * Maps each drawn point's x position to its y position, and maps maps the same x to its
	 * reading; both are refilled by drawLine after bindDate clears them.
	 */
	private HashMap<Float, Float> hashMap;
	private Map<Float, Blutoothmodle> maps;
	private Context context;

	public Dailydata(Context context) {
		super(context);
		initView(context);
	}

	public Dailydata(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public Dailydata(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	/**
	 * Number of columns the horizontal grid lines reach across.
	 */
	private int countsX = 12;

	public void initView(Context context) {
		paint = new Paint();
		paint.setStrokeWidth(3f);
		paint.setAntiAlias(true);// 不显示锯齿
		paint.setTextSize(18);
		// Width of the digit 8 at text size 18, used as the unit for offsetting axis labels.
		paint.getTextWidths("8", widths);
		this.setOnTouchListener(this);
		hashMap = new HashMap<Float, Float>();
		maps = new HashMap<Float, Blutoothmodle>();
		grey = context.getResources().getColor(R.color.greyxx);
		blue = context.getResources().getColor(R.color.bluenormar);
		this.context = context;

	}

	/**
	 * Clearing the point maps matters because the hit test reads them; invalidate makes onDraw
	 * record the new points.
	 */
	public void bindDate(List<Blutoothmodle> list) {
		listDate = null;
		listDate = list;
		hashMap.clear();
		maps.clear();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Dimensions are read only while mWidth is 0, so they are taken from the first draw and
		// kept afterwards.
		if (mWidth == 0) {
			this.mWidth = this.getWidth();
			this.mHight = this.getHeight();
			mSpaceY = mHight / 9;
			mSpaceX = mWidth / 12;
			// Each column spans 120 minutes, so this is the pixel width of one minute.
			mEachMintus = mSpaceX / 120f;
		}
		drawCountOnLine(canvas);
		drawXYLine(canvas);
		drawLine(canvas);
	}

	/**
	 * 画XY。轴
	 * 
	 * @param canvas
	 */
	public void drawXYLine(Canvas canvas) {
		paint.setColor(Color.GRAY);
		paint.setStyle(Paint.Style.FILL);
		// The y axis runs down the first column and the x axis along the ninth row, each ending in
		// a small filled arrow.
		canvas.drawLine(mSpaceX, 0, mSpaceX, mHight - mSpaceY, paint);
		canvas.drawLine(mSpaceX, mHight - mSpaceY, mWidth, mHight - mSpaceY, paint);
		Path path = new Path();

		path.moveTo(mSpaceX, 0);
		path.lineTo(mSpaceX + 6, 10);
		path.lineTo(mSpaceX - 6, 10);
		path.close();
		canvas.drawPath(path, paint);
		Path path1 = new Path();

		path1.moveTo(mWidth, mHight - mSpaceY);
		path1.lineTo(mWidth - 10, mHight - mSpaceY + 6);
		path1.lineTo(mWidth - 10, mHight - mSpaceY - 6);
		path1.close();
		canvas.drawPath(path1, paint);
	}

	/**
	 * 画体温曲线
	 * 
	 * @param canvas
	 */
	public void drawLine(Canvas canvas) {
		if (listDate != null && listDate.size() > 0) {
			int len = listDate.size();
			for (int i = 0; i < len; i++) {
				Blutoothmodle tModle = listDate.get(i);
				String[] dats = tModle.getCtime().split(":");
				if (tModle.getIs_bbt() == 1) {
					paint.setColor(blue);
				} else {
					paint.setColor(Color.GRAY);
				}
				// getCtime must be "HH:mm"; 06:30 gives 390 minutes.
				int time = Integer.parseInt(dats[0]) * 60 + Integer.parseInt(dats[1]);
				Log.d(TAG, "time=" + time + "," + tModle.getCtime() + ",(time - 60 *3) * mEachMintus,=" + ((time - 60 * 3) * mEachMintus) + ",mEachMintus=" + mEachMintus);

				// Shifts by 120 minutes so 06:00 lands on the first tick: (360 − 120) × mSpaceX /
				// 120 = 2 × mSpaceX.
				float keyx = (time - 60 * 2) * mEachMintus;
				// Row 1 stands for 42 and each unit down is one row, so a value of 36.5 is drawn
				// at 6.5 × mSpaceY.
				canvas.drawCircle(keyx, (42 - tModle.getTiwen() + 1) * mSpaceY, 5, paint);
				// When two readings share a time, the first one drawn keeps the slot for both
				// maps, so only it can be tapped.
				if (!hashMap.containsKey(keyx)) {

					hashMap.put(keyx, (42 - tModle.getTiwen() + 1) * mSpaceY);
				}
				if (!maps.containsKey(keyx)) {
					maps.put(keyx, tModle);
				}

				canvas.drawText("" + tModle.getTiwen(), keyx, (42 - tModle.getTiwen() + 1) * mSpaceY, paint);
			}
			paint.setColor(Color.GRAY);
		}
	}

	/**
	 * 画交叉线点
	 * 
	 * @param canvas
	 */
	public void drawCountOnLine(Canvas canvas) {
		paint.setStrokeWidth(2f);
		// Rows 1 to 8 carry labels 42 down to 35.
		for (int i = 1; i <= 8; i++) {
			paint.setColor(grey);
			canvas.drawLine(mSpaceX, i * mSpaceY, countsX * mSpaceX, i * mSpaceY, paint);
			paint.setColor(Color.GRAY);
			canvas.drawText((42 - i + 1) + "", mSpaceX - widths[0] * 4 + mDx, widths[0] / 2 + i * mSpaceY, paint);
		}

		for (int i = 1; i <= 10; i++) {
			canvas.drawLine(mSpaceX * (i + 1), mHight - mSpaceY - 5, mSpaceX * (i + 1), mHight - mSpaceY, paint);
			// Ticks at columns 2 to 11 mark hours 6 to 24 in steps of two, printed on a 12-hour
			// face, so 14 shows as 2 and 24 as 12.
			int time = (i - 1) * 2 + 6;
			canvas.drawText((time <= 12 ? time + "" : time - 12 + ""), mSpaceX * (i + 1) - widths[0] * 2, mHight - mSpaceY + widths[0] * 2, paint);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Only the press looks for a point, so one tap opens the editor once.
		boolean resule = event.getAction() == MotionEvent.ACTION_DOWN && isOnClick(event.getX(), event.getY());
		Log.d(TAG, "resule=" + resule);
		return resule;
	}

	/**
	 * A press hits a point when it lies within 40 minutes' worth of pixels of it in both x and y;
	 * the first match found in the map starts the editor and ends the search.
	 */
	public boolean isOnClick(float x, float y) {
		boolean status = false;
		Set<Map.Entry<Float, Float>> sets = hashMap.entrySet();
		for (Map.Entry<Float, Float> entry : sets) {
			float keyx = entry.getKey();
			float keyy = entry.getValue();
			Log.d(TAG, "key=" + keyx + "" + x);
			if (Math.abs(keyx - x) < mEachMintus * 40 && Math.abs(keyy - y) < mEachMintus * 40) {
				Intent intent = new Intent(context, EditingInterface.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);// 设置不需要多个对象
				intent.putExtra("blutoothmodle", maps.get(keyx));
				Log.d(TAG, " maps.get(keyx)=" + maps.get(keyx).toString());
				context.startActivity(intent);
				status = true;
				break;
			}
		}
		return status;
	}
}
