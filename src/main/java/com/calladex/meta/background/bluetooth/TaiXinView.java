/*
 * Draws a scrolling chart of integer readings onto a SurfaceView: a grid labelled from 210 down to
 * 60, and a red curve through the readings. Each updata call stores a value under the next
 * sequential key and redraws the whole surface at once, on the calling thread. surfaceCreated
 * draws whatever has been stored so far. ondrawView sizes the grid on the first frame it can lock
 * and moves the origin to the horizontal centre. It then draws horizontal rules, vertical rules
 * and the curve in that order, so the curve lies on top. One Paint is shared, so each step sets
 * its own colour, style and stroke width or inherits the previous step's.
 */
package com.calladex.meta.background.bluetooth;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.calladex.meta.R;

import java.util.HashMap;

public class TaiXinView extends SurfaceView implements SurfaceHolder.Callback {

    private static final String TAG = "TaiXinView";

    /**
     * Grid and label colour, read from resources during field initialisation; Java runs field
     * initialisers after the super constructor, so the Context is already set.
     */
    private int txColor = getResources().getColor(R.color.txblue);

    /**
     * Number of horizontal bands the height is split into; with 17 bands, adjacent rows are 10
     * reading units apart (see drawLineY).
     */
    private int mCountY = 17;
    /**
     * Number of columns across the full width; drawLineX draws half of them on each side of the
     * centre.
     */
    private int mCountX = 10;
    private int mViewWidth;
    private int mViewHight;
    /**
     * Holds the width of the digit "8" at the label text size; it is the unit for label offsets
     * and for the gaps left around labels.
     */
    private float[] mEachZS = new float[1];

    /**
     * Next key for dateList. It grows by one per reading, so the keys are always 0 to size - 1 and
     * drawBezierLines can read them by index.
     */
    private int startNum = 0;

    public TaiXinView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public TaiXinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TaiXinView(Context context) {
        super(context);
        initView(context);
    }

    public void initView(Context context) {
        dateList = new HashMap<Integer, Integer>();
        mPaint = new Paint();
        mPaint.setTextSize(18);
        // Measured right after the text size is set, so the digit width matches the labels drawn
        // later.
        mPaint.getTextWidths("8", mEachZS);
        mPaint.setAntiAlias(true);

        holder = getHolder();
        holder.addCallback(this);
        mPaint.setStrokeCap(Paint.Cap.ROUND);

    }

    private Paint mPaint;
    private SurfaceHolder holder;
    private float VertialLineSpace;

    private float HorizontalLineSpace;

    /**
     * Drawing goes through the SurfaceHolder in ondrawView; this override only defers to the
     * parent.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    private HashMap<Integer, Integer> dateList;

    /**
     * If the surface is not ready, lockCanvas yields null and nothing is drawn, but the reading is
     * still kept for the next frame.
     */
    public void updata(int nums) {
        dateList.put(startNum++, nums);
        ondrawView();
    }

    /**
     * Recomputed each frame as the screen y of the first reading; segments that cross it are split
     * there.
     */
    private int baseline = 180;
    private int baselines = 150;
    private int Jumpdistance = 40;

    /**
     * Places reading i at x = i * Jumpdistance from the centre and y = (220 - value) *
     * Fetalheartratespace. j is how many steps fit in the right half; once there are more
     * readings, the canvas shifts left so the newest sits at the right edge, and only the last 2 *
     * j readings are drawn. Example: width 400 gives j = 5; with 8 readings the shift is (8 - 5) *
     * 40 = 120, so reading 7 lands at 280 - 120 = 160.
     */
    public void drawBezierLines(Canvas canvas) {
        int length = dateList.size();

        mPaint.setStyle(Paint.Style.STROKE);
        int j = (int) (mViewWidth / 2f / Jumpdistance);
        int bf = Jumpdistance / 4;
        int af = Jumpdistance / 4 * 3;
        int hf = Jumpdistance / 2;
        if (length > j) {
            int destance = (length - j) * Jumpdistance;
            canvas.translate(-destance, 0);
        }
        mPaint.setColor(Color.RED);
        if (dateList.size() > 0) {
            // The first reading, not the latest, fixes the baseline for the whole curve.
            baselines = dateList.get(0);
        }
        Path path = new Path();
        lasty = baselines;
        // With height 340 the scale is 2, so a first reading of 160 gives (220 - 160) * 2 = 120.
        lasty = (int) ((220 - baselines) * Fetalheartratespace);
        baseline = (int) ((220 - baselines) * Fetalheartratespace);
        for (int i = 0; i < length; i++) {
            if (i >= (length - j * 2)) {
                float y = (220 - dateList.get(i)) * Fetalheartratespace;
                path.reset();
                // Each segment starts at the previous point; for i = 0 that is one step left of
                // the origin at the first reading's height.
                path.moveTo((i - 1) * Jumpdistance, lasty);
                // A segment that crosses the baseline is drawn as two quadratic halves meeting on
                // the baseline at its horizontal midpoint, with control points a quarter step in
                // from each end at that end's height.
                if ((y > baseline && lasty < baseline)
                        || (y < baseline && lasty > baseline)) {
                    Path downPath = new Path();
                    if (y > baseline && lasty < baseline) {
                        path.quadTo((i - 1) * Jumpdistance + bf, lasty,
                                Jumpdistance * i - hf, baseline);
                        canvas.drawPath(path, mPaint);
                        downPath.moveTo(Jumpdistance * i - hf, baseline);// 曲线中点
                        downPath.quadTo((i - 1) * Jumpdistance + af, y,
                                Jumpdistance * i, y);
                        canvas.drawPath(downPath, mPaint);
                    } else {
                        path.quadTo((i - 1) * Jumpdistance + bf, lasty,
                                Jumpdistance * i - hf, baseline);
                        canvas.drawPath(path, mPaint);
                        downPath.moveTo(Jumpdistance * i - hf, baseline);// 曲线中点
                        downPath.quadTo((i - 1) * Jumpdistance + af, y,
                                Jumpdistance * i, y);
                        canvas.drawPath(downPath, mPaint);
                    }
                    downPath.close();
                } else {
                    // Otherwise one quadratic joins the points, its mid-step control point taking
                    // the y of whichever end lies farther from the baseline.
                    if (y <= baseline) {
                        if (y < lasty) {
                            // 上升
                            path.quadTo((i - 1) * Jumpdistance + hf, y,
                                    Jumpdistance * i, y);
                        } else {
                            path.quadTo((i - 1) * Jumpdistance + hf, lasty,
                                    Jumpdistance * i, y);
                        }
                    } else {
                        if (y < lasty) {
                            path.quadTo((i - 1) * Jumpdistance + hf, lasty,
                                    Jumpdistance * i, y);
                        } else {
                            path.quadTo((i - 1) * Jumpdistance + hf, y,
                                    Jumpdistance * i, y);
                        }
                    }
                    canvas.drawPath(path, mPaint);
                }
                lasty = y;
            }
        }
        path.close();
    }

