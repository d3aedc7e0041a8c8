/*
 * Draws a 24-hour chart of readings onto a SurfaceView: five horizontal grid lines, time ticks,
 * time and value labels, and one circle per reading joined to the next by a line. drawView does
 * every paint pass. It runs when the surface is created, when bindDate stores a list and when
 * updateView selects an index. Spacing is fixed from the view size on the first pass that gets a
 * canvas. One shared Paint changes color, alpha, style and stroke width as it goes, so each draw
 * relies on the resets done before it.
 */
package com.calladex.meta.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.calladex.meta.R;
import com.calladex.meta.baseclass.MetaAdapterObject;
import com.calladex.meta.metamodel.TWmodle;
import com.calladex.meta.utils.DensityUtil;

import java.util.List;

public class TXDetailView extends SurfaceView implements SurfaceHolder.Callback {
    private static final String TAG="TXDetailView";
    private final int MaxCount=39;
    private final int MinCount=34;
    /**
     * The width is split into this many columns (mSpaceX). The day from 00:00 to 24:00 spans six
     * of them.
     */
    private final int mCountsofSizeSpacey=8;
    private int mViewWidth;
    private int mViewHight;
    private int mSpaceX;
    private int mSpaceY;
    /**
     * Pixels per value unit. At mSpaceY/50 each grid row covers 50 units, so 200 reaches the top
     * line.
     */
    private float mEachSpace;
    /**
     * Pixels per minute, mSpaceX/240, so one column is four hours and 1440 minutes equal six
     * columns.
     */
    private float mEachMintus = 0;
    private Paint mPaint;
    /**
     * Only widths[0] is filled: the width of "8" at text size 18, used as label padding.
     */
    private float[] widths = new float[2];
    private int mColorBg;
    private int color_fear;
    private float circleInnerRadius;
    private float circleOuterRadius;
    private float circleOuternerSize;
    private SurfaceHolder holder;
    private List<MetaAdapterObject> list;
    /**
     * Until updateView sets this, every point with is_bbt == 1 is highlighted. Afterwards only the
     * point at position is highlighted.
     */
    private boolean isNotFirst=false;
    private int position=-1;
    public TXDetailView(Context context) {
        super(context);
        initView(context);
    }

