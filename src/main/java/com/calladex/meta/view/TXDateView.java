/*
 * Draws a horizontally scrollable line chart of the list's getTiwen values onto a SurfaceView,
 * with a fixed marker at the horizontal center. drawView locks the surface canvas, moves the
 * origin to the center of the baseline and rotates it 180 degrees. It then paints the grid, the
 * shaded band, the points and segments, the labels and the white edge masks, in that order. Touch
 * moves change the shared offset mMoveDx and redraw at once. On release, postInvalidate(float,
 * float) posts two half steps that snap the offset to a whole column, and bindHandler supplies the
 * list and the Handler that receives the centered index.
 */
package com.calladex.meta.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.VelocityTracker;
import android.view.View;

import com.calladex.meta.R;
import com.calladex.meta.baseclass.MetaAdapterObject;
import com.calladex.meta.healthData.view.MetaTaiXinTable;
import com.calladex.meta.metamodel.TWmodle;
import com.calladex.meta.utils.DensityUtil;
import com.calladex.meta.utils.TimeHelper;

import java.util.ArrayList;
import java.util.List;

public class TXDateView extends SurfaceView implements SurfaceHolder.Callback,View.OnTouchListener {

    private static final String TAG = "TWDateView";
    private SurfaceHolder holder;
    private Context mcontext;
    private Paint mPaint;
    private final int MaxCount = 39;
    private final int MinCount = 34;
    private float circleInnerRadius;
    private float circleOuterRadius;
    private float circleOuternerSize;
    private List<MetaAdapterObject> list;
    private float mSpaceLineX;
    private float mSpaceLineY;
    /**
     * Number of columns the width is split into; drawView sets mSpaceLineX to width / 8.
     */
    private final int mCountsofSizeSpacey = 8;
    private int mViewWidth ;
    private int mViewHight ;
    /**
     * Set only by the first bindHandler call. It receives what=11 messages from drawDate and runs
     * the snap steps, so without it a release never snaps.
     */
    private Handler handler;
    private int ColorSe = 0;
    private int ColorQe = 0;
    private int ColorCircle = 0;
    private int ColorText = 0;
    private int mColorGradient1, mColorGradient2;
    private VelocityTracker mVelocityTracker;
    /**
     * Horizontal scroll offset in pixels, kept at or above 0 by touch moves. At 0 the last list
     * element sits at the center, and each further mSpaceLineX brings the element one index
     * earlier to the center.
     */
    private float mMoveDx = 0;
    private float mX = 0;
    /**
     * True when the last move increased the finger's x; on release the offset is then rounded up
     * instead of down.
     */
    private boolean isMoveLeft = false;
    public TXDateView(Context context) {
        super(context);
        initView(context);
    }

    public TXDateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TXDateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Resets the scroll so the last list element is centered again, then repaints.
     */
    public void initToday() {
        mMoveDx = 0;
        drawView();
        postInvalidate();
    }

    /**
     * Expects the rotated canvas, where positive x is left of center on screen and positive y is
     * up from the baseline.
     */
    public void drawLineXY(Canvas canvas) {
        //画Y线
        mPaint.setColor(ColorSe);
        mPaint.setStrokeWidth(2);
        // Phase of the vertical grid in (-mSpaceLineX, 0], so the lines slide with the data; a
        // column of 135 and an offset of 200 give -65.
        float dx = -mMoveDx %mSpaceLineX;
        for(int i =0;i<=4;i++){
            if(i*mSpaceLineX +dx<mSpaceLineX*3.25f){
                canvas.drawLine(i * mSpaceLineX +dx, 0, i * mSpaceLineX+dx, mViewHight, mPaint);
            }
            if(i!=0 && -i*mSpaceLineX +dx >-mSpaceLineX*3.5f){
                canvas.drawLine((-i) * mSpaceLineX +dx, 0, (-i) * mSpaceLineX+dx, mViewHight, mPaint);
            }
        }
        // 50 horizontal lines one mSpaceLineY apart; every tenth uses the darker color, matching
        // the labels drawText puts at 0, 10, 20, 30 and 40 rows.
        final int countSize = 50;
        float x1 = -mSpaceLineX*3.5f;
        float x2 = mSpaceLineX*3.25f;
        for (int i = 0; i < countSize; i++) {
            if (i % 10 == 0) {
                mPaint.setColor(ColorSe);
            } else {
                mPaint.setColor(ColorQe);
            }
            canvas.drawLine(0, i * mSpaceLineY,x1, i * mSpaceLineY, mPaint);
            canvas.drawLine(0, i * mSpaceLineY,x2, i * mSpaceLineY, mPaint);
        }
    }


