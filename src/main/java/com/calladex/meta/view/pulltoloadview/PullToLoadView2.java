package com.calladex.meta.view.pulltoloadview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.calladex.meta.R;

/**
 * Like {@link PullToLoadView}, for a {@link PullCallback2} that reports no state: the view
 * itself counts a refresh or load-more as running until {@link #setComplete()}, and asks for
 * no second one meanwhile. Load-more is always on; the callback decides whether there is more.
 */
public class PullToLoadView2 extends FrameLayout {
	private SwipeRefreshLayout swipeRefreshLayout;
	private RecyclerView recyclerView;
	private ProgressBar progressBar;
	private PullCallback2 pullCallback;
	private boolean isLoading = false;
	/** Whether the last item was in sight at the previous scroll step */
	private boolean wasAtEnd = false;

	public PullToLoadView2(Context context) {
		this(context, null);
	}

	public PullToLoadView2(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PullToLoadView2(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		LayoutInflater.from(context).inflate(R.layout.pull_to_load_view, this, true);
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_pull_to_load);
		recyclerView = (RecyclerView) findViewById(R.id.recycler_pull_to_load);
		progressBar = (ProgressBar) findViewById(R.id.progress_pull_to_load);
		init();
	}

	private void init() {
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				if (pullCallback == null || isLoading) {
					swipeRefreshLayout.setRefreshing(false);
					return;
				}
				progressBar.setVisibility(View.GONE);
				wasAtEnd = false;
				isLoading = true;
				pullCallback.onRefresh();
			}
		});
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView view, int dx, int dy) {
				ScrollDirection direction = dy > 0 ? ScrollDirection.UP
						: dy < 0 ? ScrollDirection.DOWN : ScrollDirection.SAME;
				boolean atEnd = isLastItemVisible();
				// only the step that brings the last item into sight asks for more
				if (direction == ScrollDirection.UP && atEnd && !wasAtEnd) {
					loadMore();
				}
				wasAtEnd = atEnd;
			}
		});
	}

	private boolean isLastItemVisible() {
		RecyclerView.Adapter adapter = recyclerView.getAdapter();
		int childCount = recyclerView.getChildCount();
		if (adapter == null || adapter.getItemCount() == 0 || childCount == 0) {
			return false;
		}
		View last = recyclerView.getChildAt(childCount - 1);
		return recyclerView.getChildAdapterPosition(last) >= adapter.getItemCount() - 1;
	}

	private void loadMore() {
		if (pullCallback == null || isLoading) {
			return;
		}
		isLoading = true;
		progressBar.setVisibility(View.VISIBLE);
		pullCallback.onLoadMore();
	}

	public RecyclerView getRecyclerView() {
		return recyclerView;
	}

	public void setPullCallback(PullCallback2 pullCallback) {
		this.pullCallback = pullCallback;
	}

	/**
	 * Ends a refresh or a load-more: hides both spinners and allows the next one.
	 */
	public void setComplete() {
		isLoading = false;
		swipeRefreshLayout.setRefreshing(false);
		progressBar.setVisibility(View.GONE);
	}
}
