/*
 * Draws readings as a line chart over one day: time 00:00 to 24:00 across, values 20 to 120 up.
 * bindDate and updateView store the data or a highlighted index and redraw through drawView, which
 * also runs when the surface is created. drawView moves the origin to the chart's lower-left
 * corner and turns the canvas 180 degrees, so drawLineXY and drawDate use negative x for rightward
 * and positive y for upward. drawText turns the canvas back and must run last.
 */
package com.calladex.meta.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;
import android.view.SurfaceView;

import com.calladex.meta.R;
import com.calladex.meta.baseclass.MetaAdapterObject;
import com.calladex.meta.metamodel.TWmodle;
import com.calladex.meta.utils.DensityUtil;

import java.util.List;

public class WeightDetailView extends SurfaceView implements Callback {


    private int mColorBg;
    private SurfaceHolder holder;
    private Paint mPaint;
    private float circleInnerRadius;
    private float circleOuterRadius;

    private float circleOuternerSize;
    private List<MetaAdapterObject> list;

    /**
     * Zero means not yet measured; drawView sets this and the spacings below once, on its first
     * draw with a canvas.
     */
    private int mViewWidth;
    private int mViewHight;


    private int mSpaceX;
    private int mSpaceY;

    private float mSpaceLineY;
    private final int MaxCount = 40;
    private final int MinCount = 34;
    private final int mCountsofSizeSpacey = 8;
    private float mEachMintus = 0;

    /**
     * widths[0] is the width of the digit 8 at text size 18.
     */
    private float[] widths = new float[2];
    /**
     * Until updateView is called, points flagged by getIs_bbt() == 1 are highlighted; position -1
     * highlights none.
     */
    private boolean isNotFirst = false;

    private int position = -1;


    public WeightDetailView(Context context) {
        super(context);
        initView(context);
    }


