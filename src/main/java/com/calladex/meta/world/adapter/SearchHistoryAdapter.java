package com.calladex.meta.world.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calladex.meta.R;

import java.util.List;

/**
 * The earlier search keys of SearchPopupWindow, one per row, newest first. The list is the
 * popup's own, kept by reference, so the popup reads a tapped key from the same list.
 */
public class SearchHistoryAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<String> list;

	public SearchHistoryAdapter(LayoutInflater inflater, List<String> list) {
		this.inflater = inflater;
		this.list = list;
	}

	/**
	 * Empties the shared list, so the popup's list is empty too.
	 */
	public void clear() {
		if (list != null) {
			list.clear();
		}
		notifyDataSetChanged();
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
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.serach_key_item, null);
			holder = new ViewHolder();
			holder.tvKey = (TextView) convertView.findViewById(R.id.serach_key);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvKey.setText(list.get(position));
		return convertView;
	}

	private class ViewHolder {
		TextView tvKey;
	}
}
