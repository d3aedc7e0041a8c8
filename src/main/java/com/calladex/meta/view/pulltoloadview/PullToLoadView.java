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
 * A RecyclerView under a pull-to-refresh. Pulling down calls {@link PullCallback#onRefresh()};
 * scrolling on to the last item calls {@link PullCallback#onLoadMore()} while load-more is
 * enabled and the callback is neither loading nor done. The caller ends either with
 * {@link #setComplete()}.
 */
public class PullToLoadView extends FrameLayout {
	private SwipeRefreshLayout swipeRefreshLayout;
	private RecyclerView recyclerView;
	private ProgressBar progressBar;
	private PullCallback pullCallback;
	private boolean isLoadMoreEnabled = false;
	/** Whether the last item was in sight at the previous scroll step */
	private boolean wasAtEnd = false;

	public PullToLoadView(Context context) {
		this(context, null);
	}

	public PullToLoadView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PullToLoadView(Context context, AttributeSet attrs, int defStyleAttr) {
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
				startRefresh();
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
		if (pullCallback == null || !isLoadMoreEnabled || swipeRefreshLayout.isRefreshing()) {
			return;
		}
		if (pullCallback.isLoading() || pullCallback.hasLoadedAllItems()) {
			return;
		}
		progressBar.setVisibility(View.VISIBLE);
		pullCallback.onLoadMore();
	}

	private void startRefresh() {
		progressBar.setVisibility(View.GONE);
		wasAtEnd = false;
		if (pullCallback != null) {
			pullCallback.onRefresh();
		} else {
			swipeRefreshLayout.setRefreshing(false);
		}
	}

	public RecyclerView getRecyclerView() {
		return recyclerView;
	}

	/**
	 * Colours the refresh spinner turns through.
	 */
	public void setColorSchemeResources(int... colorResIds) {
		swipeRefreshLayout.setColorSchemeResources(colorResIds);
	}

	/**
	 * Switches loading more at the end of the list on or off.
	 */
	public void isLoadMoreEnabled(boolean enabled) {
		isLoadMoreEnabled = enabled;
		if (!enabled) {
			progressBar.setVisibility(View.GONE);
		}
	}

	public void setPullCallback(PullCallback pullCallback) {
		this.pullCallback = pullCallback;
	}

	/**
	 * Loads the first page: shows the refresh spinner and calls onRefresh.
	 */
	public void initLoad() {
		swipeRefreshLayout.setRefreshing(true);
		startRefresh();
	}

	/**
	 * Ends a refresh or a load-more: hides both spinners.
	 */
	public void setComplete() {
		swipeRefreshLayout.setRefreshing(false);
		progressBar.setVisibility(View.GONE);
	}
}