    /**
     * Walks i from 0 to 4 on both sides of the center. Indices count back from the list end (size
     * - scandx - i - 1 and size - scandx + i - 1), so elements that bindHandler adds in front keep
     * their place on screen. At i = 0 both branches reach the centered element. Values of 200 or
     * more are painted red and clamped to 200 for height.
     */
    public void drawDate(Canvas canvas) {
        int size = list.size();
        float dx = -mMoveDx %mSpaceLineX;
        // Whole columns scrolled; an offset of 200 with columns of 135 gives 1, so the element
        // second from the end is centered.
        int scandx = (int)Math.floor(mMoveDx /mSpaceLineX);
       mPaint.setStyle(Paint.Style.STROKE);
        for (int i = 0; i <= 4; i++) {
            if ( size - scandx-i-1 < size && size - scandx-i-1 >= 0) {
               TWmodle tWmodle = (TWmodle) list.get(size - scandx-i-1);
                // An element flagged with load 1 asks the hosting context, which must be a
                // MetaTaiXinTable, to load more data; clearing the flag makes this fire once per
                // element.
                if(tWmodle.getLoad() ==1){
                    ((MetaTaiXinTable)mcontext).startLoadData();
                    tWmodle.setLoad(0);
                }
                final float date = tWmodle.getTiwen();
                float ci ;
                if (date >=200) {
                    mPaint.setColor(Color.RED);
                    ci = 200;
                } else {
                    mPaint.setColor(ColorCircle);
                    ci = date;
                }
                // Height of this point; a value of 0 or less is drawn instead as a faint circle at
                // the default height.
                float dy1 = getdy(ci) ;
                float dy2 ;
             if(!isRight(tWmodle)){
                     drawNodateCircle(canvas, i * mSpaceLineX +dx);
                 } else {
                 // A segment is drawn only when the earlier neighbour exists and has a value above
                 // 0. drawBackground restores shader, alpha and style, so the line keeps the color
                 // picked above.
                 if( size - scandx-i-2 < size && size - scandx-i-2 >= 0 && isRight((TWmodle) list.get(size - scandx-i-2))) {
                         //拿到左边数据
                         float txData = Math.min(((TWmodle) list.get(size - scandx-i-2)).getTiwen(), 200);
                         dy2 = getdy(txData);
                     //画渐变背景
                     drawBackground(dx, i, i+1, dy1, dy2, canvas);
                     //画线
                     canvas.drawLine( dx+i * mSpaceLineX, dy1,  dx+(i + 1) * mSpaceLineX, dy2, mPaint);
                     mPaint.setColor(Color.WHITE);
                     mPaint.setStyle(Paint.Style.FILL);
                     // White fill inset by the stroke width hollows the point before its ring is
                     // stroked below.
                     canvas.drawCircle(i * mSpaceLineX +dx, dy1, circleInnerRadius - mPaint.getStrokeWidth(), mPaint);
                     mPaint.setColor(date >= 200 ? Color.RED : ColorCircle);
                     mPaint.setStyle(Paint.Style.STROKE);
                 }
                 canvas.drawCircle(i * mSpaceLineX +dx, dy1, circleInnerRadius, mPaint);
             }
                // Restores the normal circle color after a red point.
                if (((TWmodle) list.get(size - scandx-i-1)).getTiwen() >= 200) {
                    mPaint.setColor(ColorCircle);
                }
            }
            if (size - scandx+i -1< size && size - scandx+i-1 >= 0) {
               TWmodle tWmodle = (TWmodle) list.get(size - scandx+i-1);
               final float date = tWmodle.getTiwen();
                float ci ;
                if (date >=200) {
                    mPaint.setColor(Color.RED);
                    ci = 200;
                } else {
                    mPaint.setColor(ColorCircle);
                    ci = date;
                }
                float dy1 = getdy(ci);
                float dy2 ;
                if(!isRight(tWmodle)){
                    drawNodateCircle(canvas, -i * mSpaceLineX +dx);
                } else {
                    // Mirror of the other side: connects to the next element, which is drawn one
                    // column further right on screen.
                    if( size - scandx+i < size && size - scandx+i >= 0 && isRight((TWmodle) list.get(size - scandx+i))) {
                        //拿到右边数据
                        float txData = Math.min(((TWmodle) list.get(size - scandx+i)).getTiwen(), 200);
                        dy2 = getdy(txData);
                        //画渐变背景
                        drawBackground(dx, -i, -(i + 1), dy1, dy2, canvas);
                        //画线
                        canvas.drawLine(dx-i * mSpaceLineX, dy1, dx-(i + 1) * mSpaceLineX, dy2, mPaint);
                        mPaint.setColor(Color.WHITE);
                        mPaint.setStyle(Paint.Style.FILL);
                        canvas.drawCircle(-i * mSpaceLineX +dx, dy1, circleInnerRadius - mPaint.getStrokeWidth(), mPaint);
                        mPaint.setColor(date >= 200 ? Color.RED : ColorCircle);
                        mPaint.setStyle(Paint.Style.STROKE);
                    }
                    canvas.drawCircle(-i * mSpaceLineX +dx, dy1, circleInnerRadius, mPaint);
                }
                if (((TWmodle) list.get(size - scandx+i-1)).getTiwen() >= 200) {
                    mPaint.setColor(ColorCircle);
                }
            }
        }
        // Height of the center marker; it defaults to 10 * mSpaceLineY, the height getdy gives for
        // 120.
        float ciry;
        float ci = 10*mSpaceLineY;
        // Truncation equals floor here because touch moves keep the offset non-negative.
        int cirscandx = (int)((mMoveDx ) / mSpaceLineX);
        if(size - cirscandx -1< size && size - cirscandx -1>= 0
                &&  size - cirscandx -2< size && size - cirscandx -2>= 0){
            // The marker follows the centered value when both it and its earlier neighbour are
            // valid, or when the offset sits exactly on a column; otherwise it stays at the
            // default height. The branches repeat getdy's mapping on the clamped value.
            if(isRight((TWmodle) list.get(size - cirscandx -2)) && isRight((TWmodle) list.get(size - cirscandx -1))){
                final float date = Math.min(((TWmodle) list.get(size - cirscandx -1)).getTiwen(), 200);
                if(date >= 200){
                    mPaint.setColor(Color.RED);
                }else{
                    mPaint.setColor(ColorCircle);
                }
                if (date < 120) {
                    ci = date/ 12 * mSpaceLineY;
                } else if (date < 160) {
                    ci = (date - 100) / 2 * mSpaceLineY;
                } else {
                    ci = 30 * mSpaceLineY + (date - 160) / 4 * mSpaceLineY;
                }
            }else{
                if(mMoveDx %mSpaceLineX == 0 && isRight((TWmodle) list.get(size - cirscandx -1))){
                    final float date = Math.min(((TWmodle) list.get(size - cirscandx -1)).getTiwen(), 200);
                    if(date >= 200){
                        mPaint.setColor(Color.RED);
                    }else{
                        mPaint.setColor(ColorCircle);
                    }
                    if(date <120){
                        ci = mSpaceLineY/12 * date;
                    }else if(date < 160){
                        ci = (date - 100) / 2 * mSpaceLineY;
                    }else{
                        ci = 30 * mSpaceLineY + (date - 160) / 4 * mSpaceLineY;
                    }
                }else{
                    ci =10*mSpaceLineY;
                }
            }
            ciry = ci;

            // Reports the index of the centered element to the bound handler as message 11, on
            // every frame where that index is in range.
            if (handler != null) {
                Message message = handler.obtainMessage();
                message.what = 11;
                message.arg1 = size - cirscandx -1;
                message.sendToTarget();
            }
        }else if(size>0 && size - cirscandx -1 == 0){
            if(isRight((TWmodle) list.get(size - cirscandx -1)) && mMoveDx %mSpaceLineX == 0){
                float date = ((TWmodle) list.get(size - cirscandx -1)).getTiwen();
                 date = date >200?200:date;
                if(date <120){
                    ci = date/12 * mSpaceLineY;
                }else if(date < 160){
                    ci = (date - 100) / 2 * mSpaceLineY;
                }else{
                    ci = 30 * mSpaceLineY + (date - 160) / 4 * mSpaceLineY;
                }
            }else{
                ci =10*mSpaceLineY;
            }
            ciry = ci;
            if (handler != null) {
                Message message = handler.obtainMessage();
                message.what = 11;
                message.arg1 = size - cirscandx-1;
                message.sendToTarget();
            }
        }else{
            // Centered index out of range, as with an empty list or an offset past the first
            // element: default height and no message.
            ciry = ci;
        }

        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(0, ciry, circleInnerRadius, mPaint);
        mPaint.setStyle(Paint.Style.STROKE);
        // Stroke width stays at the ring size until drawLineXY sets it back to 2 on the next
        // frame, so the grid must be drawn before the data.
        mPaint.setStrokeWidth(circleOuternerSize);
        canvas.drawCircle(0, ciry, circleOuterRadius, mPaint);
        drawBothSize(canvas);
    }

