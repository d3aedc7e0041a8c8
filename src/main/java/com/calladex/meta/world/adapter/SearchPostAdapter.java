package com.calladex.meta.world.adapter;

import android.view.LayoutInflater;

/**
 * Posts found by the post search of SearchActivity: the rows of a circle's post list, which the
 * activity fills page by page. Tapping a row opens the post.
 */
public class SearchPostAdapter extends TopicDetailAdapter {

	public SearchPostAdapter(LayoutInflater inflater) {
		super(inflater);
	}
}
