package com.calladex.meta.view.selectPicture.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter over a list of ready-made page views, one page per view.
 */
public class MyPageAdapter extends PagerAdapter {

	private List<View> listViews = new ArrayList<View>();

	public MyPageAdapter(List<View> listViews) {
		setListViews(listViews);
	}

	/**
	 * Keeps the given list itself, so pages removed from it by the caller disappear after
	 * notifyDataSetChanged.
	 */
	public void setListViews(List<View> listViews) {
		if (listViews == null) {
			listViews = new ArrayList<View>();
		}
		this.listViews = listViews;
	}

	@Override
	public int getCount() {
		return listViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = listViews.get(position);
		if (view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	/**
	 * Pages may be removed from the middle, so every page is rebuilt on a data change.
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
