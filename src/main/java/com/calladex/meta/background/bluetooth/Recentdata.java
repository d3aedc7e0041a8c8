/*
 * A custom view that draws a scrollable temperature chart on a 9 by 9 grid, where rows 1 to 8
 * stand for 42 down to 35 °C. Each list entry gets one column, with the newest at column 8 and
 * older ones to its left. onDraw measures the size once, then drawCountOnLine paints the grid,
 * labels and dates, drawXYLine the axes, and drawLine the points, lines and period markers.
 * drawLine also records each point's unscrolled position in hashMap and its model in hashMapCopy.
 * onTouch keeps mDx as the horizontal scroll offset, and drawOnclick hit-tests those maps to open
 * a detail screen.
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
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class Recentdata extends View implements View.OnTouchListener {
	private static final String TAG = "BluetoothView";
	private Paint paint;
	/**
	 * Static, so the size and cell spacing are shared by every instance and are taken from the
	 * first one drawn; they are only set while still zero.
	 */
	private static float mWidth = 0, mHight = 0, mEachY = 0, mEachX = 0;
	private Context context;
	private float mDx = 0;
	private float widths[] = new float[1];
	private float dx=0 ,DX=0;
	private float NoCount = 35;// 最小值
	private float mcounts=0;
	private int MAXWENDU =42;// 最大值
	private DecimalFormat format=new DecimalFormat("##.00");
	/**
	 * Keys are x positions without mDx, so hit tests add the current scroll offset; both maps are
	 * cleared and refilled on each drawLine.
	 */
	private ConcurrentHashMap<Float, Float> hashMap = new ConcurrentHashMap<Float, Float>();// 坐标的x.y轴
	private ConcurrentHashMap<Float, Blutoothmodle>  hashMapCopy= new ConcurrentHashMap<Float, Blutoothmodle>();// 坐标对应的对象
	private int normalid=0;//正常颜色
	private int nonormalid=0;//异常颜色
	private int grey=0;//灰线
	public Recentdata(Context context) {
		super(context);
		initView(context);
	}
	public void updateList(List<Blutoothmodle> listDate) {
		this.listDate = listDate;
		invalidate();
	}
	public Recentdata(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	public Recentdata(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	
	public void initView(Context context) {
		paint = new Paint();
		paint.setStrokeWidth(3);
		paint.setAntiAlias(true);
		paint.setTextSize(18);
		paint.getTextWidths("8", widths);// 获取8字体多宽
		this.context=context;
		setOnTouchListener(this);
		normalid=getResources().getColor(R.color.bluenormar);
		nonormalid=getResources().getColor(R.color.bluenonorma);
		grey=getResources().getColor(R.color.greyxt);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mWidth == 0) {
			mWidth = getWidth();
			mHight = getHeight();
		}
		if (mEachY == 0) {
			// Example: a 450 px tall view gives mEachY = 50, so 42 °C sits at y 50 and 35 °C at y
			// 400, which is also the x axis at mHight - mEachY.
			mEachY = mHight / 9;// 每个单位格的间距 一共分为9份
			mEachX = mWidth / 9;
		}
		drawCountOnLine(canvas);// 画刻度线
		drawXYLine(canvas);// 画XY线
		drawLine(canvas);// 画连接线
	}

	private List<Blutoothmodle> listDate;

	public boolean drawOnclick(float xx,float yy){
		 Set<Map.Entry<Float ,Float>> set=hashMap.entrySet();
		 for (Map.Entry<Float ,Float>	map: set) {
			 float x = map.getKey();
			 float y= map.getValue();
			 // Matches a recorded point within 40 px once its stored x is shifted by the scroll
			 // offset; the first match in the map's iteration order wins.
			 if (Math.abs(x-xx+mDx)<=40&&Math.abs(y-yy)<=40) {
				 Intent intent;
				 // A point on the bottom row, where drawLine registers unmeasured days, opens the
				 // editing screen instead of the day view; both screens receive the model's
				 // timestamp.
				 if (y==8*mEachY) {
					 intent=new Intent(context, EditingInterface.class);
					 
				 }else {
					 intent=new Intent(context, JIchuView.class);
				}
				 intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				 intent.putExtra("ctime_stamp",hashMapCopy.get(x).getCtime_stamp());
				 context.startActivity(intent);
				 return true;
			}
		}
		 return false;
	}
	public void drawXYLine(Canvas canvas) {// 画x y线
		paint.setColor(Color.GRAY);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawLine(mEachX , 0, mEachX, mHight  - mEachY,
				paint);
		canvas.drawLine(mEachX, mHight  - mEachY, mWidth ,
				mHight  - mEachY, paint);

	
		Path path1 = new Path();
		path1.moveTo(mEachX ,0);
		path1.lineTo(mEachX + 6, 10);
		path1.lineTo(mEachX - 6, 10);
		path1.close();
		canvas.drawPath(path1, paint);
		Path path2 = new Path();
		path2.moveTo(mWidth , mHight  - mEachY);
		path2.lineTo(mWidth  - 10, mHight  - mEachY
				+ 6);
		path2.lineTo(mWidth  - 10, mHight  - mEachY
				- 6);
		path2.close();
		canvas.drawPath(path2, paint);
	}

	public void drawLine(final Canvas canvas) {
		hashMap.clear();// 清除坐标点
		hashMapCopy.clear();
		if (listDate != null && listDate.size() > 0) {
			int len = listDate.size();
			int j = 1;
			paint.setColor(normalid);
			// Runs len - 1 times, and each pass pairs the entry at column i with the one before it
			// at column i - 1. Example with len 3: i = 8 uses list[2] and list[1], and i = 7 uses
			// list[1] and list[0]. A one-entry list draws nothing here.
			for (int i = 8; i > 9 - len; i--) {
				Blutoothmodle model = listDate.get(len -j);
				j++;
				Blutoothmodle model2 = listDate.get(len -j);
				// Walking from newest to oldest, an end mark switches to the abnormal color, which
				// stays until an entry with a start mark switches back.
				if (model.getEnd()==1) {
					paint.setColor(nonormalid);
				}
				// Skips a pair whose left column is scrolled past the left edge or whose right
				// column is past the last grid column.
				if (mEachX * ( i - 1) + mDx < 0 || mEachX * i + mDx > mWidth
						- mEachX) {// 当前这个也有可能在屏幕对面的尽头
				} else {
					float y1 = model.getTiwen();// 获取当前的y值
					float y2 = model2.getTiwen();// 获取后一个y值
					if (model.getStart()==1||model.getEnd()==1) {
					    canvas.drawLine(i*mEachX +mDx, mEachY * (43-y1), i*mEachX +mDx,mEachY * (43-y1)+mEachY/2, paint);
					    canvas.drawText(model.getStart()==1?"月经开始":"月经结束", i * mEachX - 2 * widths[0] + mDx,mEachY * (43 - y1) + mEachY/2, paint);
					}
					canvas.drawText(y1 + "°C", i * mEachX - 2.5f * widths[0]
							+ mDx, mEachY * (43 - y1) - 10, paint);// 绘制每个点的文本温度值
					// Lines are drawn only when both temperatures lie within 35 to 42 inclusive,
					// so an unmeasured day breaks the curve.
					if (len > 1 && y2 >= NoCount && y2 <= MAXWENDU && y1 >= NoCount && y1 <= MAXWENDU) {// 两点都在35-42之间时才连线
						if (model.getStart()==1) {
							paint.setColor(normalid);
						}
						canvas.drawLine(i * mEachX + mDx,
								mEachY * (43 - y1), (i - 1) * mEachX + mDx,
								mEachY * (43 - y2), paint);
					}
					// 只绘制一次：最后一个点
					if (len - j==0) {
						// On the last pass model2 is list[0], which never becomes model, so its
						// circle, label and map entry are added here.
						if (model.getTiwen()<NoCount&&model2.getTiwen()>NoCount) {
							paint.setStyle(Paint.Style.STROKE);
							canvas.drawCircle(i * mEachX + mDx, mEachY * (43 - y2), 8,
									paint);
							paint.setStyle(Paint.Style.FILL);
						}
						canvas.drawCircle((i - 1) * mEachX + mDx, mEachY * (43 - y2), 8,
								paint);
						canvas.drawText(y2 + "°C",
								(i - 1) * mEachX - 2.5f * widths[0] + mDx,
								mEachY * (43 - y2) - 10, paint);
						hashMap.put((i - 1) * mEachX, mEachY * (43 - y2));// 添加坐标点
						hashMapCopy.put((i - 1) * mEachX, model2);
					}
					// Below 35 counts as not measured. noDate draws a hollow circle, but the point
					// is registered at the bottom row whatever height the circle got, so a tap
					// near the bottom of that column opens the editing screen.
					if (model.getTiwen() < NoCount) {// 如果数据值小于35度没有测量。
						noDate(canvas, len, j, y2, i);
						hashMap.put(i * mEachX,  mEachY * 8);//当前阶段没有值的时候先在底线位置登记坐标点
						Log.d(TAG, " (43 - 35) * mEachY = " + mEachY * 8);
						hashMapCopy.put(i * mEachX, model);
					} else {
						if (model.getStart()==1) {
							paint.setColor(nonormalid);
						}
						canvas.drawCircle(i * mEachX + mDx,
								mEachY * (43 - y1), 8, paint);
						if (model.getStart()==1) {
							paint.setColor(normalid);
						}
						hashMap.put(i * mEachX, mEachY * (43 - y1));// 添加坐标点
						hashMapCopy.put(i * mEachX, model);
					}
				}
			}
			paint.setColor(Color.GRAY);
		}
	}
	/**
	 * 当没有值的时候，自动绘制坐标点
	 * @param canvas
	 * @param len
	 * @param j
	 * @param y2
	 * @param i 横坐标
	 */
	public void noDate(Canvas canvas,int len,int j,float y2,int i){
		paint.setStyle(Paint.Style.STROKE);
		// Uses the left neighbour's height when it is strictly inside 35 to 42. Otherwise it takes
		// the nearest in-range entry, searching first toward older entries down to index 1, then
		// from len - j toward newer ones. If none is found, the circle goes on the bottom row.
		if (y2<MAXWENDU&&y2>NoCount) {
			canvas.drawCircle(i * mEachX + mDx,mEachY * (43-y2), 8, paint);
		}else {
			 boolean isMin=false;
			 for(int k=len- j;k>0;k--){//得到上一个有效的值
				 Blutoothmodle models=listDate.get(k);
				 if (models.getTiwen()>=NoCount&&models.getTiwen()<=MAXWENDU) {
				        canvas.drawCircle(i * mEachX + mDx,mEachY * (43-models.getTiwen()), 8, paint);
				        isMin=true;
				        break;
				   }
			 }
			 if (!isMin) {
				 for(int k=len- j;k<len;k++){//得到向下的有效的值//注意k的位置
					 Blutoothmodle models=listDate.get(k);
						 if (models.getTiwen()>=NoCount&&models.getTiwen()<=MAXWENDU) {
							 canvas.drawCircle(i * mEachX + mDx,mEachY * (43-models.getTiwen()), 8, paint);
							 isMin=true;
						     break;
						 }
				 }
			}
			 if (!isMin) {
				canvas.drawCircle(i * mEachX + mDx,mEachY * 8, 8, paint);
			}
		}
		paint.setStyle(Paint.Style.FILL);
	}
	
	
	public void drawCountOnLine(Canvas canvas) {// 画刻度线
		// Eight grid lines, labelled 42 °C at row 1 down to 35 °C at row 8.
		for (int i = 1; i <= 8; i++) {
			paint.setColor(grey);
			paint.setStrokeWidth(2);
			canvas.drawLine(mEachX , mEachY * i, mEachX * 9, 
					mEachY * i, paint);// 底线
			paint.setColor(Color.GRAY);// 重新还原为指定颜色
			canvas.drawText( MAXWENDU + 1 - i+"°C", mEachX  - widths[0] * 4,
					mEachY * i + widths[0] / 2, paint);
		}
		// Once the offset has moved at least one column since DX, the fractional column count is
		// added to mcounts, which is kept below one in magnitude, and DX catches up.
		if (Math.abs(mDx-DX)>=mEachX) {
			float ge=(mDx-DX)/mEachX%1;
			mcounts+=ge;
			Log.d(TAG, "(mDx - DX) /mEachX % 1="+((mDx - DX) /mEachX % 1));
			if (Math.abs(mcounts)>=1) {
			    mcounts=mcounts%1;
			}
           DX=mDx;
		}
		if (listDate != null && listDate.size() > 0) {
			int len = listDate.size();
			int j = 1;
			// Unlike drawLine this visits every entry, from column 8 down to 9 - len; dates appear
			// only for columns between the y axis and the last grid column.
			for (int i = 8; i >= 9 - len; i--) {
				Blutoothmodle model = listDate.get(len - j++);// x轴显示日期
				if (mEachX * i + mDx < mEachX
						|| mEachX * i + mDx > mWidth - mEachX) {
				} else {
					// 画下方的线即日期
					canvas.drawLine(mEachX * i + mDx, mHight - mEachY - 5, 
							mEachX * i + mDx, mHight - mEachY, paint);
					canvas.drawText(model.getDate(), mEachX * i - widths[0]
							* 2.5f + mDx, mHight - mEachY + 2 * widths[0],
							paint);
				}
			}
			paint.setColor(Color.GRAY);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// On any non-move event, an offset outside -|size - 10| to |size - 7| columns is clamped,
		// the view is redrawn and the event is not consumed. Example: 20 entries with 50 px
		// columns allow -500 to 650.
		if (event.getAction()!=MotionEvent.ACTION_MOVE) {
			if(listDate != null && listDate.size() > 0){
				if ((mDx <-Math.abs((listDate.size()-10)*mEachX))||mDx >Math.abs((listDate.size()-7)*mEachX)) {
					if (mDx >Math.abs((listDate.size()-7)*mEachX)) {
						mDx =Math.abs((listDate.size()-7)*mEachX);
					}else {
						mDx =-Math.abs((listDate.size()-10)*mEachX);
					}
					invalidate();
					return false;
				}
			}
		}
		boolean onclick=false;
		// A down or up on a point opens its screen and returns before a drag start is recorded.
		if (event.getAction()!=MotionEvent.ACTION_MOVE) {
			onclick=drawOnclick(event.getX(), event.getY());
			if (onclick) {
				return false;
			}
		}
		boolean iprc = true;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			dx = event.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			// Adds the finger's movement since the last event, so dragging right moves the curve
			// right.
			mDx += (event.getX() - dx);// 不停接收手势x拿到的绘制
			dx = event.getX();
			Log.d(TAG, "event.getX()=" + event.getX() + ".dx=" + dx + ",mdx"
					+ mDx);
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			invalidate();
			break;
		default:
			break;
		}
		return iprc;
	}
}
