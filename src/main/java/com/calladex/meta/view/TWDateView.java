/*
 * Draws a horizontally scrollable line chart of the getTiwen() values of a list of TWmodle entries
 * onto a SurfaceView, with a fixed indicator circle at the center that reports the value under it.
 * drawView locks the surface canvas, moves the origin to the horizontal center ten grid rows above
 * the bottom, rotates it 180 degrees, then runs drawLineXY, drawDate, drawText and drawBothSize in
 * that order before posting the frame. The shared offset mMoveDx decides which entries are
 * visible: at zero the last list entry sits at the center, and each further mSpaceX of offset
 * brings one earlier entry there. Touch moves change mMoveDx and redraw; on release the offset
 * snaps to a whole spacing through the bound Handler, which also gets a what-11 message with the
 * center value and index on each redraw. bindHandler supplies that handler and prepends data.
 */
package com.calladex.meta.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.VelocityTracker;
import android.view.View;

import com.calladex.meta.R;
import com.calladex.meta.baseclass.MetaAdapterObject;
import com.calladex.meta.metamodel.TWmodle;
import com.calladex.meta.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class TWDateView extends SurfaceView implements SurfaceHolder.Callback, View.OnTouchListener {
    private static final String TAG = TWDateView.class.getSimpleName();


    private SurfaceHolder holder;
    private Context mcontext;
    private List<MetaAdapterObject> list;
    /**
     * mSpaceX is one eighth of the view width and mSpaceY one fiftieth of its height, both
     * integer-divided; they stay zero until drawView first gets a canvas.
     */
    private int mViewWidth, mSpaceX, mViewHight, mSpaceY;
    /**
     * A value v is plotted at height (v - MinCount - 1) * 10 * mSpaceY, so 35 sits on the origin
     * row and 39 forty rows above it.
     */
    private final int MaxCount = 39, MinCount = 34;
    private final int mCountsofSizeSpacey = 8;
    private Paint mPaint;
    private int mColorGradient1, mColorGradient2;
    private float circleOuternerSize, circleInnerRadius, circleOuterRadius;
    private Handler handler;
    private int ColorSe = 0, ColorQe = 0, ColorCircle = 0, ColorText = 0;

    /**
     * onTouch clamps mMoveDx at zero, so the newest entry can never be dragged past the center.
     */
    private float mMoveDx = 0, mX = 0;/* mMoveDx是平移的相对距离，mX是相对上一次*/
    private VelocityTracker mVelocityTracker;
    /**
     * Set on each move step: true when the finger moved toward larger x, the direction that raises
     * mMoveDx; onTouch uses it to pick the snap target.
     */
    private boolean isMoveLeft = false;

    public TWDateView(Context context) {
        super(context);
        initView(context);
    }

    public TWDateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }


    public TWDateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    /**
     * 回到初始位置
     */
    public void initToday() {
        // A zero offset puts the last list entry back under the center indicator.
        mMoveDx = 0f;
        drawView();
        postInvalidate();
    }

    /**
     * 画横纵坐标的轴
     *
     * @param canvas
     */
    public void drawLineXY(Canvas canvas) {
        /**
         * 画竖线
         */
        mPaint.setColor(ColorSe);
        // drawDate relies on this per-frame reset, because it leaves the stroke width at
        // circleOuternerSize.
        mPaint.setStrokeWidth(2f);
        // Java's remainder keeps the sign of mMoveDx, which is never negative, so dx lies in
        // (-mSpaceX, 0]; for mMoveDx 250 and mSpaceX 100 the grid shifts by -50.
        float dx = -mMoveDx % mSpaceX;
        int i;
        for (i = 0; i <= 4; i++) {
            // After the rotation positive x is the screen's left side; lines are kept inside the
            // band from -3.5 to 3.25 spacings, the same span as the horizontal lines.
            if (mSpaceX * i + dx < 3.25f * mSpaceX)
                canvas.drawLine(mSpaceX * i + dx, 0, mSpaceX * i + dx, mViewHight, mPaint);
            // The line at dx itself was already drawn by the first test, so i of zero is skipped
            // here.
            if (i != 0)
                if (-i * mSpaceX + dx > -3.5f * mSpaceX)
                    canvas.drawLine(-i * mSpaceX + dx, 0, -i * mSpaceX + dx, mViewHight, mPaint);
        }

        int countSize = 50;
        float x1 = -3.5f * mSpaceX;
        float x2 = 3.25f * mSpaceX;
        /**
         * 画横线
         */
        for (i = 0; i < countSize; i++) {
            // Every tenth row, the row of a whole value, uses ColorSe; the rows between use
            // ColorQe.
            if (i % 10 == 0)
                mPaint.setColor(ColorSe);
            else
                mPaint.setColor(ColorQe);
            canvas.drawLine(0, mSpaceY * i, x1, mSpaceY * i, mPaint);
            canvas.drawLine(0, mSpaceY * i, x2, mSpaceY * i, mPaint);
        }
    }

    /**
     * 画圆点
     *
     * @param canvas
     */
    public void drawDate(Canvas canvas) {
        int size = list.size();
        float dx = -mMoveDx % mSpaceX;
        // Entry size - scandx - 1 sits at x = dx, earlier entries at dx + i * mSpaceX and later
        // ones at dx - i * mSpaceX; with 10 entries, mMoveDx 250 and mSpaceX 100, index 7 is at
        // -50.
        int scandx = (int) Math.floor(mMoveDx / mSpaceX);
        mPaint.setColor(ColorCircle);
        mPaint.setStyle(Paint.Style.STROKE);

        for (int i = 0; i <= 4; i++) {
            float dy1;
            // Slots past either end of the list are skipped; when i is zero this slot and the one
            // in the second block are the same entry, drawn twice.
            if (size - scandx - i - 1 < size && size - scandx - i - 1 >= 0) {
                TWmodle tWmodle = (TWmodle) list.get(size - scandx - i - 1);
                dy1 = (tWmodle.getTiwen() - MinCount - 1) * mSpaceY * 10;
                // A segment and its shaded area appear only when both neighbours are in range; an
                // out-of-range entry becomes a faded circle on the row of value 36 and breaks the
                // line.
                if (isRight(tWmodle)) {
                    if (size - scandx - i - 2 < size && size - scandx - i - 2 >= 0 && isRight((TWmodle) list.get(size - scandx - i - 2))) {
                        float dy2 = (((TWmodle) list.get(size - scandx - i - 2)).getTiwen() - MinCount - 1) * mSpaceY * 10;
                        drawBackground(dx, i, i + 1, dy1, dy2, canvas);
                        canvas.drawLine(dx + (mSpaceX * i), dy1, dx + (i + 1) * mSpaceX, dy2, mPaint);
                        mPaint.setColor(Color.WHITE);
                        mPaint.setStyle(Paint.Style.FILL);
                        // A white disc just inside the outline covers the segment's end so the
                        // point reads as a hollow circle; the outline is drawn after it.
                        canvas.drawCircle(mSpaceX * i + dx, dy1, circleInnerRadius - mPaint.getStrokeWidth(), mPaint);
                        mPaint.setColor(ColorCircle);
                        mPaint.setStyle(Paint.Style.STROKE);
                    }
                    canvas.drawCircle(mSpaceX * i + dx, dy1, circleInnerRadius, mPaint);
                } else {
                    drawNodateCircle(canvas, mSpaceX * i + dx);
                }
            }

            if (size - scandx + i - 1 < size && size - scandx + i - 1 >= 0) {
                TWmodle tWmodle = (TWmodle) list.get(size - scandx + i - 1);
                dy1 = (tWmodle.getTiwen() - MinCount - 1) * mSpaceY * 10;
                if (isRight(tWmodle)) {
                    if (size - scandx + i < size && size - scandx + i >= 0 && isRight((TWmodle) list.get(size - scandx + i))) {
                        float dy2 = (((TWmodle) list.get(size - scandx + i)).getTiwen() - MinCount - 1) * mSpaceY * 10;
                        // Mirror of the first block: the slot numbers are negated so the segment
                        // and fill run to the later entry one spacing toward negative x.
                        drawBackground(dx, -i, -(i + 1), dy1, dy2, canvas);
                        canvas.drawLine(dx - mSpaceX * i, dy1, dx - (i + 1) * mSpaceX, dy2, mPaint);
                        mPaint.setColor(Color.WHITE);
                        mPaint.setStyle(Paint.Style.FILL);
                        canvas.drawCircle(-i * mSpaceX + dx, dy1, circleInnerRadius - mPaint.getStrokeWidth(), mPaint);
                        mPaint.setColor(ColorCircle);
                        mPaint.setStyle(Paint.Style.STROKE);
                    }
                    canvas.drawCircle(-i * mSpaceX + dx, dy1, circleInnerRadius, mPaint);
                } else {
                    drawNodateCircle(canvas, -i * mSpaceX + dx);
                }
            }
        }
        float ciry = mSpaceY * 10;
        // mMoveDx is never negative, so this cast gives the same floor as scandx.
        int cirscandx = (int) (mMoveDx / mSpaceX);

        /**
         * 中间指示圆点的位置
         */
        if (size - cirscandx - 1 < size && size - cirscandx - 1 >= 0
                && size - cirscandx - 2 < size && size - cirscandx - 2 >= 0) {
            // Between two in-range entries getY interpolates the height; with mSpaceX 100 and
            // mMoveDx 250, entry size-3 holding 36 and entry size-4 holding 38 give rows 10 and
            // 30, so ciry is 20 * mSpaceY, value 37.
            if (isRight((TWmodle) list.get(size - cirscandx - 2)) && isRight((TWmodle) list.get(size - cirscandx - 1))) {
                ciry = getY(10 * ((((TWmodle) list.get(size - cirscandx - 2)).getTiwen() - MinCount - 1) * mSpaceY), (((TWmodle) list.get(size - cirscandx - 1)).getTiwen() - MinCount - 1) * mSpaceY * 10,
                        mSpaceX * cirscandx, mSpaceX);
            } else if (mMoveDx % mSpaceX == 0 && isRight((TWmodle) list.get(size - cirscandx - 1))) {
                ciry = (((TWmodle) list.get(size - cirscandx - 1)).getTiwen() - MinCount - 1) * mSpaceY * 10;
            } else {
                ciry = mSpaceY * 10;
            }
            if (handler != null) {
                Message message = handler.obtainMessage();
                message.what = 11;
                // The inverse of the plotting formula turns the height back into a value, boxed as
                // a Float; arg1 is the entry at the center or just past it toward negative x.
                message.obj = (ciry / mSpaceY) / 10 + MinCount + 1;
                message.arg1 = size - cirscandx - 1;// 移动到的时间位置
                message.sendToTarget();
            }
        } else if (size - cirscandx - 1 == 0) {
            if (isRight((TWmodle) list.get(size - cirscandx - 1)) && mMoveDx % mSpaceX == 0) {
                ciry = (((TWmodle) list.get(size - cirscandx - 1)).getTiwen() - MinCount - 1) * mSpaceY * 10;
            } else {
                ciry = mSpaceY * 10;
            }
            if (handler != null) {
                Message message = handler.obtainMessage();
                message.what = 11;
                message.obj = (ciry / mSpaceY) / 10 + MinCount + 1;
                message.arg1 = size - cirscandx - 1;// 移动到的时间位置
                message.sendToTarget();
            }
        }

        // The indicator always sits at x = 0, the horizontal center, in ColorCircle left by the
        // loop.
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(0, ciry, circleInnerRadius, mPaint);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(circleOuternerSize);
        canvas.drawCircle(0, ciry, circleOuterRadius, mPaint);
        drawBothSize(canvas);
    }

    /**
     * 是否再正常区域之内
     *
     * @param tWmodle
     * @return
     */
    public boolean isRight(TWmodle tWmodle) {
        // Inclusive at both ends, so 35 and 39 are plotted and anything outside that range is
        // drawn as a faded circle.
        return tWmodle.getTiwen() <= MaxCount && tWmodle.getTiwen() >= MinCount + 1;
    }

    /**
     * 没有数据的地方点一个透明圆点什么的
     *
     * @param canvas
     * @param dx
     */
    public void drawNodateCircle(Canvas canvas, float dx) {
        // Alpha is set on the shared paint and has to go back to 255, or every later draw would be
        // faded too.
        mPaint.setAlpha(100);
        canvas.drawCircle(dx, mSpaceY * 10, circleInnerRadius, mPaint);
        mPaint.setAlpha(255);
    }

    /**
     * Fills the area between the origin row and the segment from slot i to slot j with a vertical
     * gradient from mColorGradient2 at the origin to mColorGradient1 at the higher end's height.
     */
    public void drawBackground(float dx, int i, int j, float dy1, float dy2, Canvas canvas) {
        // 创建渐变器，参数分别是渐变开始位置，结束位置，渐变颜色数组；最后一个是平铺模式。
        mPaint.setShader(new LinearGradient(0, 0, 0, dy1 > dy2 ? dy1 : dy2,
                new int[]{mColorGradient2, mColorGradient1}, null, Shader.TileMode.CLAMP));
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAlpha(100);
        Path path = new Path();
        path.moveTo(mSpaceX * i + dx, 0);
        // Both top corners are lowered by the stroke width so the fill stays under the line drawn
        // afterwards.
        path.lineTo(mSpaceX * i + dx, dy1 - mPaint.getStrokeWidth());
        path.lineTo(mSpaceX * j + dx, dy2 - mPaint.getStrokeWidth());
        path.lineTo(mSpaceX * j + dx, 0);
        path.lineTo(mSpaceX * i + dx, 0);
        path.close();
        canvas.drawPath(path, mPaint);
        // Style, shader and alpha are reset because drawDate keeps drawing lines and outlines with
        // this paint.
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setShader(null);
        mPaint.setAlpha(255);
    }

    /**
     * Paints white bands between 3.25 and 4 spacings and between -3.5 and -4 spacings to hide
     * points running past the grid; drawView calls it again after drawText has undone the
     * rotation, so that pass covers the opposite screen sides.
     */
    public void drawBothSize(Canvas canvas) {
        //覆盖左右一个空间的背景色
        /**
         * 左右各覆盖一个间隔的距离
         */
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(0xffffffff);
        canvas.drawRect(mSpaceX * 4, 0f, mSpaceX * 3.25f, mViewHight, mPaint);
        canvas.drawRect(mSpaceX * -3.5f, 0f, mSpaceX * -4, mViewHight, mPaint);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // This is the first point at which lockCanvas can return a canvas, so earlier calls from
        // initView draw nothing.
        drawView();
    }


    /**
     * Linear interpolation from dy1 at offset x1 toward dy2 over a distance dx, using the fraction
     * (mMoveDx - x1) / dx.
     */
    public float getY(float dy2, float dy1, float x1, float dx) {
        float dy = dy2 - dy1;
        return (dy / dx) * (mMoveDx - x1) + dy1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    public void initView(Context context) {
        mcontext = context;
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
        // widths is a field, so it is already allocated before the constructor body reaches this
        // call; widths[0] later centres the axis labels vertically.
        mPaint.getTextWidths("8", widths);
        mPaint.setAntiAlias(true);
        holder = getHolder();
        holder.addCallback(this);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        list = new ArrayList<>();
        this.setOnTouchListener(this);
        // Before surfaceCreated the holder has no surface, so lockCanvas returns null and drawView
        // skips the frame.
        drawView();
        postInvalidate();
    }

    public void drawView() {
        Canvas canvas = holder.lockCanvas();
        if (null != canvas) {
            // Sizes are read once, on the first frame with a canvas; surfaceChanged is empty, so
            // later size changes are not picked up.
            if (mViewWidth == 0) {
                mViewWidth = getWidth();
                mViewHight = getHeight();
                mSpaceX = mViewWidth / mCountsofSizeSpacey;
                mSpaceY = mViewHight / 50;
            }
            canvas.drawColor(0xffffffff);
            mPaint.setStyle(Paint.Style.FILL);
            // The origin moves to the horizontal center, ten rows above the bottom, on the row of
            // value 35; the rotation makes y grow upward and x grow toward the screen's left.
            canvas.translate(mViewWidth / 2, mViewHight - mSpaceY * 10);
            canvas.rotate(180, 0, 0);// 切换坐标轴位置
            drawLineXY(canvas);
            if (list == null) {
                drawBothSize(canvas);
                holder.unlockCanvasAndPost(canvas);
                return;
            }
            // Order matters: drawLineXY resets the stroke width drawDate uses, and drawText leaves
            // the canvas unrotated.
            drawDate(canvas);
            drawText(canvas);
            drawBothSize(canvas);
            holder.unlockCanvasAndPost(canvas);
        }
    }


    private void obtainVelocityTracker(MotionEvent event) {
        if (mVelocityTracker == null) {
            // 获取VelocityTracker实例
            mVelocityTracker = VelocityTracker.obtain();
        }
        // 将事件添加到VelocityTracker类实例中
        mVelocityTracker.addMovement(event);
    }

    /**
     * 释放VelocityTracker
     */
    private void releaseVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // A down event that touches a screen edge is not consumed.
        if ((event.getAction() == (MotionEvent.ACTION_DOWN)) && (event.getEdgeFlags() != 0)) {
            return false;
        }
        obtainVelocityTracker(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
                /*down与up之间够移动一个才到中间，否则反弹回去*/
                if (mMoveDx / mSpaceX != (int) (mMoveDx / mSpaceX)) {

                    float dx;
                    if (!isMoveLeft) {
                        dx = (float) Math.floor(mMoveDx / mSpaceX);
                    } else {
                        dx = (float) Math.ceil(mMoveDx / mSpaceX);
                    }
                    // Calls the two-argument overload below, which animates only once bindHandler
                    // has supplied a handler.
                    postInvalidate(mMoveDx, mSpaceX * dx);
                }
                releaseVelocityTracker();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mX != event.getX()) {
                    if (mX - event.getX() > 0) {
                        isMoveLeft = false;
                    } else {
                        isMoveLeft = true;
                    }
                    // Moving the finger toward larger x raises the offset and shifts points toward
                    // negative canvas x.
                    mMoveDx = mMoveDx - mX + event.getX();
                    if (mMoveDx < 0)
                        mMoveDx = 0;
                    mX = event.getX();

                    drawView();
                    postInvalidate();
                }
                break;
            default:
                break;
        }

        // 用于onTouch()返回值
        return true;
    }

    private float[] widths = new float[2];

    public void drawText(Canvas canvas) {
        mPaint.setColor(ColorText);
        mPaint.setTextSize(20f);
        canvas.rotate(180, 0, 0);
        int i;
        for (i = 0; i <= 4; i++) {
            // With the rotation undone y grows downward, so label 35 + i sits i * 10 rows above
            // the origin, lowered by half the width of "8" measured in initView.
            canvas.drawText((i + MinCount + 1) + "", -3.5f * mSpaceX, -i * mSpaceY * 10 + widths[0] / 2f, mPaint);
        }
        int size = list.size();
        float dx = mMoveDx % mSpaceX;
        int scandx = (int) Math.floor(mMoveDx / mSpaceX);
        for (i = 0; i <= 4; i++) {

        }
    }

    public void bindHandler(Handler handler, List<MetaAdapterObject> dlist) {
        // Only the first handler is kept; later calls just add data.
        if (this.handler == null) {
            this.handler = handler;
        }
        // Prepending keeps the entries already shown at the same distance from the list's end, so
        // the current offset still points at them; drawDate casts every element to TWmodle.
        this.list.addAll(0, dlist);
        drawView();
        postInvalidate();
    }

    public void postInvalidate(float mx1, final float mx2) {
        // Half the remaining distance is added twice, at 0 and 10 ms on the handler's thread, so
        // the offset ends on mx2; going from 230 to 300, each step adds 35.
        float x = (mx2 - mx1) / 2f;
        for (int i = 0; i < 2; i++) {
            if (handler != null) {
                final float finalX = x;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mMoveDx += finalX;
                        drawView();
                        postInvalidate();
                    }
                }, i * 10);
            }
        }
    }
}
