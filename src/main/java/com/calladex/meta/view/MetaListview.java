/*
 * onTouchEvent turns finger travel into the header's visible height when the first row is in view,
 * or into the footer's bottom margin when the last row is; on release it decides whether a refresh
 * or load starts, then a Scroller rolls the height back, applied frame by frame in computeScroll
 * with mScrollBack choosing which of the two it drives. mPullRefreshing and mPullLoading keep a
 * second request from starting until stopRefresh or stopLoadMore clears them.
 */
package com.calladex.meta.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import com.calladex.meta.R;
import com.calladex.meta.baseclass.MetaAbstractListview;

/**
 * List with pull-down refresh and pull-up (or tap) load more. Pulling the first row down past
 * the header's height and releasing calls the listener's onRefresh; pulling the last row up and
 * releasing, or tapping the footer, calls onLoadMore. The adapter ends both with stopRefresh and
 * stopLoadMore, and turns the footer on or off with setPullLoadEnable.
 */
public class MetaListview extends MetaAbstractListview {
	/**
	 * Tells computeScroll whether the scroller's current Y is the header's height or the footer's
	 * margin.
	 */
	private static final int SCROLLBACK_HEADER = 0;
	private static final int SCROLLBACK_FOOTER = 1;
	private static final int SCROLL_DURATION = 400;
	/**
	 * Footer margin, in pixels, past which a release loads more.
	 */
	private static final int PULL_LOAD_MORE_DELTA = 50;
	/**
	 * The header and footer move by the finger's travel divided by this.
	 */
	private static final float OFFSET_RADIO = 1.8f;

	private static final int HEADER_NORMAL = 0;
	private static final int HEADER_READY = 1;
	private static final int HEADER_REFRESHING = 2;

	/**
	 * -1 means no gesture is under way; onTouchEvent seeds it from the first event it sees so the
	 * first move does not jump by the whole raw Y.
	 */
	private float mLastY = -1;
	private Scroller mScroller;
	private int mScrollBack;

	private LinearLayout mHeaderView;
	private LinearLayout mHeaderContainer;
	private View mHeaderContent;
	private ProgressBar mHeaderProgress;
	private TextView mHeaderHint;
	private int mHeaderHeight;
	private int mHeaderState = HEADER_NORMAL;
	private boolean mPullRefreshing = false;

	private XListViewFooter mFooterView;
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;
	private boolean mIsFooterReady = false;

	public MetaListview(Context context) {
		super(context);
		initWithContext(context);
	}

	public MetaListview(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public MetaListview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		mScroller = new Scroller(context, new DecelerateInterpolator());

		// The header row holds a container whose height is the visible part of the header; the
		// content keeps its full height at the container's bottom. (A list row asked for height 0
		// would be measured at full height, so the height is set on the inner container.)
		mHeaderView = new LinearLayout(context);
		mHeaderView.setOrientation(LinearLayout.VERTICAL);
		mHeaderContainer = new LinearLayout(context);
		mHeaderContainer.setOrientation(LinearLayout.VERTICAL);
		mHeaderContainer.setGravity(Gravity.BOTTOM);
		mHeaderContent = LayoutInflater.from(context).inflate(R.layout.metalistview_header,
				mHeaderContainer, false);
		mHeaderContainer.addView(mHeaderContent);
		mHeaderView.addView(mHeaderContainer, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 0));
		mHeaderProgress = (ProgressBar) mHeaderContent
				.findViewById(R.id.metalistview_header_progressbar);
		mHeaderHint = (TextView) mHeaderContent
				.findViewById(R.id.metalistview_header_hint_textview);
		mHeaderHeight = context.getResources().getDimensionPixelSize(
				R.dimen.metalistview_header_height);
		// Added as a row that cannot be selected at position 0, so a first visible position of 0
		// means the header is in view.
		addHeaderView(mHeaderView, null, false);

