/*
 * Shows a list of timestamps as formatted date cells in a grid. The cell whose value equals
 * currentTime gets one text color, and every other cell gets another. The list and the highlighted
 * time are swapped together through setList, which does not refresh the grid by itself.
 */
package com.calladex.meta.home.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calladex.meta.R;
import com.calladex.meta.utils.TimeHelper;

import java.util.ArrayList;
import java.util.List;

public class NormalGridViewAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private List<Long> list = new ArrayList<>();
	private long currentTime;

	public NormalGridViewAdapter(Context mContext , List<Long> list,long currentTime){
		this.mContext = mContext;
		mLayoutInflater = LayoutInflater.from(mContext);
		this.list = list;
		this.currentTime = currentTime;
	}

	@Override
	public int getCount() {
		return list == null?0:list.size();
	}
	@Override
	public Object getItem(int i) {
		// Always null, so callers must read values from their own list.
		return null;
	}
	@Override
	public long getItemId(int i) {
		return i;
	}
	@Override
	public View getView(int i, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// The recycled view passed in is ignored and a new cell is inflated on every call. As a
		// result, the holder is always new.
		convertView = mLayoutInflater.inflate(R.layout.home_date_item, null);
		if(null == holder){
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		String time = TimeHelper.getDateWithTime(list.get(i));
		holder.tvDate.setText(time);
		// Exact match only. For example, with currentTime 1000 and items 1000 and 1001, only the
		// first cell takes the highlight color.
		if(currentTime == list.get(i)){
			holder.tvDate.setTextColor(Color.parseColor("#e7d5ad"));
		}else{
			holder.tvDate.setTextColor(Color.parseColor("#94beca"));
		}
		return convertView;
	}

	/**
	 * After calling this, the caller must call notifyDataSetChanged for the grid to redraw.
	 */
	public void setList(List<Long>list ,long currentTime){
		this.list = list;
		this.currentTime = currentTime;
	}

	private static class ViewHolder{
		TextView tvDate;
		public ViewHolder(View convertView){
			this.tvDate = (TextView)convertView.findViewById(R.id.tvDate);
		}
	}
}
