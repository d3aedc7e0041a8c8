/*
 * Shows hospital entries in a RecyclerView. setDatas replaces and addDatas appends to a list the
 * adapter owns, and each call redraws every row. Binding casts each entry to HospitalModel, fills
 * four text views through a cached holder, and sets a click that opens HospitalDetaiActivity with
 * the hospital's id under the extra key "id".
 */
package com.calladex.meta.world.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calladex.meta.R;
import com.calladex.meta.baseclass.MetaAdapterObject;
import com.calladex.meta.metamodel.HospitalModel;
import com.calladex.meta.world.view.HospitalDetaiActivity;

import java.util.ArrayList;
import java.util.List;

public class HospitalRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * Every entry must be a HospitalModel, or onBindViewHolder throws ClassCastException at its
	 * cast.
	 */
	private List<MetaAdapterObject> mList ;
	private Activity mActivity;

	public HospitalRecyclerAdapter(Activity activity) {
		this.mActivity = activity;
		mList = new ArrayList<MetaAdapterObject>();
	}

	/**
	 * Clears before copying, so a null argument throws from addAll and leaves the adapter empty.
	 */
	public void setDatas(List<MetaAdapterObject> list) {

		mList.clear();
		mList.addAll(list);
		notifyDataSetChanged();

	}

	/**
	 * Appends, then calls notifyDataSetChanged, so all rows rebind, not only the new range.
	 */
	public void addDatas(List<MetaAdapterObject> list) {

		mList.addAll(list);
		notifyDataSetChanged();

	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		// With a null parent the layout's own root params are dropped, so the next statement sets
		// full width and wrapped height by hand.
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hospital_adapter_item, null);
		view.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		return new HospitalViewHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Held in a final local so the click listener opens the hospital bound at this call, even
		// after the holder is recycled.
		final HospitalModel hospital = (HospitalModel) mList.get(position);
		((HospitalViewHolder) holder).tvName.setText(hospital.getName());
			((HospitalViewHolder) holder).tvLevel.setText("类型    "+hospital.getLevel());
		((HospitalViewHolder) holder).tvTel.setText("电话    "+hospital.getTel());
		((HospitalViewHolder) holder).tvAddress.setText("地址    "+hospital.getAddress());
		((HospitalViewHolder) holder).view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity,
						HospitalDetaiActivity.class);
				intent.putExtra("id", hospital.getId());
				mActivity.startActivity(intent);
			}
		});
	}

	@Override
	public int getItemCount() {
		return mList.size();
	}

	private class HospitalViewHolder extends RecyclerView.ViewHolder {
		TextView tvName;
		TextView tvLevel;
		TextView tvTel;
		TextView tvAddress;
		View view;
		/**
		 * Looks up the four text views once per created holder, so binds don't repeat
		 * findViewById.
		 */
		public HospitalViewHolder(View itemView) {
			super(itemView);
			view = itemView;
			tvName = (TextView) itemView.findViewById(R.id.tv_hospital_name);
			tvLevel = (TextView) itemView.findViewById(R.id.tv_hospital_level);
			tvTel = (TextView) itemView.findViewById(R.id.tv_hospital_tel);
			tvAddress = (TextView) itemView
					.findViewById(R.id.tv_hospital_address);
		}

	}
}