    /**
     * Pixels per reading unit (height / 170), so readings from 220 down to 50 span the full
     * height.
     */
    private float Fetalheartratespace;
    private float lasty = baseline;

    /**
     * Draws vertical rules at multiples of HorizontalLineSpace on both sides of the centre, from
     * one row below the top to one row above the bottom, with the third pair thicker. The centre
     * line (i = 0) is drawn in pieces three rows long, each shortened by 1.5 digit widths at both
     * ends so the labels drawn by drawLineY stay clear. The colour is left as drawLineY set it.
     */
    private void drawLineX(Canvas canvas) {

        int couny = mCountX / 2;
        for (int i = 0; i < couny; i++) {
            if (i % 3 == 0 && i != 0) {
                mPaint.setStrokeWidth(4);
            } else {
                mPaint.setStrokeWidth(2);
            }
            if (i == 0) {
                // 17 / 3 = 5 pieces, covering rows 1 to 16.
                int m = mCountY / 3;
                float dy = 3 * VertialLineSpace;
                for (int j = 0; j < m; j++) {
                    canvas.drawLine(0, j * dy + mEachZS[0] * 1.5f
                            + VertialLineSpace, 0,
                            (j + 1) * dy - mEachZS[0] * 1.5f + VertialLineSpace,
                            mPaint);
                }
            } else {
                canvas.drawLine(-i * HorizontalLineSpace, VertialLineSpace, -i
                        * HorizontalLineSpace, mViewHight - VertialLineSpace,
                        mPaint);
                canvas.drawLine(i * HorizontalLineSpace, VertialLineSpace, i
                        * HorizontalLineSpace, mViewHight - VertialLineSpace,
                        mPaint);
            }
        }
    }

    /**
     * Draws rows 0 to mCountY - 2 at y = (i + 1) * VertialLineSpace. Every third row is thick and
     * labelled 210 - (i / 3) * 30, giving 210, 180, ..., 60. A row is height / 17 and a reading
     * unit is height / 170, so each row step is 10 units, and row 0 lines up with a reading of 210
     * in drawBezierLines.
     */
    private void drawLineY(Canvas canvas) {
        int halfW = mViewWidth / 2;
        mPaint.setColor(txColor);
        int maxy = 210;
        for (int i = 0; i <= mCountY - 2; i++) {
            // 横线
            if (i % 3 == 0) {
                mPaint.setStrokeWidth(4);
                // Three-digit labels shift left 1.5 digit widths and two-digit ones 1 width,
                // centring them on x = 0; the text sits half a digit width below its row.
                canvas.drawText("" + (maxy - i / 3 * 30),
                        maxy - i / 3 * 30 > 100 ? -mEachZS[0] * 1.5f : -mEachZS[0], i
                        * VertialLineSpace + mEachZS[0] / 2 + VertialLineSpace,
                        mPaint);
                // 加粗
                canvas.drawLine(mEachZS[0] * 2, i * VertialLineSpace
                        + VertialLineSpace, halfW, i * VertialLineSpace
                        + VertialLineSpace, mPaint);
                canvas.drawLine(-mEachZS[0] * 2, i * VertialLineSpace
                        + VertialLineSpace, -halfW, i * VertialLineSpace
                        + VertialLineSpace, mPaint);
            } else {
                mPaint.setStrokeWidth(2);
                canvas.drawLine(-halfW, i * VertialLineSpace + VertialLineSpace,
                        halfW, i * VertialLineSpace + VertialLineSpace, mPaint);
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        ondrawView();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
            int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    /**
     * Sizes the grid once, on the first frame whose canvas could be locked; surfaceChanged does
     * not repeat this, so later size changes keep the old spacing.
     */
    private void ondrawView() {
        Canvas canvas = holder.lockCanvas();
        if (canvas != null) {
            if (mViewWidth == 0) {
                mViewWidth = this.getWidth();
                mViewHight = this.getHeight();
                VertialLineSpace = mViewHight / (mCountY * 1.0f);
                HorizontalLineSpace = mViewWidth / (mCountX * 1.0f);
                Fetalheartratespace = mViewHight / 170f;
            }
            canvas.drawColor(Color.WHITE);
            mPaint.setStyle(Paint.Style.FILL);
            // Every x value in the drawing helpers is relative to this centred origin.
            canvas.translate(mViewWidth / 2, 0);
            drawLineY(canvas);
            drawLineX(canvas);
            drawBezierLines(canvas);
            holder.unlockCanvasAndPost(canvas);
        }
    }

}
