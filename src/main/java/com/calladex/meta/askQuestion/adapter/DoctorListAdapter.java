/*
 * Shows doctors as list rows with avatar, name, title, hospital and department, specialty, online
 * hours and tips, and lets the user pick at most one by tapping. selectedPosition holds the chosen
 * index or -1 for none. It starts from the constructor argument, tapping a row toggles it, and
 * getSelectedPosition reports it to the caller. Each row's check icon is drawn from
 * selectedPosition when bound and swapped directly in the click handler.
 */
package com.calladex.meta.askQuestion.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calladex.engine.image.RecyclingImageView;
import com.calladex.engine.image.RoundImageLoader;
import com.calladex.meta.R;
import com.calladex.meta.askQuestion.model.DoctorItemBean;

import java.util.List;

public class DoctorListAdapter extends BaseAdapter {
	/**
	 * -1 means no doctor is selected.
	 */
	private int selectedPosition = -1;
	private LayoutInflater inflater;
	private Context context;
	private List<DoctorItemBean> doctorItemBeans;
	private RoundImageLoader imageLoader;

	public DoctorListAdapter(Context context,
			List<DoctorItemBean> doctorItemBeans, int selectedPosition) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.doctorItemBeans = doctorItemBeans;
		this.selectedPosition = selectedPosition;
		if (null == imageLoader) {
			imageLoader = new RoundImageLoader(context);
		}
	}

	@Override
	public int getCount() {
		if (null == doctorItemBeans || doctorItemBeans.size() <= 0)
			return 0;
		return doctorItemBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}
 
	@Override 
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		convertView = inflater.inflate(R.layout.doctor_list_item , null);
		ViewHolder vh = null;
		if (null == vh) {
			vh = new ViewHolder();
			vh.ivDoctorHead = (RecyclingImageView) convertView.findViewById(R.id.iv_doctor_head);
			vh.tvDoctorName = (TextView) convertView.findViewById(R.id.tv_doctor_name);
			vh.tvDoctorPosition = (TextView) convertView.findViewById(R.id.tv_doctor_position);
			vh.tvDoctorDepartment = (TextView) convertView.findViewById(R.id.tv_doctor_department);
			vh.tvDoctorHospital = (TextView) convertView.findViewById(R.id.tv_doctor_hospital);
			vh.tvAera = (TextView) convertView.findViewById(R.id.tv_doctor_area);
			vh.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			vh.tvTips = (TextView) convertView.findViewById(R.id.tv_tips);
			vh.ivChoosed = (ImageView) convertView.findViewById(R.id.iv_choosed);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		DoctorItemBean itemBean = doctorItemBeans.get(position);
		imageLoader.downLoad(itemBean.getAvatar_big(), vh.ivDoctorHead, R.drawable.default_user);
		
		vh.tvDoctorName.setText(itemBean.getRealname());
		vh.tvDoctorPosition.setText(itemBean.getPosition_name());
		// Hospital and department share one text view, separated by five spaces.
		vh.tvDoctorHospital.setText(itemBean.getHospital_name() + 
				"     " + itemBean.getDepartment_name());
		// Specialty and online hours get fixed Chinese labels; the hours read as start~end.
		vh.tvAera.setText("擅长：" + itemBean.getTerritory());
		vh.tvTime.setText("在线问诊时间：" + itemBean.getOnline_start()
				+ "~" + itemBean.getOnline_end());
		vh.tvTips.setText(itemBean.getTips());
		// Only the row whose index equals selectedPosition gets the chosen icon; -1 matches no
		// row.
		if (selectedPosition != -1 && selectedPosition == position) {
			vh.ivChoosed.setImageResource(R.drawable.choosed);
		} else {
			vh.ivChoosed.setImageResource(R.drawable.un_choosed);
		}
		// Final copy so the click handler can reach this row's icon.
		final ViewHolder currentHolder = vh;
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Tapping the selected row clears the choice to -1; tapping any other row makes it
				// the selection, e.g. with 2 selected, tapping row 2 gives -1 and tapping row 5
				// gives 5.
				if (selectedPosition != -1
						&& selectedPosition == position) {
					selectedPosition = -1;
					currentHolder.ivChoosed.setImageResource(R.drawable.un_choosed);
				} else {
					selectedPosition = position;
					currentHolder.ivChoosed.setImageResource(R.drawable.choosed);
				}
			}
		});
		return convertView;
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	/**
	 * Sets the choice without redrawing; call notifyDataSetChanged to refresh the icons.
	 */
	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

	class ViewHolder {
		public RecyclingImageView ivDoctorHead;
		public TextView tvDoctorName;
		public TextView tvDoctorPosition;
		public TextView tvDoctorDepartment;
		public TextView tvDoctorHospital;
		public TextView tvAera;
		public TextView tvTips;
		public TextView tvTime;
		public ImageView ivChoosed;
	}
	
	/**
	 * Replaces the list reference only; selectedPosition is kept and no redraw is triggered.
	 */
	public void setList(List<DoctorItemBean> doctorItemBeans){
		this.doctorItemBeans = doctorItemBeans;
	}
}
