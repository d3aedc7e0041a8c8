/*
 * A ScrollView whose single child is a LinearLayout with a stretchable header at the top and a
 * load-more footer appended at the end. onInterceptTouchEvent records the press point and the
 * header's bottom. onTouchEvent passes each event to doActionMove, which latches a direction for
 * the gesture: pulling down at the top stretches the header and moves bottomView, and pulling up
 * at the bottom grows the footer. On release, rollBackAnimation restores the layout and asks the
 * host activity to refresh, or startLoadMore asks it to load more, after which the host must call
 * stopLoadMore. setHeader must be called before the first touch, because the press handler reads
 * the header's bottom.
 */
package com.calladex.meta.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.calladex.meta.R;
import com.calladex.meta.baseclass.MetaAbstractActivity;
import com.calladex.meta.baseclass.MetaAbstractScrollview;

import m.framework.ui.widget.pulltorefresh.OnScrollListener;
import m.framework.ui.widget.pulltorefresh.Scrollable;

/**
 * @summary: 下拉时拉伸头部并刷新,上拉到底部时加载更多的scrollview
 */
public class MetaScrollView extends MetaAbstractScrollview implements OnScrollListener{
	//这是手滑动的时候的放大缩小的效果
	private static final String TAG = "MetaScrollView";
	/**
	 * Damping factor applied once to the content and twice to the header, so a 200px drag moves
	 * the content 100px and the header bottom 50px.
	 */
	private static final float SCROLL_RATIO = 0.5f;
	private int initContentTop = 0;
	private View mContentView;
	private View mHeader;
	public View bottomView;
	private int mHeaderHeight;
	private int mHeaderVisibleHeight;
	private Rect mContentRect = new Rect();
	/**
	 * Receives onRefresh and onLoadMore; it is set only when the context is a MetaAbstractActivity
	 * and is cleared on detach, so callbacks stop once the view leaves the window.
	 */
	private MetaAbstractActivity abstractActivity;
	private ProgressBar progress;
	
	private XListViewFooter mFooterView;
    /**
     * 下拉时header的位置
     */
    private int mInitBottom;
    private int mCurrentBottom;
    private int mInitTop;
    private int mCurrentTop;
    private float mTouchDownY;
    /**
     * While true, onTouchEvent returns true without calling super, so the ScrollView does not
     * scroll while the header is being stretched.
     */
    private boolean mEnableTouch = false;
    private boolean isMoving = false;
	private boolean isTop = false;
	private boolean isBottom = false;
    
    /**
     * Threshold and cap in pixels for the footer margin, applied after dividing the pull-up
     * distance by OFFSET_RADIO.
     */
    private static int PULL_LOAD_MORE_DELTA = 50;
    // 上拉距离的缩放比例
    private static final float OFFSET_RADIO = 4.0f;

    private boolean mPullLoading;
    private enum State {
        UP, DOWN, NORMAL
    }
    /**
     * Latched at the first non-zero move from NORMAL. It returns to NORMAL only on a release at
     * scroll position 0 or in rollBackAnimation, so a gesture released mid-content keeps its
     * direction for the next press.
     */
    private State mState = State.NORMAL;
    private boolean mEnablePullLoad = true;
	private LinearLayout layout;

