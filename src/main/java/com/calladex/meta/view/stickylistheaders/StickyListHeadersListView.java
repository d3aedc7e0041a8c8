package com.calladex.meta.view.stickylistheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * A list whose items are grouped under headers from a {@link StickyListHeadersAdapter}: each
 * group's header is shown above its first item, and the header of the group at the top stays
 * pinned to the top of the list until the next header pushes it away.
 * <p>
 * Positions given to and reported by this view are those of the adapter; views added with
 * {@link #addHeaderView(View)} come before them.
 */
public class StickyListHeadersListView extends FrameLayout {

	public interface OnHeaderClickListener {
		void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId,
				boolean currentlySticky);
	}

	public interface OnStickyHeaderOffsetChangedListener {
		/**
		 * @param offset how far the sticky header is pushed up: 0 down to minus its height
		 */
		void onStickyHeaderOffsetChanged(StickyListHeadersListView l, View header, int offset);
	}

	public interface OnStickyHeaderChangedListener {
		void onStickyHeaderChanged(StickyListHeadersListView l, View header, int itemPosition,
				long headerId);
	}

	private ListView list;
	private AdapterWrapper adapter;
	private View stickyHeader;
	private long stickyHeaderId;
	private int stickyPosition = -1;
	private int stickyOffset = 0;
	private boolean isStickyShown = false;
	private boolean areHeadersSticky = true;
	private boolean drawingListUnderStickyHeader = true;

	private OnHeaderClickListener onHeaderClickListener;
	private OnStickyHeaderOffsetChangedListener onStickyHeaderOffsetChangedListener;
	private OnStickyHeaderChangedListener onStickyHeaderChangedListener;

	public StickyListHeadersListView(Context context) {
		this(context, null);
	}

	public StickyListHeadersListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public StickyListHeadersListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		list = new ListView(context);
		list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				updateStickyHeader();
			}
		});
		addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setAdapter(StickyListHeadersAdapter stickyAdapter) {
		if (adapter != null) {
			adapter.release();
		}
		removeStickyHeader();
		if (stickyAdapter == null) {
			adapter = null;
			list.setAdapter(null);
			return;
		}
		adapter = new AdapterWrapper(stickyAdapter);
		list.setAdapter(adapter);
	}

	public void addHeaderView(View v) {
		list.addHeaderView(v);
	}

	/**
	 * Scrolls so that the item at the adapter position, with its header, is at the top.
	 */
	public void setSelection(int position) {
		list.setSelection(position + list.getHeaderViewsCount());
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		list.setOnItemClickListener(listener);
	}

	@Override
	public void setVerticalScrollBarEnabled(boolean enabled) {
		super.setVerticalScrollBarEnabled(enabled);
		if (list != null) {
			list.setVerticalScrollBarEnabled(enabled);
		}
	}

	public void setOnHeaderClickListener(OnHeaderClickListener listener) {
		this.onHeaderClickListener = listener;
	}

	public void setOnStickyHeaderChangedListener(OnStickyHeaderChangedListener listener) {
		this.onStickyHeaderChangedListener = listener;
	}

	public void setOnStickyHeaderOffsetChangedListener(OnStickyHeaderOffsetChangedListener listener) {
		this.onStickyHeaderOffsetChangedListener = listener;
	}

	/**
	 * When false, the list is not drawn behind the sticky header, so a header without a
	 * background does not show rows through it.
	 */
	public void setDrawingListUnderStickyHeader(boolean drawingListUnderStickyHeader) {
		this.drawingListUnderStickyHeader = drawingListUnderStickyHeader;
		invalidate();
	}

	public void setAreHeadersSticky(boolean areHeadersSticky) {
		this.areHeadersSticky = areHeadersSticky;
		updateStickyHeader();
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		if (child == list && !drawingListUnderStickyHeader && isStickyShown && stickyHeader != null) {
			int bottom = stickyHeader.getMeasuredHeight() + stickyOffset;
			canvas.save();
			canvas.clipRect(0, Math.max(0, bottom), getWidth(), getHeight());
			boolean result = super.drawChild(canvas, child, drawingTime);
			canvas.restore();
			return result;
		}
		return super.drawChild(canvas, child, drawingTime);
	}

	private void removeStickyHeader() {
		if (stickyHeader != null) {
			removeView(stickyHeader);
			stickyHeader = null;
		}
		isStickyShown = false;
		stickyPosition = -1;
		stickyOffset = 0;
	}

	/**
	 * Pins the header of the first visible item's group to the top, pushed up by the next
	 * group's header when it comes near, and hides that group's own header row underneath.
	 */
	private void updateStickyHeader() {
		int headerViews = list.getHeaderViewsCount();
		int first = list.getFirstVisiblePosition();
		int position = first - headerViews;
		int childCount = list.getChildCount();
		boolean show = adapter != null && areHeadersSticky && childCount > 0 && position >= 0
				&& position < adapter.getCount();
		if (!show) {
			if (stickyHeader != null) {
				stickyHeader.setVisibility(View.GONE);
			}
			isStickyShown = false;
			showRowHeaders(-1);
			return;
		}
		long headerId = adapter.delegate.getHeaderId(position);
		if (stickyHeader == null || !isStickyShown || headerId != stickyHeaderId) {
			View old = stickyHeader;
			View header = adapter.delegate.getHeaderView(position, old, this);
			if (header != old) {
				if (old != null) {
					removeView(old);
				}
				if (header.getParent() instanceof ViewGroup) {
					((ViewGroup) header.getParent()).removeView(header);
				}
				addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
						Gravity.TOP));
				header.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (onHeaderClickListener != null) {
							onHeaderClickListener.onHeaderClick(StickyListHeadersListView.this, v,
									stickyPosition, stickyHeaderId, true);
						}
					}
				});
			}
			stickyHeader = header;
			stickyHeader.setVisibility(View.VISIBLE);
			stickyHeader.setTranslationY(stickyOffset);
			measureAndLayoutSticky();
			stickyHeaderId = headerId;
			isStickyShown = true;
			stickyPosition = position;
			if (onStickyHeaderChangedListener != null) {
				onStickyHeaderChangedListener.onStickyHeaderChanged(this, stickyHeader, position, headerId);
			}
		}
		stickyPosition = position;

		// the first row of the next group pushes the sticky header up
		int height = stickyHeader.getMeasuredHeight();
		int offset = 0;
		for (int i = 1; i < childCount; i++) {
			int pos = first + i - headerViews;
			if (pos >= adapter.getCount()) {
				break;
			}
			if (adapter.delegate.getHeaderId(pos) != headerId) {
				int top = list.getChildAt(i).getTop();
				if (top < height) {
					offset = top - height;
				}
				break;
			}
		}
		if (offset != stickyOffset) {
			stickyOffset = offset;
			stickyHeader.setTranslationY(offset);
			if (onStickyHeaderOffsetChangedListener != null) {
				onStickyHeaderOffsetChangedListener.onStickyHeaderOffsetChanged(this, stickyHeader, offset);
			}
			if (!drawingListUnderStickyHeader) {
				invalidate();
			}
		}
		showRowHeaders(0);
	}

	private void measureAndLayoutSticky() {
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		if (width <= 0) {
			width = list.getWidth();
		}
		int widthSpec = MeasureSpec.makeMeasureSpec(Math.max(0, width), MeasureSpec.EXACTLY);
		int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		stickyHeader.measure(widthSpec, heightSpec);
		stickyHeader.layout(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + stickyHeader.getMeasuredWidth(),
				getPaddingTop() + stickyHeader.getMeasuredHeight());
	}

	/**
	 * Hides the own header of the visible row at hiddenIndex (it lies under the sticky one) and
	 * shows the headers of all other rows.
	 */
	private void showRowHeaders(int hiddenIndex) {
		for (int i = 0; i < list.getChildCount(); i++) {
			View child = list.getChildAt(i);
			if (child instanceof WrapperRow) {
				((WrapperRow) child).setHeaderHidden(i == hiddenIndex);
			}
		}
	}

	/**
	 * Puts each group's header above the group's first item, one row per item, so that list
	 * positions stay those of the wrapped adapter.
	 */
	private class AdapterWrapper extends BaseAdapter {
		final StickyListHeadersAdapter delegate;
		private final DataSetObserver observer = new DataSetObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				notifyDataSetInvalidated();
			}
		};

		AdapterWrapper(StickyListHeadersAdapter delegate) {
			this.delegate = delegate;
			delegate.registerDataSetObserver(observer);
		}

		void release() {
			delegate.unregisterDataSetObserver(observer);
		}

		boolean hasHeader(int position) {
			return position == 0 || delegate.getHeaderId(position) != delegate.getHeaderId(position - 1);
		}

		@Override
		public int getCount() {
			return delegate.getCount();
		}

		@Override
		public Object getItem(int position) {
			return delegate.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return delegate.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return delegate.hasStableIds();
		}

		@Override
		public int getViewTypeCount() {
			return delegate.getViewTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			return delegate.getItemViewType(position);
		}

		@Override
		public boolean areAllItemsEnabled() {
			return delegate.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return delegate.isEnabled(position);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			WrapperRow row = convertView instanceof WrapperRow ? (WrapperRow) convertView
					: new WrapperRow(getContext());
			View item = delegate.getView(position, row.item, row);
			View header = null;
			if (hasHeader(position)) {
				header = delegate.getHeaderView(position, row.header, row);
				header.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (onHeaderClickListener != null) {
							onHeaderClickListener.onHeaderClick(StickyListHeadersListView.this, v, position,
									delegate.getHeaderId(position), false);
						}
					}
				});
			}
			row.update(item, header);
			return row;
		}
	}

	/**
	 * One list row: an optional header above the item view.
	 */
	private static class WrapperRow extends LinearLayout {
		View item;
		View header;
		boolean hasHeader;

		WrapperRow(Context context) {
			super(context);
			setOrientation(VERTICAL);
		}

		void update(View item, View header) {
			if (this.item != item) {
				if (this.item != null) {
					removeView(this.item);
				}
				detach(item);
				ViewGroup.LayoutParams params = item.getLayoutParams();
				int height = params == null || params.height == ViewGroup.LayoutParams.MATCH_PARENT
						? ViewGroup.LayoutParams.WRAP_CONTENT : params.height;
				addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
				this.item = item;
			}
			hasHeader = header != null;
			if (header != null) {
				if (this.header != header) {
					if (this.header != null) {
						removeView(this.header);
					}
					detach(header);
					addView(header, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
					this.header = header;
				}
				header.setVisibility(VISIBLE);
			} else if (this.header != null) {
				// kept for reuse when the row shows a header again
				this.header.setVisibility(GONE);
			}
		}

		void setHeaderHidden(boolean hidden) {
			if (hasHeader && header != null) {
				header.setVisibility(hidden ? INVISIBLE : VISIBLE);
			}
		}

		private static void detach(View view) {
			if (view.getParent() instanceof ViewGroup) {
				((ViewGroup) view.getParent()).removeView(view);
			}
		}
	}
}