    public WeightDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);

    }


    public WeightDetailView(Context context, AttributeSet attrs,
                                         int defStyle) {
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

    @SuppressWarnings("deprecation")
    public void initView(Context context) {
        mPaint = new Paint();

        mPaint.setTextSize(18);
        mPaint.getTextWidths("8", widths);
        mPaint.setAntiAlias(true);

        this.holder = getHolder();
        this.holder.addCallback(this);

        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStyle(Style.STROKE);
        mPaint.setColor(Color.WHITE);

        mColorBg = context.getResources().getColor(R.color.twdetail_bg);
        circleInnerRadius = DensityUtil.getRawSize(getContext(), 0, 6);
        circleOuterRadius = DensityUtil.getRawSize(getContext(), 0, 14);
        circleOuternerSize = DensityUtil.getRawSize(getContext(), 0, 4);

    }

    public void drawView() {
        // lockCanvas gives null before the surface exists, so earlier calls draw nothing;
        // surfaceCreated draws again.
        Canvas canvas = holder.lockCanvas();

        if (canvas != null) {
            if (mViewWidth == 0) {
                mViewWidth = getWidth();
                mViewHight = getHeight();
                mSpaceX = mViewWidth / mCountsofSizeSpacey;
                mSpaceY = mViewHight / (MaxCount - MinCount);
                // With 240 minutes per column and 20 units per row, an 800 by 600 view gives
                // mSpaceX 100, mSpaceY 100, mEachMintus about 0.417 and mSpaceLineY 5.
                mEachMintus = (float) mSpaceX / 240;
                mSpaceLineY = (float) mSpaceY / 20;
            }
            canvas.translate(mSpaceX, mViewHight - mSpaceY);
            canvas.drawColor(mColorBg);
            // From here on, a point (x, y) lands at (-x, -y) on screen.
            canvas.rotate(180, 0, 0);
            drawLineXY(canvas);
            drawDate(canvas);
            drawText(canvas);
            holder.unlockCanvasAndPost(canvas);
            postInvalidate();
        }
    }

    public void drawText(Canvas canvas) {
        // Undoes the turn made in drawView so the text reads upright.
        canvas.rotate(180, 0, 0);

        canvas.drawText("00:00", -1.5f * widths[0],
                mSpaceY / 2f, mPaint);

        canvas.drawText("12:00", mSpaceX * 3 - widths[0] * 1.5f,
                mSpaceY / 2f, mPaint);
        canvas.drawText("24:00", mSpaceX * 2 * 3 - widths[0] * 1.5f,
                mSpaceY / 2f, mPaint);

        for (int i = 0, size = MaxCount - MinCount; i < size; i++) {
            canvas.drawText((i * 20 + 20) + "",  -mSpaceX/3f - widths[0],
                    -mSpaceY * i + widths[0] / 2, mPaint);

        }
    }


    public void drawLineXY(Canvas canvas) {

        // 绘制横线
        for (int i = 0; i <= 5; i++) {

            // Six lines, one per row, running from a quarter column left of the origin to half a
            // column before the right edge.
            canvas.drawLine(mSpaceX/4f,
                    mSpaceY * i, mSpaceX * 1.5f - mViewWidth, mSpaceY
                            * i, mPaint);

        }

        // 绘制横轴刻度
        for (int i = 0; i < 7; i++) {

            // Seven ticks, one every 240 minutes from 00:00 to 24:00.
            canvas.drawLine(-i * mSpaceX, 0, -i * mSpaceX,
                    -10, mPaint);

        }

    }


    /**
     * Readings above 120 become 120 and readings below 20 are drawn at 50, so 130 plots at 120 and
     * 15 plots at 50.
     */
    public float getWeightData(TWmodle temModle) {
        if (temModle.getTiwen() > 120) {
            return 120;
        }
        if (temModle.getTiwen() < 20) {
            return 50;
        }
        return temModle.getTiwen();
    }

    public void drawDate(Canvas canvas) {


        if (list != null) {
            int  len= list.size();
            for (int i = 0; i < len; i++) {
                TWmodle temModle = (TWmodle) list.get(i);
                String[] dats = temModle.getCtime().split(":");
                // Hours and minutes are split on a colon: "13:30" gives 810 minutes, so x is -810
                // * mEachMintus. Text without a colon, or with non-numeric parts, throws.
                int time = Integer.parseInt(dats[0]) * 60 + Integer.parseInt(dats[1]);
                float x = -time * mEachMintus;
                float weight = getWeightData(temModle);
                float y = (weight - 20) * mSpaceLineY;

                // Readings of 120 or more turn red, and so does the segment drawn from this point.
                if (weight >= 120) {
                    mPaint.setColor(Color.RED);
                } else {
                    mPaint.setColor(Color.WHITE);
                }
                // Highlighted points get a filled dot and a thick outer ring, and the stroke width
                // returns to 1 afterwards.
                if((temModle.getIs_bbt() == 1 && !isNotFirst)||position==i){
                    mPaint.setStyle(Style.FILL);
                    canvas.drawCircle(x, y, circleInnerRadius, mPaint);

                    mPaint.setStyle(Style.STROKE);
                    mPaint.setStrokeWidth(circleOuternerSize);
                    canvas.drawCircle(x, y, circleOuterRadius, mPaint);
                    mPaint.setStrokeWidth(1);
                }else{
                    canvas.drawCircle(x, y, circleInnerRadius, mPaint);
                    // The last point has no outgoing segment, so its dot is hollowed here.
                    if (i == len-1) {
                        mPaint.setStyle(Style.FILL);
                        mPaint.setColor(mColorBg);

                        canvas.drawCircle(x, y, circleInnerRadius
                                - mPaint.getStrokeWidth(), mPaint);
                        mPaint.setStyle(Style.STROKE);
                        mPaint.setColor(Color.WHITE);
                    }
                }
                if (i + 1 < len) {
                    TWmodle nextTwItem = (TWmodle) list.get(i + 1);
                    String[] dats2 = nextTwItem.getCtime().split(":");
                    int time2 = Integer.parseInt(dats2[0]) * 60 + Integer.parseInt(dats2[1]);
                    float x2 = -time2 * mEachMintus;
                    float y2 = (getWeightData(nextTwItem) - 20) * mSpaceLineY;

                    canvas.drawLine(x, y,
                            x2,
                            y2, mPaint);
                    // The segment passes through the dot drawn before it, so the dot's inside is
                    // repainted with the background to keep unhighlighted dots hollow.
                    if (i != position && (temModle.getIs_bbt() != 1 || isNotFirst)) {
                        mPaint.setStyle(Style.FILL);
                        mPaint.setColor(mColorBg);

                        canvas.drawCircle(x, y, circleInnerRadius
                                - mPaint.getStrokeWidth(), mPaint);
                        mPaint.setStyle(Style.STROKE);
                        mPaint.setColor(Color.WHITE);
                    }
                }


            }
            mPaint.setColor(Color.WHITE);

        }


    }



    public void updateView(int posi) {

        isNotFirst = true;
        position = posi;
        drawView();

    }


    /**
     * Keeps this list, whose items must be TWmodle, and redraws it.
     */
    public void bindDate(List<MetaAdapterObject> list2) {
        list = list2;
        drawView();

    }
}