    /**
     * A value above 0 counts as data; 0 and negatives mark an empty slot.
     */
    public boolean isRight(TWmodle tWmodle){
        return (tWmodle.getTiwen() > 0 );
    }

    /**
     * Alpha 100 dims whatever color is current; resetting to 255 keeps later strokes opaque.
     */
    public void drawNodateCircle(Canvas canvas,float x) {
        mPaint.setAlpha(100);
        canvas.drawCircle(x, 10 * mSpaceLineY, circleInnerRadius, mPaint);
        mPaint.setAlpha(255);
    }

    /**
     * Uses the given list object itself instead of copying it, and unlike bindHandler does not
     * call drawView.
     */
    public void updateView(TWmodle handlerMode) {
        if (handlerMode != null && handlerMode.listdate != null) {
            list = handlerMode.listdate;
        }
        postInvalidate();
    }

    /**
     * Fills the band between heights 10 and 30 mSpaceLineY, which are values 120 to 160 under
     * getdy, across the chart. The fill is a vertical gradient that ends at the larger of dy1 and
     * dy2.
     */
    public void drawBackground(float dx,int i,int j,float dy1,float dy2,Canvas canvas){

        Shader mShader = new LinearGradient(0, 0, 0, dy1 > dy2 ? dy1 : dy2,
                new int[]{mColorGradient2, mColorGradient1},
                null, Shader.TileMode.CLAMP);

        mPaint.setShader(mShader);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAlpha(100);
        Path p = new Path();
        p.moveTo(-4 * mSpaceLineX, 10 * mSpaceLineY);
        p.lineTo(-4 * mSpaceLineX, 30 * mSpaceLineY);
        p.lineTo(3 * mSpaceLineX, 30 * mSpaceLineY);
        p.lineTo(3 * mSpaceLineX, 10 * mSpaceLineY);
        p.close();
        canvas.drawPath(p, mPaint);
        // Resetting style, shader and alpha lets callers keep stroking with their own color
        // afterwards.
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setShader(null);
        mPaint.setAlpha(255);
    }

