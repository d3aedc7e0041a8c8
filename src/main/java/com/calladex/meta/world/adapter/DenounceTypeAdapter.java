package com.calladex.meta.world.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calladex.meta.R;
import com.calladex.meta.metamodel.DenounceType;

import java.util.List;

/**
 * Rows of report reasons in DenouncePopupWindow, one name per row. The popup hands over the list
 * it loaded through updateList, and reads the tapped reason from that same list.
 */
public class DenounceTypeAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<DenounceType> list;

	public DenounceTypeAdapter(LayoutInflater inflater, List<DenounceType> list) {
		this.inflater = inflater;
		this.list = list;
	}

	/**
	 * Shows the given list, kept by reference, in place of the current one.
	 */
	public void updateList(List<DenounceType> list) {
		this.list = list;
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
			convertView = inflater.inflate(R.layout.item_denounce_type, null);
			holder = new ViewHolder();
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_denounce_type_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvName.setText(list.get(position).getName());
		return convertView;
	}

	private class ViewHolder {
		TextView tvName;
	}
}