	private static final int TURN_DISTANCE = 100;
	public MetaScrollView(Context context) {
		super(context);
		init(context,null);
	}
	public MetaScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context,attrs);
	}

	public MetaScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context,attrs);
	}
	public void setBottomView(View view){
		this.bottomView=view;
	}
	@SuppressLint("NewApi")
	private void init(Context context, AttributeSet attrs) {
		if(context instanceof MetaAbstractActivity){
			abstractActivity=(MetaAbstractActivity)context;
		}
		//加载更多
		mFooterView = new XListViewFooter(context);
		
        //取消边缘滑动到尽头时的发光效果。
        setOverScrollMode(View.OVER_SCROLL_NEVER);
		if (attrs != null) {
			// Reached only for XML construction, so the one-argument constructor leaves both
			// header heights at 0 and creates no progress bar; a missing attribute yields -1.
			TypedArray ta = context.obtainStyledAttributes(attrs,R.styleable.MetaScrollView);
			if (ta != null) {
				// 设置下拉高度
				mHeaderHeight = (int) ta.getDimension(2, -1);
				mHeaderVisibleHeight = (int) ta.getDimension(3, -1);
				ta.recycle();
			}
			progress = new ProgressBar(context);
			progress.setVisibility(View.GONE);
			progress.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					50, Gravity.CENTER_HORIZONTAL));
			
		}
		
	}
	public void setHeader(View view) {
		mHeader = view;
	}
	@Override
	protected void onFinishInflate() {
		// The child must be a LinearLayout that already has at least one child, because the
		// progress bar is inserted at index 1. The footer is added last and stays hidden until a
		// pull-up shows it.
		if (getChildCount() > 0) {
			mContentView = getChildAt(0);
			//header------mContentView-----footer
			layout = (LinearLayout) mContentView;
			if (progress != null) {
				//progress----mContentView----footer
				layout.addView(progress, 1);
			}
			
			layout.addView(mFooterView, layout.getChildCount());
			mFooterView.setVisibility(View.GONE);
		}
	}
	//滚动位置改变的时候
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		
		if(getScrollY()==0) {
			isTop = true;
		}

		//scrollview手动滑动的距离
		Log.d(TAG,getHeight()+"getScrollY()="+getScrollY()+" computeVerticalScrollRange()"+computeVerticalScrollRange());
		if(getScrollY()+getHeight()>=computeVerticalScrollRange()) {
			isBottom = true;
		}else{
			isBottom = false;
		}
	}
	
	//事件的拦截（分发）
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			//point down y
			mTouchDownY = ev.getY();
			//view第一次加载时候top,bottom的值
			mInitTop = mCurrentTop=0;
			// The stretch baseline for this gesture: the header top is taken as 0, and its current
			// bottom is saved in initContentTop so rollBackAnimation can put bottomView back.
			mInitBottom = mCurrentBottom = mHeader.getBottom();
			initContentTop =mInitBottom;
		}
		return super.onInterceptTouchEvent(ev);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mContentView != null) {
			doTouchEvent(ev);
		}
		return mEnableTouch || super.onTouchEvent(ev);
	}
	private void doTouchEvent(MotionEvent event) {
		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_UP:
			// Only a gesture that actually stretched the header (isMoving set and content bounds
			// recorded) rolls back and triggers a refresh; an ordinary scroll does not.
			if (isNeedAnimation()) {
				//滑动到最顶端的动画
				rollBackAnimation();
			}
			// Loading more on release needs both the bottom reached and the footer in state 1; a
			// shorter pull leaves only the margin set.
			if(getScrollY()==0){
				//回退到初始状态
				mState=State.NORMAL;
			}
			// 底部处于准备加载状态(1)
			if (getScrollY()+getHeight()>=computeVerticalScrollRange()&&mFooterView.getState() ==1) {
				//开始加载更多
				startLoadMore();
			}
			isMoving = false;
			mEnableTouch = false;
			break;
		case MotionEvent.ACTION_MOVE:
			doActionMove(event);
			break;
		}
	}
    private void startLoadMore() {
        mPullLoading = true;
        // 加载中状态
        mFooterView.setState(2);
        if (abstractActivity != null) {
            abstractActivity.onLoadMore();
        }
    }
    /**
     * 刷新底部的界面
     * 
     * @param delta
     *           分发滑动事件的y的偏移量
     */
    private void updateFooterHeight(float delta) {
    	//刷新底部的view,保证view显示出来
		mFooterView.setVisibility(View.VISIBLE);
        int height = (int) delta;
        // While loading, or with pull-load disabled, only the margin changes. Example: a pull-up
        // delta of -240 arrives as 60, exceeds 50, sets state 1 and is clamped to 50, while -120
        // gives 30 and state 0.
        if (mEnablePullLoad && !mPullLoading) {
            if (height > PULL_LOAD_MORE_DELTA) { 
                // 高于50的滑动距离,底部进入准备加载状态
                mFooterView.setState(1);
                height=PULL_LOAD_MORE_DELTA;
            } else {
                mFooterView.setState(0);
            }
        }
        mFooterView.setBottomMargin(height);
    }
	private void doActionMove(MotionEvent event) {
		float deltaY = event.getY() - mTouchDownY;
		//如果是向上滑动
		if (deltaY < 0 && mState==State.NORMAL) {
			mState = State.UP;
		} else if (deltaY > 0&&mState==State.NORMAL) {
			mState = State.DOWN;
		}
		// Downward motion is clamped to 0 in this phase, so the footer margin shrinks back to 0 as
		// the finger returns. The margin is updated only at the bottom, and only while it is
		// already showing or the finger is moving up.
		if (mState == State.UP) {
			//只保留向上滑动的距离
			if (!(deltaY < 0))
				deltaY = 0;
			isMoving = false;
			mEnableTouch = false;
			
			Log.d(TAG,"deltaY="+deltaY);
			//update 刷新底部view
			if (getScrollY()+getHeight()>=computeVerticalScrollRange()&&((mFooterView.getBottomMargin() > 0||deltaY<0))) {
				updateFooterHeight(-deltaY / OFFSET_RADIO);
			}
		} else if (mState == State.DOWN) {
			if(getScrollY()==0){
				mEnableTouch = true;
				isMoving = true;
			}
			//向下滑动
			if (deltaY < 0)
				deltaY = 0;
		}
		if (isMoving) {
			if (mContentRect.isEmpty()) {
				//记录shell的变化，当回退的是保证坐标的正确性
				mContentRect.set(mContentView.getLeft(), mContentView.getTop(),
						mContentView.getRight(), mContentView.getBottom());
			}
			
			//下滑距离乘上比例
			float headerMoveHeight = deltaY * SCROLL_RATIO * SCROLL_RATIO;
			mCurrentTop = mInitTop;
			//header底部坐标=底部初始+headview下滑距离
			mCurrentBottom = (int) (mInitBottom + headerMoveHeight);
			//总体的下滑距离
			float contentMoveHeight = deltaY * SCROLL_RATIO ;
			Log.d(TAG, "headerMoveHeight="+headerMoveHeight+",deltaY="+deltaY+",mCurrentBottom="+mCurrentBottom);
			// The progress bar is shown and bottomView moved only while the moved content top
			// stays at or above the header bottom minus its visible height. The progress bar also
			// needs headerMoveHeight of at least 50, which takes a 200px drag (200 × 0.5 × 0.5).
			int headerBottom=(mCurrentBottom - mHeaderVisibleHeight);
			int top=(int) (mContentRect.top + contentMoveHeight);
			int i=(int) (mContentRect.bottom + contentMoveHeight);
			if ((top <= headerBottom)) {
				if (progress != null&& headerMoveHeight >= 50) {
					//progress的坐标
					progress.setVisibility(View.VISIBLE);
				}
				if(bottomView!=null){
					//底层的view
					bottomView.layout(bottomView.getLeft(),mCurrentBottom,bottomView.getRight(), mCurrentBottom+bottomView.getHeight());
				}
			}
		}
	}
	/**
	 * 回弹主界面的动画效果
	 */
	private void rollBackAnimation() {
		// Restores bottomView and the header to their press-time positions and scrolls to the top.
		// It then hides the progress bar, asks the host to refresh and resets the direction.
		if (bottomView != null) {
			//回弹下滑的距离
			bottomView.layout(bottomView.getLeft(),
					(int) (initContentTop), bottomView.getRight(),
					(int) (bottomView.getHeight() - mCurrentTop));
			mCurrentBottom=bottomView.getHeight();
		}
		TranslateAnimation innerAnim =  new TranslateAnimation(0, 0, 0,0);
		innerAnim.setDuration(4000);
		mHeader.startAnimation(innerAnim);
		
		mHeader.layout(mHeader.getLeft(), 0,
				mHeader.getRight(), mInitBottom);

		TranslateAnimation tranAnim = new TranslateAnimation(0, 0, 0,
				mInitBottom);
		tranAnim.setDuration(4000);
		smoothScrollTo(0, 0);
		if (progress != null) {
			progress.setVisibility(View.GONE);
		}
		
        if (abstractActivity != null) {
            abstractActivity.onRefresh();
        }
		mState = State.NORMAL;
	}
	private boolean isNeedAnimation() {
		return !mContentRect.isEmpty() && isMoving;
	}
	/**
     * enable or disable pull up load more feature.
     * 
     * @param enable
     */
    @Override
    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        if (!mEnablePullLoad) {
            mFooterView.hide();
            mFooterView.setOnClickListener(null);
        } else {
            mFooterView.show();
            mFooterView.setState(0);
            mFooterView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }
    public void stopLoadMore() {
        // Acts only after startLoadMore. The host must call it when loading finishes, otherwise
        // pulls never change the footer state again.
        if (mPullLoading == true) {
            mPullLoading = false;
            mFooterView.setState(0);
        }
    }
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		abstractActivity=null;
	}
	@Override
	public void onRefresh() {
		
	}
	@Override
	public void onLoadMore() {
	}
	@Override
	public void onScrollChanged(Scrollable view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
	} 
}