    /**
     * 画两边的白框
     */
    public void drawBothSize(Canvas canvas){
        // Covers the strips just beyond the outermost grid lines, so points and segments scrolling
        // past the edges are hidden.
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.WHITE);
        canvas.drawRect(4*mSpaceLineX,0,3.25f*mSpaceLineX,mViewHight,mPaint);
        canvas.drawRect(-3.5f*mSpaceLineX,0,-4*mSpaceLineX,mViewHight,mPaint);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
      // The first frame can only be drawn here, since drawView does nothing while lockCanvas
      // returns null.
      drawView();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }


    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    public void initView(Context context) {
        mcontext = context;
        Resources mRes = context.getResources();
        ColorQe = mRes.getColor(R.color.twxylineqianse);
        ColorSe = mRes.getColor(R.color.twxylineshense);
        ColorCircle = mRes.getColor(R.color.twxycircle);
        ColorText = mRes.getColor(R.color.twxylinetext);
        mColorGradient1 = mRes.getColor(R.color.gradientcolor1);
        mColorGradient2 = mRes.getColor(R.color.gradientcolor2);
        circleInnerRadius = DensityUtil.getRawSize(getContext(), 0, 6);
        circleOuterRadius = DensityUtil.getRawSize(getContext(), 0, 14);
        circleOuternerSize = DensityUtil.getRawSize(getContext(), 0, 4);
        mPaint = new Paint();
        mPaint.setTextSize(18);
        // Measures the digit 8 at size 18 into widths. That field already exists because field
        // initializers run before the constructor body; drawText offsets labels by the result.
        mPaint.getTextWidths("8",widths);
        mPaint.setAntiAlias(true);
        holder = getHolder();
        holder.addCallback(this);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        // Starts empty so drawDate and drawText have a list before bindHandler supplies data.
        list = new ArrayList<MetaAdapterObject>();
        setOnTouchListener(this);
        drawView();
        postInvalidate();

    }
    /**
     *
     * @param y2  正y方向大的位置
     * @param y1  正y方向小的约束值
     * @param x1  正x方向小的约束值
     * @param x2  x方向的跨度
     */
    public float getY(float y2, float y1, float x1, float x2) {
        // Linear interpolation on the scroll offset: y1 at offset x1 and y2 at x1 + x2. For y1 10,
        // y2 30, x1 0, x2 100 and an offset of 50, the result is 20.
        float dataY = y2-y1;
        return (dataY)/(x2)*(mMoveDx-x1 )+y1;
    }

    public void drawView() {
        // Sizes are captured on the first successful lock only. Integer division sets the steps; a
        // 1080 by 1500 view gives columns of 135 and rows of 30.
        Canvas canvas = holder.lockCanvas();
        if (canvas != null) {
            if (mViewWidth == 0) {
                mViewWidth = getWidth();
                mViewHight = getHeight();
                mSpaceLineX = mViewWidth / (mCountsofSizeSpacey);
                mSpaceLineY = mViewHight / 50;
            }
            canvas.drawColor(Color.WHITE);
            mPaint.setStyle(Paint.Style.FILL);
            // Origin at the horizontal center, 10 rows above the bottom. After the 180 degree turn
            // positive y runs up and positive x runs left on screen, which all drawing methods
            // assume.
            canvas.translate(mViewWidth/2, mViewHight-mSpaceLineY*10);
            canvas.rotate(180, 0, 0);
            drawLineXY(canvas);
            drawBackground(mMoveDx,-mViewWidth/2,0,10*-mSpaceLineY,30* -mSpaceLineY,canvas);
            if (list == null) {
                drawBothSize(canvas);
                holder.unlockCanvasAndPost(canvas);
            } else {
                drawDate(canvas);
                drawText(canvas);
                drawBothSize(canvas);
                holder.unlockCanvasAndPost(canvas);
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Down events on a screen edge are not consumed; every other event returns true.
        if (event.getAction() == MotionEvent.ACTION_DOWN && event.getEdgeFlags() != 0) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger right raises the offset and reveals earlier elements. The
                // offset is clamped at 0 but has no upper bound, since out-of-range indices are
                // skipped when drawing.
                if (mX != event.getX()) {
                    if (mX - event.getX()>0) {
                        isMoveLeft = false;
                    } else {
                        isMoveLeft = true;
                    }
                    //抬头view 数据移动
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
                // Snaps only when the offset lies between columns. With columns of 135, an offset
                // of 200 (1.48 columns) and a last move to the right, ceil gives 2 and a target of
                // 270.
                if ((mMoveDx / mSpaceLineX) != (int) (mMoveDx / mSpaceLineX)) {
                    float dx;
                    if (!isMoveLeft) {
                        dx = (float) Math.floor((mMoveDx / mSpaceLineX)) ;
                    } else {
                        dx = (float) Math.ceil((mMoveDx / mSpaceLineX)) ;
                    }
                    // Overload defined below, not View's; it animates from the current offset to
                    // the target.
                    postInvalidate(mMoveDx, mSpaceLineX * dx);
                }
        }
        return true;
    }


    public void drawText(Canvas canvas){
        mPaint.setColor(ColorText);
        mPaint.setTextSize(20);
        // Turns the canvas upright for text, so x here is screen oriented and the axis labels sit
        // 10 rows higher per step.
        canvas.rotate(180, 0, 0);
        for(int i =0;i <= 4;i++){
            if(i == 0){
                canvas.drawText("0",-mSpaceLineX *3.5f, -i*mSpaceLineY*10 + (widths[0])/2, mPaint);
            }else if(i == 4){
                canvas.drawText("200", -mSpaceLineX *3.5f, -i*mSpaceLineY*10 + (widths[0])/2, mPaint);
            }else{
                canvas.drawText(100 + i*20 + "", -mSpaceLineX *3.5f, -i*mSpaceLineY*10 + (widths[0])/2, mPaint);
            }
        }
        int size = list.size();
        // Positive phase, the mirror of drawDate's, because this canvas is no longer rotated.
        float dx = mMoveDx %mSpaceLineX;
        int scandx = (int)Math.floor(mMoveDx /mSpaceLineX);
        for (int i = 0; i <= 4; i++) {
            if ( size - scandx-i-1 < size && size - scandx-i-1 >= 0) {
                // getCtime must hold a numeric string for Long.parseLong. Each label is shifted
                // left by two digit widths and placed 2.5 rows below the baseline.
                canvas.drawText(TimeHelper.getStandardTimeWithDay(Long.parseLong(((TWmodle) list.get(size - scandx-i-1)).getCtime())), dx-i*mSpaceLineX-(widths[0]*2) ,2.5f*mSpaceLineY + widths[0]/2,mPaint);
            }
            if (size - scandx+i -1< size && size - scandx+i-1 >= 0) {
                canvas.drawText(TimeHelper.getStandardTimeWithDay(Long.parseLong(((TWmodle) list.get(size - scandx+i-1)).getCtime())), dx+i*mSpaceLineX-(widths[0]*2),2.5f*mSpaceLineY + widths[0]/2,mPaint);
            }
        }
    }
    /**
     * Filled once in initView with the width of "8" at text size 18.
     */
    private float[] widths = new float[2];
    public void bindHandler(Handler handler, TWmodle handlerMode, boolean isRefesh) {
        // Later handlers are ignored once one is bound.
        if(this.handler ==null){
            this.handler = handler;
        }
        if (isRefesh) {
            // A refresh drops all existing elements before the new batch is added.
            list.clear();
        }
        if (handlerMode != null && handlerMode.listdate != null) {
            // New batches go to the front, at lower indices reached by larger offsets. Because
            // drawing counts from the end, the centered element stays in place.
            list.addAll(0, handlerMode.listdate);
        }
        drawView();
        postInvalidate();
    }

    public void postInvalidate(float mx1,float mx2) {
        int timedispersion = 10;
        // Each step covers half the remaining distance, and two steps posted 0 and 10 ms apart
        // cover it all; going from 200 to 270 gives two steps of 35.
        float timecurrentx =  ( mx2-mx1)/2;
        for(int i =0;i<2;i++){
            if(handler!=null){
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Each step redraws immediately on the handler's thread.
                        mMoveDx += timecurrentx;
                        drawView();
                        postInvalidate();
                    }
                },i*(timedispersion));
            }
        }
    }

    private float getdy(float txDada){
        float ci ;
        // Piecewise height in rows. Below 120, each 12 units is a row (120 gives 10). Up to 160,
        // each 2 units is a row (160 gives 30). Above that, each 4 units is a row (200 gives 40),
        // so 140 gives 20.
        if (txDada < 120) {
            ci = txDada/12 * mSpaceLineY;
        } else if ( txDada < 160) {
            ci = (txDada - 100) / 2 * mSpaceLineY;
        } else {
            ci= 30 * mSpaceLineY + (txDada - 160) / 4 * mSpaceLineY;
        }
        return ci;
    }


}
