/*
 * Draws a horizontally scrollable chart of per-day readings from a list of TWmodle items on a
 * SurfaceView, with a fixed centre marker that reports the reading beneath it. Each frame is drawn
 * by drawView. It locks the surface canvas, moves the origin to the centre column ten row spacings
 * above the bottom and rotates it 180 degrees. It then runs the grid, data, label and edge-mask
 * passes in that order on one shared Paint. Touch drags change the scroll offset mMoveDx and
 * redraw, and on release the offset is eased to a whole column through the bound Handler, which
 * also receives message 11 with the centre value and index.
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
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;
import android.view.SurfaceView;
import android.view.VelocityTracker;
import android.view.View;
import android.view.View.OnTouchListener;

import com.calladex.meta.R;
import com.calladex.meta.baseclass.MetaAdapterObject;
import com.calladex.meta.healthData.view.MetaTWTable;
import com.calladex.meta.metamodel.TWmodle;
import com.calladex.meta.utils.DensityUtil;
import com.calladex.meta.utils.TimeHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Items are ordered oldest first: when mMoveDx is 0 the last list item sits under the centre
 * marker, and older items lie beside it on the side that scrolling toward larger offsets reveals.
 */
public class TWDayView extends SurfaceView implements Callback,
		OnTouchListener
{
	private Context mcontext;
	private final static String TAG = "TWDateView";
	/**
	 * Readings from MinCount + 1 to MaxCount (35 to 39) are plotted; each whole unit spans 10 row
	 * spacings, so the grid has (39 - 34) * 10 = 50 rows.
	 */
	private final int MaxCount = 39;
	private final int MinCount = 34;
	private Paint mPaint;
	private SurfaceHolder holder;
	private int mViewWidth;
	private int mViewHight;
	private final int mCountsofSizeSpacey = 8;

	/**
	 * Column and row spacing in pixels, set once from the first drawable size as width / 8 and
	 * height / 50, both integer division.
	 */
	private int mSpaceX, mSpaceY;
	private List<MetaAdapterObject> list;

	private int ColorSe = 0;
	private int ColorQe = 0;
	private int ColorCircle = 0;
	private int ColorText = 0;
	/**
	 * Scroll offset in pixels, never below 0; floor(mMoveDx / mSpaceX) is the number of whole
	 * columns scrolled toward older items.
	 */
	private float mMoveDx = 0;

	private float circleInnerRadius;
	private float circleOuterRadius;
	private float circleOuternerSize;

	private Handler handler;
	private float mX = 0;
	private boolean isMoveLeft = false;

	private VelocityTracker mVelocityTracker;
	/**
	 * widths[0] holds the width of "8" at text size 18 and is used to centre labels.
	 */
	private float[] widths = new float[2];

	private int mColorGradient1, mColorGradient2;

	public TWDayView(Context context)
	{
		super(context);
		initView(context);
	}

	public TWDayView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initView(context);

	}

	public TWDayView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		initView(context);
	}

	/**
	 * Scrolls back so the newest item is under the marker and redraws.
	 */
	public void initToday()
	{
		mMoveDx = 0;
		drawView();
		postInvalidate();
	}

	/**
	 * Runs in the rotated frame, where positive x is left of centre and positive y is up on
	 * screen.
	 */
	public void drawLineXY(Canvas canvas)
	{

		mPaint.setColor(ColorSe);
		mPaint.setStrokeWidth(2);

		// Java's remainder keeps the dividend's sign, so dx lies in (-mSpaceX, 0]: mMoveDx 230
		// with mSpaceX 100 gives -30, and the vertical lines shift by that amount.
		float dx = -mMoveDx % mSpaceX;
		for (int i = 0; i <= 4; i++)
		{
			if (mSpaceX * i + dx < mSpaceX * 3.25f)
				canvas.drawLine(mSpaceX * i + dx, 0, mSpaceX * i + dx, mViewHight,
					mPaint);

			if (i != 0 && -i * mSpaceX + dx > -3.5f * mSpaceX)
				canvas.drawLine(-i * mSpaceX + dx, 0, -i * mSpaceX + dx, mViewHight,
					mPaint);

		}

		// One horizontal line per row spacing from the baseline upward; every tenth line marks a
		// whole unit and uses the darker ColorSe.
		int countSize = (MaxCount - MinCount) * 10;
		float x1 = -3.5f * mSpaceX;
		float x2 = 3.25f * mSpaceX;
		for (int i = 0; i < countSize; i++)
		{
			if (i % 10 == 0)
				mPaint.setColor(ColorSe);
			else
				mPaint.setColor(ColorQe);
			canvas.drawLine(0, mSpaceY * i, x1, mSpaceY * i, mPaint);
			canvas.drawLine(0, mSpaceY * i, x2, mSpaceY * i, mPaint);
		}
	}

	/**
	 * For each column offset i from 0 to 4, plots the older item size - scandx - i - 1 at i *
	 * mSpaceX + dx and the newer item size - scandx + i - 1 at -i * mSpaceX + dx; range checks
	 * skip indices outside the list. Example: size 10, mMoveDx 230, mSpaceX 100 gives scandx 2 and
	 * dx -30, so item 7 is drawn 30 px off centre.
	 */
	public void drawDate(Canvas canvas)
	{
		int size = list.size();

		float dx = -mMoveDx % mSpaceX;
		int scandx = (int) Math.floor(mMoveDx / mSpaceX);

		mPaint.setColor(ColorCircle);
		mPaint.setStyle(Style.STROKE);
		for (int i = 0; i <= 4; i++)
		{
			float dy1;
			if (size - scandx - i - 1 < size && size - scandx - i - 1 >= 0)
			{
				TWmodle tWmodle = (TWmodle) list.get(size - scandx - i - 1);
				// A load flag of 1 asks the host for more data once and is then cleared; the
				// context must be a MetaTWTable or the cast throws.
				if (tWmodle.getLoad() == 1)
				{
					((MetaTWTable) mcontext).startLoadData();
					tWmodle.setLoad(0);
				}
				// Height above the baseline: a reading of 37.5 gives (37.5 - 35) * 10 = 25 row
				// spacings.
				dy1 = (tWmodle.getTiwen() - MinCount - 1) * mSpaceY
					* 10;
				// Out-of-range readings are drawn faded at the 36 level, with no line or fill.
				if (!isRight(tWmodle))
					drawNodateCircle(canvas, mSpaceX * i + dx);
				else
				{
					// When the neighbouring item is also in range, fill under the segment, draw
					// the connecting line, then paint a white disc so the line does not show
					// inside the point circle.
					if (size - scandx - i - 2 < size && size - scandx - i - 2 >= 0
							&& isRight(((TWmodle) list.get(size - scandx - i - 2))))
					{
						float dy2 = (((TWmodle) list.get(size - scandx - i - 2)).getTiwen() - MinCount - 1)
								* mSpaceY
								* 10;
						drawBackground(dx, i, (i + 1), dy1, dy2, canvas);
						canvas.drawLine(dx + mSpaceX * i, dy1, dx + ((i + 1) * mSpaceX), dy2, mPaint);
						mPaint.setColor(Color.WHITE);
						mPaint.setStyle(Style.FILL);
						canvas.drawCircle(mSpaceX * i + dx, dy1, circleInnerRadius
								- mPaint.getStrokeWidth(), mPaint);
						mPaint.setColor(ColorCircle);
						mPaint.setStyle(Style.STROKE);
					}
					canvas.drawCircle(mSpaceX * i + dx, dy1, circleInnerRadius, mPaint);
				}

			}

			// Same steps mirrored for the newer side; at i = 0 this redraws the centre item and
			// links it to its newer neighbour.
			if (size - scandx + i - 1 < size && size - scandx + i - 1 >= 0)
			{

				TWmodle tWmodle = (TWmodle) list.get(size - scandx + i - 1);
				dy1 = (tWmodle.getTiwen() - MinCount - 1) * mSpaceY * 10;

				if (!isRight(tWmodle))
					drawNodateCircle(canvas, -i * mSpaceX + dx);
				else
				{
					if (size - scandx + i < size && size - scandx + i >= 0
							&& isRight(((TWmodle) list.get(size - scandx + i))))
					{
						float dy2 = (((TWmodle) list.get(size - scandx + i)).getTiwen() - MinCount - 1)
								* mSpaceY
								* 10;
						drawBackground(dx, -i, (-(i + 1)), dy1, dy2, canvas);
						canvas.drawLine(dx - mSpaceX * i, dy1, dx - ((i + 1) * mSpaceX), dy2, mPaint);
						mPaint.setColor(Color.WHITE);
						mPaint.setStyle(Style.FILL);
						canvas.drawCircle(-i * mSpaceX + dx, dy1, circleInnerRadius
								- mPaint.getStrokeWidth(), mPaint);
						mPaint.setColor(ColorCircle);
						mPaint.setStyle(Style.STROKE);
					}
					canvas.drawCircle(-i * mSpaceX + dx, dy1, circleInnerRadius, mPaint);

				}

			}
		}

		// The marker defaults to the 36 level, which is kept when the list is empty.
		float ciry = mSpaceY * 10;
		// Truncation equals floor here because mMoveDx is never negative.
		int cirscandx = (int) ((mMoveDx) / mSpaceX);
		if (size - cirscandx - 1 < size && size - cirscandx - 1 >= 0
				&& (size - cirscandx - 2 < size && size - cirscandx - 2 >= 0))
		{
			// Between two in-range items the marker follows the segment joining them, interpolated
			// by getY.
			if (isRight((TWmodle) list.get(size - cirscandx - 2))
					&& (isRight((TWmodle) list.get(size - cirscandx - 1))))
			{
				ciry = getY(
					(((TWmodle) list.get(size - cirscandx - 2)).getTiwen() - MinCount - 1)
							* mSpaceY
							* 10,
					(((TWmodle) list.get(size - cirscandx - 1)).getTiwen() - MinCount - 1)
							* mSpaceY
							* 10,
					mSpaceX * cirscandx, mSpaceX);
			}
			else if (mMoveDx % mSpaceX == 0
					&& isRight((TWmodle) list.get(size - cirscandx - 1)))
			{
				// Reached only when resting exactly on a column with an in-range centre item; a
				// part-scrolled view beside an out-of-range item falls back to the default level.
				ciry = (((TWmodle) list.get(size - cirscandx - 1)).getTiwen() - MinCount
						- 1) * mSpaceY * 10;
			}
			else
				ciry = mSpaceY * 10;

			// Report the temperature under the centre marker and its list index
			if (handler != null)
			{
				Message message = handler.obtainMessage();
				message.what = 11;
				// Converts the marker height back to a reading, e.g. 25 row spacings / 10 + 35 =
				// 37.5; arg1 carries the centre index.
				message.obj = (float) ciry / mSpaceY / 10 + (MinCount + 1);
				message.arg1 = size - cirscandx - 1;
				message.sendToTarget();

			}

		}
		else if (size - (cirscandx) - 1 == 0)
		{

			// Handles the oldest item under the marker, which has no older neighbour to
			// interpolate toward.
			if (isRight((TWmodle) list.get(size - (cirscandx) - 1))
					&& mMoveDx % mSpaceX == 0)
			{
				ciry = (((TWmodle) list.get(size - (cirscandx) - 1)).getTiwen() - MinCount - 1)
						* mSpaceY * 10;
			}
			else
				ciry = mSpaceY * 10;
			if (handler != null)
			{
				Message message = handler.obtainMessage();
				message.what = 11;
				message.obj = (float) ciry / mSpaceY / 10 + (MinCount + 1);
				message.arg1 = size - cirscandx - 1;
				message.sendToTarget();
			}

		}
		// The marker is drawn after the points so it covers them; drawBothSize then masks anything
		// past the plot edges.
		mPaint.setStyle(Style.FILL);
		canvas.drawCircle(0, ciry, circleInnerRadius, mPaint);
		mPaint.setStyle(Style.STROKE);
		mPaint.setStrokeWidth(circleOuternerSize);
		canvas.drawCircle(0, ciry, circleOuterRadius, mPaint);
		drawBothSize(canvas);

	}

	/**
	 * Accepts readings from MinCount + 1 to MaxCount inclusive, i.e. 35 to 39.
	 */
	public boolean isRight(TWmodle tWmodle)
	{
		return tWmodle.getTiwen() <= MaxCount && tWmodle.getTiwen() >= MinCount + 1;
	}

	/**
	 * Uses whatever style and colour the paint already has, and restores alpha to 255 afterwards.
	 */
	public void drawNodateCircle(Canvas canvas, float x)
	{
		mPaint.setAlpha(100);
		canvas.drawCircle(x, mSpaceY * 10, circleInnerRadius, mPaint);
		mPaint.setAlpha(255);
	}

	/**
	 * Fills the quadrilateral from the baseline up to the points at columns i and j with a
	 * vertical gradient reaching the higher point; shader, style and alpha are reset afterwards so
	 * later strokes are plain.
	 */
	public void drawBackground(float dx, int i, int j, float dy1, float dy2,
			Canvas canvas)
	{

		int[] colors = new int[] { mColorGradient2, mColorGradient1 };
		Shader mShader = new LinearGradient(0, 0, 0, dy1 > dy2 ? dy1 : dy2, colors,
				null, Shader.TileMode.CLAMP);
		mPaint.setShader(mShader);
		mPaint.setStyle(Style.FILL);
		mPaint.setAlpha(100);
		Path path = new Path();
		path.moveTo(mSpaceX * i + dx, 0);
		path.lineTo(mSpaceX * i + dx, dy1 - mPaint.getStrokeWidth());
		path.lineTo(mSpaceX * j + dx, dy2 - mPaint.getStrokeWidth());
		path.lineTo(mSpaceX * j + dx, 0);
		path.lineTo(mSpaceX * i + dx, 0);
		path.close();
		canvas.drawPath(path, mPaint);
		mPaint.setStyle(Style.STROKE);
		mPaint.setShader(null);
		mPaint.setAlpha(255);

	}

	/**
	 * White strips running from 3.25 and 3.5 columns out to the view edge at 4 columns hide grid
	 * lines and points scrolled past the plot.
	 */
	public void drawBothSize(Canvas canvas)
	{
		mPaint.setStyle(Style.FILL);
		mPaint.setColor(Color.WHITE);
		canvas.drawRect(mSpaceX * 4, 0, mSpaceX * 3.25f, mViewHight, mPaint);
		canvas.drawRect(mSpaceX * -3.5f, 0, mSpaceX * -4, mViewHight, mPaint);

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		drawView();

	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height)
	{

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{

	}

	// Linear interpolation: y2 at x1, y1 at x1 + dx
	public float getY(float y1, float y2, float x1, float dx)
	{
		// Example: mMoveDx 250, x1 200, dx 100, y1 20, y2 40 gives a = -0.2 and a result of 30,
		// halfway between the points.
		float a = (y1 - y2) / dx;
		float b = y2;
		return (a) * (mMoveDx - x1) + b;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
	}

	public void initView(Context context)
	{
		this.mcontext = context;
		ColorQe = context.getResources().getColor(R.color.twxylineqianse);
		ColorSe = context.getResources().getColor(R.color.twxylineshense);
		ColorCircle = context.getResources().getColor(R.color.twxycircle);
		ColorText = context.getResources().getColor(R.color.twxylinetext);
		mColorGradient1 = context.getResources().getColor(R.color.gradientcolor1);
		mColorGradient2 = context.getResources().getColor(R.color.gradientcolor2);
		circleInnerRadius = DensityUtil.getRawSize(getContext(), TypedValue.COMPLEX_UNIT_PX, 6);
		circleOuterRadius = DensityUtil.getRawSize(getContext(), TypedValue.COMPLEX_UNIT_PX, 14);
		circleOuternerSize = DensityUtil.getRawSize(getContext(), TypedValue.COMPLEX_UNIT_PX, 4);
		mPaint = new Paint();
		mPaint.setTextSize(18);
		mPaint.getTextWidths("8", widths);
		mPaint.setAntiAlias(true);
		holder = this.getHolder();
		holder.addCallback(this);
		mPaint.setStrokeCap(Cap.ROUND);
		list = new ArrayList<MetaAdapterObject>();
		this.setOnTouchListener(this);
		drawView();
		postInvalidate();

	}

	/**
	 * Does nothing while lockCanvas returns null, as before the surface exists; the first
	 * successful lock fixes the size and spacings, which are not recomputed later.
	 */
	public void drawView()
	{
		Canvas canvas = holder.lockCanvas();
		if (canvas != null)
		{
			if (mViewWidth == 0)
			{
				mViewWidth = this.getWidth();
				mViewHight = this.getHeight();
				mSpaceX = mViewWidth / 8;
				mSpaceY = mViewHight / ((MaxCount - MinCount) * 10);
			}

			canvas.drawColor(Color.WHITE);
			mPaint.setStyle(Style.FILL);
			// Origin goes to the horizontal centre, 10 row spacings above the bottom; after the
			// 180-degree rotation, y grows upward and x grows leftward on screen.
			canvas.translate(mViewWidth / 2, mViewHight - mSpaceY * 10);


			canvas.rotate(180, 0, 0);
			drawLineXY(canvas);
			if (list == null)
			{
				drawBothSize(canvas);
				holder.unlockCanvasAndPost(canvas);
			}
			else
			{
				drawDate(canvas);
				// drawText turns the canvas back by 180 degrees without restoring it, so the
				// following drawBothSize runs in screen orientation.
				drawText(canvas);
				drawBothSize(canvas);
				holder.unlockCanvasAndPost(canvas);
			}
		}

	}

	private void obtainVelocityTracker(MotionEvent event)
	{

		if (mVelocityTracker == null)
		{
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
	}

	private void releaseVelocityTracker()
	{
		if (mVelocityTracker != null)
		{
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	@Override
	public boolean onTouch(View v, final MotionEvent event)
	{

		// A gesture whose down event has edge flags set is not handled.
		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			if ((event.getEdgeFlags()) != 0)
			{
				return false;
			}
		}
		obtainVelocityTracker(event);
		switch (event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				mX = event.getX();
				break;
			case MotionEvent.ACTION_MOVE:
				if (mX != event.getX())
				{

					// A finger moving left sets isMoveLeft to false and shrinks mMoveDx; the flag
					// picks the snap direction on release.
					if (mX - event.getX() > 0)
						isMoveLeft = false;
					else
						isMoveLeft = true;

					// Dragging right by 40 px adds 40 to the offset, revealing older items; the
					// offset stops at 0, where the newest item is centred.
					mMoveDx = mMoveDx - mX + event.getX();
					if (mMoveDx < 0)
						mMoveDx = 0;

					mX = event.getX();
					drawView();
					postInvalidate();
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:

				// Snaps only when resting between columns: with mSpaceX 100 and offset 230,
				// isMoveLeft false targets floor 2 = 200, otherwise ceil 3 = 300.
				if (mMoveDx / mSpaceX != (int) (mMoveDx / mSpaceX))
				{
					float dx;
					if (!isMoveLeft)
						dx = (float) Math.floor(mMoveDx / mSpaceX);
					else
						dx = (float) Math.ceil(mMoveDx / mSpaceX);
					postInvalidate(mMoveDx, mSpaceX * dx);
				}
				releaseVelocityTracker();
				break;
		}
		return true;
	}

	/**
	 * Axis labels 35 to 39 sit on each whole-unit line; the date pass runs unrotated, so the
	 * scroll remainder has the opposite sign and older items go at dx - i * mSpaceX. Each ctime
	 * must parse as a long or parseLong throws.
	 */
	public void drawText(Canvas canvas)
	{
		mPaint.setColor(ColorText);
		mPaint.setTextSize(20);
		canvas.rotate(180, 0, 0);
		for (int i = 0; i <= 4; i++)
		{
			canvas.drawText("" + (i + MinCount + 1), -3.5f * mSpaceX, -i * mSpaceY
					* 10
					+ (widths[0]) / 2, mPaint);
		}
		int size = list.size();
		float dx = mMoveDx % mSpaceX;
		int scandx = (int) Math.floor(mMoveDx / mSpaceX);
		for (int i = 0; i <= 4; i++)
		{
			if (size - scandx - i - 1 < size && size - scandx - i - 1 >= 0)
				canvas.drawText(TimeHelper.getStandardTimeWithDay(Long.parseLong(((TWmodle) list.get(size
					- scandx - i - 1)).getCtime())), dx - mSpaceX * i - 2 * widths[0], 2.5f
					* mSpaceY + widths[0] / 2, mPaint);
			if (size - scandx + i - 1 < size && size - scandx + i - 1 >= 0)
				canvas.drawText(TimeHelper.getStandardTimeWithDay(Long.parseLong(((TWmodle) list.get(size
					- scandx + i - 1)).getCtime())), (float) (dx + mSpaceX * i - 2 * widths[0]), 2.5f
					* mSpaceY + widths[0] / 2, mPaint);
		}
	}

	/**
	 * The handler is kept only from the first call; new items go in front of existing ones, and
	 * because positions are counted from the list end, the item under the marker does not change.
	 */
	public void bindHandler(Handler handler, List<MetaAdapterObject> list)
	{
		if (this.handler == null)
			this.handler = handler;
		this.list.addAll(0, list);
		drawView();
		postInvalidate();
	}

	/**
	 * Leaves the scroll offset and the screen as they are until the next draw.
	 */
	public void clearList()
	{
		if (list != null)
			list.clear();
	}

	/**
	 * Splits the distance to mx2 into two equal steps posted at 0 and 10 ms, each moving mMoveDx
	 * and redrawing; offset 230 with target 200 gives steps of -15. With no bound handler, no snap
	 * happens.
	 */
	public void postInvalidate(float mx1, float mx2)
	{

		float dx = (mx2 - mx1) / 2;

		for (int i = 0; i < 2; i++)
		{
			if (handler != null)
			{
				Runnable r = new Runnable()
				{

					@Override
					public void run()
					{
						mMoveDx += dx;

						drawView();
						postInvalidate();
					}
				};
				handler.postDelayed(r, i * 10);
			}
		}
	}

}
