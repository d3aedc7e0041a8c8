/*
 * Renders each hospital in listdata as a row with its name and labelled type, phone and address,
 * reusing row views through a ViewHolder kept in the view's tag. Tapping a row opens the hospital
 * detail screen with the hospital id in the "id" extra.
 */
package com.calladex.meta.world.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calladex.meta.R;
import com.calladex.meta.baseclass.MetaAbstractAdapter;
import com.calladex.meta.baseclass.MetaAdapterObject;
import com.calladex.meta.metamodel.HospitalModel;
import com.calladex.meta.world.view.HospitalDetaiActivity;

public class HospitalAdapter extends MetaAbstractAdapter {

	public HospitalAdapter(LayoutInflater inflater) {
		super(inflater);
	}

	@Override
	public MetaAdapterObject initDatas() {
		return null;
	}

	@Override
	public MetaAdapterObject loadMoreDatas() {
		return null;
	}

	@Override
	public MetaAdapterObject refreshData() {
		return null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated only when no recycled view is passed in; otherwise the cached holder saves
			// repeated findViewById calls.
			convertView = inflater.inflate(R.layout.hospital_adapter_item, null);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_hospital_name);
			holder.tvLevel = (TextView) convertView.findViewById(R.id.tv_hospital_level);
			holder.tvTel = (TextView) convertView.findViewById(R.id.tv_hospital_tel);
			holder.tvAddress = (TextView) convertView.findViewById(R.id.tv_hospital_address);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		final HospitalModel hospital = (HospitalModel) listdata.get(position);
		holder.tvName.setText(hospital.getName());
		holder.tvLevel.setText("类型    "+hospital.getLevel());
		holder.tvTel.setText("电话    "+hospital.getTel());
		holder.tvAddress.setText("地址    "+hospital.getAddress());
		// Set on every bind, so a recycled row opens the hospital it now shows, not the one it was
		// created for.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(inflater.getContext(),HospitalDetaiActivity.class);
				intent.putExtra("id", hospital.getId());
				inflater.getContext().startActivity(intent);
			}
		});
		return convertView;
	}
	
	private class ViewHolder{
		TextView tvName;
		TextView tvLevel;
		TextView tvTel;
		TextView tvAddress;
	}

}