    public TXDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TXDetailView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public void initView(Context context){
        mPaint=new Paint();
        mPaint.setTextSize(18);
        mPaint.getTextWidths("8",widths);
        mPaint.setAntiAlias(true);
        holder=getHolder();
        holder.addCallback(this);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.WHITE);
        mColorBg=context.getResources().getColor(R.color.twdetail_bg);
        color_fear=context.getResources().getColor(R.color.twxyfear);
        circleInnerRadius=DensityUtil.getRawSize(getContext(), TypedValue.COMPLEX_UNIT_PX, 6);
        circleOuterRadius=DensityUtil.getRawSize(getContext(), TypedValue.COMPLEX_UNIT_PX, 14);
        circleOuternerSize=DensityUtil.getRawSize(getContext(), TypedValue.COMPLEX_UNIT_PX, 4);

    }

    public void drawView() {
        final Canvas canvas=holder.lockCanvas();
        if (null!=canvas){
            // Layout is computed once, while mViewWidth is still 0. For example, 800x500 gives
            // mSpaceX 100, mSpaceY 100, mEachSpace 2 and mEachMintus about 0.417.
            if (mViewWidth==0){
                mViewWidth=getWidth();
                mViewHight=getHeight();
                mSpaceX=mViewWidth/(mCountsofSizeSpacey);
                mSpaceY=mViewHight/5;
                mEachSpace=mSpaceY/50f;
                mEachMintus=mSpaceX/(24*10f);
            }
            // origin at the bottom-left of the chart, rotated so that x and y grow towards negative values
            canvas.translate(mSpaceX,mViewHight-mSpaceY);
            canvas.drawColor(mColorBg);
            // After the 180° turn a point (x, y) lands at (-x, -y) on screen. Negative x therefore
            // moves right, and positive values move up.
            canvas.rotate(180,0,0);
            drawLineXY(canvas);
            drawDate(canvas);
            drawText(canvas);
            holder.unlockCanvasAndPost(canvas);
            postInvalidate();
        }
    }

    public void drawText(Canvas canvas){
        // Undoes the rotation left by drawLineXY and drawDate so text is upright. This makes the
        // call order in drawView matter: labels at mSpaceY/2 sit below the axis.
        canvas.rotate(180,0,0);
        canvas.drawText("00:00",(widths[0]*1.5f),mSpaceY/2f,mPaint);
        canvas.drawText("12:00",(mSpaceX*3)-(widths[0]*1.5f),mSpaceY/2f,mPaint);
        canvas.drawText("24:00",(mSpaceX*2*3)-(widths[0]*1.5f),mSpaceY/2f,mPaint);
        int size=5;
        for (int i = 0; i <size ; i++) {
            // Value labels 0, 50, 100, 150 and 200 sit left of the axis, one per grid line.
            canvas.drawText(""+(i*50),-mSpaceX/3f-widths[0],-mSpaceY*i+widths[0]/2f,mPaint);
        }
    }

    public void drawLineXY(Canvas canvas){
        // In rotated space the lines run from mSpaceX/4 to 1.5·mSpaceX − width. With 8 columns
        // that ends at −6.5·mSpaceX, half a column past 24:00.
        for (int i = 0; i <=4 ; i++) {
            canvas.drawLine(mSpaceX/4f,mSpaceY*i,mSpaceX*(1.5f)-mViewWidth,mSpaceY*i,mPaint);
        }
        // Seven ticks, one every four hours, each 10 px long and pointing downward on screen.
        for (int i = 0; i <7 ; i++) {
            canvas.drawLine(-i*mSpaceX,0,-i*mSpaceX,-10,mPaint);
        }
    }

    public void drawDate(Canvas canvas){
        if (null!=list){
            int len=list.size();
            for (int i = 0; i <len; i++) {
                TWmodle tWmodle= (TWmodle) list.get(i);
                // ctime must be "H:mm"-like, otherwise parsing throws. For example, "08:30" gives
                // 510 minutes, which at mSpaceX 100 is about 212 px right of the origin.
                String[] dats = tWmodle.getCtime().split(":");
                int time = Integer.parseInt(dats[0]) * 60 + Integer.parseInt(dats[1]);
                float x=-time*mEachMintus;
                float y=tWmodle.getTiwen()*mEachSpace;
                Log.d(TAG, "tWmodle.getTiwen() " + tWmodle.getTiwen());
                // Readings at or below zero are drawn faint.
                if (tWmodle.getTiwen()<=0){
                    mPaint.setAlpha(60);
                }



                // Readings of 200 or more are clamped to the top line and drawn red.
                if (tWmodle.getTiwen()>=200){
                    mPaint.setColor(Color.RED);
                    y=200*mEachSpace;
                }

                // The highlighted point gets a filled inner dot plus a thicker outer ring.
                if ((tWmodle.getIs_bbt()==1&&!isNotFirst)||position==i){
                    mPaint.setStyle(Paint.Style.FILL);
                    canvas.drawCircle(x,y,circleInnerRadius,mPaint);
                    mPaint.setStyle(Paint.Style.STROKE);
                    mPaint.setStrokeWidth(circleOuternerSize);
                    canvas.drawCircle(x,y,circleOuterRadius,mPaint);
                    mPaint.setStrokeWidth(1);
                    mPaint.setColor(Color.WHITE);
                }else{
                    // setColor also replaces alpha, so the faint alpha for non-positive readings
                    // is applied again after the color change.
                    if (null!=tWmodle.getUnusual()&&!tWmodle.getUnusual().equals("null")&&tWmodle.getUnusual().length()>0){
                        mPaint.setColor(color_fear);
                        if (tWmodle.getTiwen()<=0){
                            mPaint.setAlpha(60);
                        }
                    }
                    mPaint.setStrokeWidth(3);
                    canvas.drawCircle(x,y,circleInnerRadius,mPaint);
                    mPaint.setStrokeWidth(1);
                    // The last point has no following segment to trigger the hollowing fill below,
                    // so it is hollowed here.
                    if (i==len-1) {
                        mPaint.setStyle(Paint.Style.FILL);
                        mPaint.setColor(mColorBg);
                        canvas.drawCircle(x, y, (circleInnerRadius - mPaint.getStrokeWidth()), mPaint);
                        mPaint.setStyle(Paint.Style.STROKE);
                    }
                    mPaint.setColor(Color.WHITE);
                }
                // The segment to the next point takes that point's red or faint state.
                if (i+1<len){
                    TWmodle tWmodle1= (TWmodle) list.get(i+1);
                    String[] dats1= tWmodle1.getCtime().split(":");
                    int time1 = Integer.parseInt(dats1[0]) * 60 + Integer.parseInt(dats1[1]);
                    float x1=-time1*mEachMintus;
                    float y1=tWmodle1.getTiwen()*mEachSpace;
                    if (tWmodle1.getTiwen()>=200){
                        mPaint.setColor(Color.RED);
                        y1=200*mEachSpace;
                    }
                    if (tWmodle1.getTiwen()<=0){
                        mPaint.setAlpha(60);
                    }
                    canvas.drawLine(x,y,x1,y1,mPaint);

                    // Same test as the non-highlight branch. The current circle is refilled with
                    // background to hide the line end inside it, while highlighted points stay
                    // solid.
                    if (i!=position&&(tWmodle.getIs_bbt()!=1||isNotFirst)){
                        mPaint.setStyle(Paint.Style.FILL);
                        mPaint.setColor(mColorBg);
                        canvas.drawCircle(x, y, (circleInnerRadius - mPaint.getStrokeWidth()), mPaint);
                        mPaint.setStyle(Paint.Style.STROKE);
                        mPaint.setColor(Color.WHITE);
                    }
                }
                // Restores full opacity so the next point starts unfaded.
                mPaint.setAlpha(255);

            }
        }
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // drawView gets no canvas before the surface exists, so the first real draw happens here.
        drawView();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    /**
     * Turns off the is_bbt highlight for good and highlights the reading at this index.
     */
    public void updateView(int position ){
        isNotFirst=true;
        this.position=position;
        drawView();
    }

    /**
     * Stores the list and redraws. The elements are cast to TWmodle when drawn.
     */
    public void bindDate(List<MetaAdapterObject> list){
        this.list=list;
        drawView();
    }
}
