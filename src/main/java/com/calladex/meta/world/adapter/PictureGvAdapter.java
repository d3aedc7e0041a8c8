package com.calladex.meta.world.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.calladex.meta.R;
import com.calladex.meta.metamodel.Photo;
import com.calladex.meta.utils.SociaxUIUtils;
import com.calladex.meta.view.MetaImageView;

import java.util.List;

/**
 * Grid of square picture thumbnails loaded from each Photo's url. The cells take no clicks, so a
 * tap reaches the grid's own item click listener (the caller opens the full-screen viewer there).
 */
public class PictureGvAdapter extends BaseAdapter {

	/** Side of a thumbnail, in dp. */
	private static final int CELL_DP = 80;

	private Context context;
	private List<Photo> list;
	private int cellSize;

	public PictureGvAdapter(Context context, List<Photo> list) {
		this.context = context;
		this.list = list;
		cellSize = SociaxUIUtils.dip2px(context, CELL_DP);
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MetaImageView imageView;
		if (convertView == null) {
			imageView = new MetaImageView(context);
			imageView.setLayoutParams(new AbsListView.LayoutParams(cellSize, cellSize));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setBackgroundResource(R.drawable.default_img);
			convertView = imageView;
		} else {
			imageView = (MetaImageView) convertView;
		}
		imageView.setImageUri(list.get(position).getUrl());
		return convertView;
	}
}
