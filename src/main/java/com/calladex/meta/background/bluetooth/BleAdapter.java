/*
 * Supplies rows for an Android list of Bluetooth devices. BindData hands over the list the adapter
 * reads, AppendData adds one entry to that same list and redraws, and getView fills a reused row
 * with the device name and either a state label or a loading view. BindData must run before the
 * list is shown, because listDevice starts null.
 */
package com.calladex.meta.background.bluetooth;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calladex.meta.R;

import java.util.List;

public class BleAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<BlueModel> listDevice;

	public BleAdapter(LayoutInflater inflater) {
		super();
		this.inflater = inflater;

	}

	public void BindData(List<BlueModel> listDevice) {
		this.listDevice = listDevice;
	}

	public void AppendData(BlueModel bluetoothDevice) {
		// Adds to the list given to BindData, so the caller's list grows too.
		listDevice.add(bluetoothDevice);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return listDevice.size();
	}

	@Override
	public Object getItem(int position) {
		return listDevice.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyViewHolder viewHolder;
		// Rows are inflated only when no recycled view is offered; the holder kept as the tag
		// skips the lookups on reuse.
		if (convertView == null) {
			viewHolder = new MyViewHolder();
			convertView = inflater.inflate(R.layout.bluitem, null);
			viewHolder.name = (TextView) convertView.findViewById(R.id.bl_name);
			viewHolder.info = (TextView) convertView
					.findViewById(R.id.bl_state);
			viewHolder.loading = (LoadingView) convertView
					.findViewById(8808);
			viewHolder.loading.changeTitle("连接中...");
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (MyViewHolder) convertView.getTag();
		}
		BlueModel device = listDevice.get(position);

		viewHolder.name.setText(device.getDevice().getName());
		// The label is set only outside state 1, where the loading view covers it instead.
		if (device.getConnetct_state() != 1) {
			viewHolder.info
					.setText(device.getConnetct_state() == 2 ? "已连接" : "未连接");
		}
		if(device.getConnetct_state() == 1){
			viewHolder.loading.show(viewHolder.info);
		}else{
			viewHolder.loading.hide(viewHolder.info);
		}

		return convertView;
	}

	static class MyViewHolder {
		TextView name;
		TextView info;
		LoadingView loading;
	}

}