		mFooterView = new XListViewFooter(context);
		mFooterView.hide();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer goes in once, before the first adapter; later adapters keep it.
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			// Added before super.setAdapter so the footer is part of the list from the first
			// adapter on.
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	@Override
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (!mEnablePullLoad) {
			mFooterView.hide();
			mFooterView.setOnClickListener(null);
		} else {
			// Enabling clears any pending load flag, so a load started before the footer was
			// turned off cannot block the next one.
			mPullLoading = false;
			mFooterView.show();
			mFooterView.setState(XListViewFooter.STATE_NORMAL);
			mFooterView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		}
	}

	@Override
	public void stopRefresh() {
		// Acts only while a refresh is running; a stray call does nothing.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderState(HEADER_NORMAL);
			resetHeaderHeight();
		}
	}

	@Override
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterView.setState(XListViewFooter.STATE_NORMAL);
		}
	}

	@Override
	public void onDestroy() {
		// Stops any roll-back in progress and drops the listener and handler, so no callback
		// reaches the screen afterwards.
		mScroller.forceFinished(true);
		mListViewListener = null;
		taskHandler = null;
	}

	private int getHeaderVisibleHeight() {
		return mHeaderContainer.getLayoutParams().height;
	}

	private void setHeaderVisibleHeight(int height) {
		// Negative values in LayoutParams mean MATCH_PARENT or WRAP_CONTENT, so pushing the header
		// up must stop at 0 rather than go below it.
		if (height < 0) {
			height = 0;
		}
		ViewGroup.LayoutParams lp = mHeaderContainer.getLayoutParams();
		lp.height = height;
		mHeaderContainer.setLayoutParams(lp);
	}

	private void setHeaderState(int state) {
		if (state == mHeaderState) {
			return;
		}
		if (state == HEADER_REFRESHING) {
			mHeaderProgress.setVisibility(View.VISIBLE);
			mHeaderHint.setText(R.string.metalistview_header_hint_loading);
		} else if (state == HEADER_READY) {
			mHeaderProgress.setVisibility(View.GONE);
			mHeaderHint.setText(R.string.metalistview_header_hint_ready);
		} else {
			mHeaderProgress.setVisibility(View.GONE);
			mHeaderHint.setText(R.string.metalistview_header_hint_normal);
		}
		mHeaderState = state;
	}

	private void updateHeaderHeight(float delta) {
		// delta is already divided by OFFSET_RADIO; e.g. a finger moving 90px down grows the
		// header by 50px.
		setHeaderVisibleHeight((int) delta + getHeaderVisibleHeight());
		// While refreshing, the hint stays on "loading" whatever the height.
		if (!mPullRefreshing) {
			if (getHeaderVisibleHeight() > mHeaderHeight) {
				setHeaderState(HEADER_READY);
			} else {
				setHeaderState(HEADER_NORMAL);
			}
		}
		// Keeps the header row at the top while it grows, so the pull changes the header instead
		// of scrolling the list.
		setSelection(0);
	}

	/**
	 * Rolls the header back: to its full height while refreshing, otherwise out of sight.
	 */
	private void resetHeaderHeight() {
		int height = getHeaderVisibleHeight();
		if (height == 0) {
			return;
		}
		// While refreshing, a header at or below its full height stays as it is until stopRefresh
		// clears the flag and rolls it to 0.
		if (mPullRefreshing && height <= mHeaderHeight) {
			return;
		}
		int finalHeight = mPullRefreshing ? mHeaderHeight : 0;
		mScrollBack = SCROLLBACK_HEADER;
		// E.g. a header pulled to 180 with a full height of 120 scrolls by -60 to 120 while
		// refreshing, or by -180 to 0 otherwise.
		mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		invalidate();
	}

	private void updateFooterHeight(float delta) {
		// The caller passes -deltaY, so moving the finger up widens the margin.
		int height = mFooterView.getBottomMargin() + (int) delta;
		if (!mPullLoading) {
			// E.g. a margin of 30 pulled by 25 more gives 55, past 50, so the footer shows it is
			// ready.
			if (height > PULL_LOAD_MORE_DELTA) {
				mFooterView.setState(XListViewFooter.STATE_READY);
			} else {
				mFooterView.setState(XListViewFooter.STATE_NORMAL);
			}
		}
		mFooterView.setBottomMargin(Math.max(0, height));
	}

	private void resetFooterHeight() {
		int bottomMargin = mFooterView.getBottomMargin();
		if (bottomMargin > 0) {
			mScrollBack = SCROLLBACK_FOOTER;
			mScroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
			invalidate();
		}
	}

	private void startRefresh() {
		mPullRefreshing = true;
		setHeaderState(HEADER_REFRESHING);
		if (mListViewListener != null) {
			mListViewListener.onRefresh();
		}
	}

	private void startLoadMore() {
		// Stops a footer tap or a second pull from starting a load while one runs or while loading
		// is off.
		if (mPullLoading || !mEnablePullLoad) {
			return;
		}
		mPullLoading = true;
		mFooterView.setState(XListViewFooter.STATE_LOADING);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	private boolean isAtLastRow() {
		// getCount includes the header and footer, so this is true when the footer row is the last
		// one visible.
		return getLastVisiblePosition() == getCount() - 1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			final float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// Only taken while the header is in view and either already pulled open or the finger
			// moves down, so an ordinary upward scroll at the top passes through.
			if (getFirstVisiblePosition() == 0
					&& (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			} else if (mEnablePullLoad && isAtLastRow()
					&& (mFooterView.getBottomMargin() > 0 || deltaY < 0)) {
				updateFooterHeight(-deltaY / OFFSET_RADIO);
			}
			break;
		default:
			// ACTION_UP and ACTION_CANCEL
			mLastY = -1;
			// A cancelled gesture still rolls back the header and footer but never starts a
			// refresh or load.
			boolean released = ev.getAction() == MotionEvent.ACTION_UP;
			if (getFirstVisiblePosition() == 0) {
				if (released && !mPullRefreshing && getHeaderVisibleHeight() > mHeaderHeight) {
					startRefresh();
				}
				resetHeaderHeight();
			}
			if (isAtLastRow()) {
				if (released && mEnablePullLoad
						&& mFooterView.getBottomMargin() > PULL_LOAD_MORE_DELTA) {
					startLoadMore();
				}
				resetFooterHeight();
			}
			break;
		}
		// The list always gets the event too, so normal scrolling and taps keep working.
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			if (mScrollBack == SCROLLBACK_HEADER) {
				// The scroller's Y carries a height or margin, not a scroll offset; postInvalidate
				// asks for another frame until computeScrollOffset returns false.
				setHeaderVisibleHeight(mScroller.getCurrY());
			} else {
				mFooterView.setBottomMargin(mScroller.getCurrY());
			}
			postInvalidate();
		}
		super.computeScroll();
	}

}
