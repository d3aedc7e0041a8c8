/*
 * Builds one pager page per drawable resource ID: a vertical, centered LinearLayout that holds a
 * single ImageView showing that drawable. Tapping a page passes its position to the listener set
 * through setOnClickPagerItem. The listener is read at click time, so it can be set after pages
 * exist, and taps are ignored while it is null.
 */
package com.calladex.meta.home.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

public class MetaHomePagerAdapter extends PagerAdapter {

	private Context context;
	/**
	 * Not read anywhere in this class.
	 */
	private long currentTime;
	private List<Integer> resourceIds;
	private static final long ONE_DAY = 24 * 60 * 60L;
	private ClickPagerItem clickPagerItem;

	public MetaHomePagerAdapter(Context context , List<Integer> resourceIds) {
		this.context = context;
		this.resourceIds = resourceIds;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		// The holder is always null at this point, so a new holder and image view are built for
		// every page.
		ViewHolder holder = null;
		Log.d("select", position + "instantiateItem");
		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setGravity(Gravity.CENTER);

		if (null == holder) {
			holder = new ViewHolder(linearLayout);
			linearLayout.setTag(holder);
		} else {
			holder = (ViewHolder) linearLayout.getTag();
		}
		container.addView(linearLayout);
		// Position indexes straight into resourceIds, so the list must not shrink without the
		// pager being told.
		holder.imageView.setImageResource(resourceIds.get(position));
		linearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(clickPagerItem!=null){
					clickPagerItem.onClickItem(position);
				}
			}
		});
		return linearLayout;
	}

	@Override
	public int getCount() {
		// A null or empty list gives zero pages.
		return resourceIds!=null&&resourceIds.size()>0?resourceIds.size():0;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the page view returned by instantiateItem.
		container.removeView((View) object);
	}

	class ViewHolder {
		ImageView imageView ;
		/**
		 * Creates the image view and attaches it to the page layout, so the holder owns the
		 * layout's only child.
		 */
		public ViewHolder(LinearLayout linearLayout){
			imageView = new ImageView(context);
			imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT));
			linearLayout.addView(imageView);
		}
	}

	public void setOnClickPagerItem(ClickPagerItem clickPagerItem){
		this.clickPagerItem = clickPagerItem;
	}

	public interface ClickPagerItem{
		void onClickItem(int position);
	}

}
