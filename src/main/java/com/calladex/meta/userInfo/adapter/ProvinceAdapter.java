package com.calladex.meta.userInfo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calladex.meta.R;
import com.calladex.meta.userInfo.model.ChinaProvince;

import java.util.List;

/**
 * Names of areas (provinces, or the cities of one province) in CitySelectActivity. The row set
 * with setSelected is highlighted.
 */
public class ProvinceAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<ChinaProvince> list;
	/**
	 * -1 while nothing is selected.
	 */
	private int selected = -1;

	public ProvinceAdapter(Context context, List<ChinaProvince> list) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}

	/**
	 * Shows the given list, kept by reference, and clears the selection.
	 */
	public void setList(List<ChinaProvince> list) {
		this.list = list;
		selected = -1;
		notifyDataSetChanged();
	}

	public void setSelected(int position) {
		selected = position;
		notifyDataSetChanged();
	}

	/**
	 * The row whose area id is areaId, or -1 when no row has it.
	 */
	public int getPosition(String areaId) {
		if (list != null && areaId != null) {
			for (int i = 0; i < list.size(); i++) {
				if (areaId.equals(list.get(i).getArea_id())) {
					return i;
				}
			}
		}
		return -1;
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
			convertView = inflater.inflate(R.layout.item_province, null);
			holder = new ViewHolder();
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_province_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvName.setText(list.get(position).getTitle());
		// Both branches set the colours, because a recycled row may have been the selected one.
		if (position == selected) {
			convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
			holder.tvName.setTextColor(context.getResources().getColor(R.color.accpet));
		} else {
			convertView.setBackgroundColor(context.getResources().getColor(R.color.comper_default_bg_color));
			holder.tvName.setTextColor(context.getResources().getColor(R.color.home_line_text));
		}
		return convertView;
	}

	private class ViewHolder {
		TextView tvName;
	}
}
