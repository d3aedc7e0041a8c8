/*
 * Shows a list of checkup items and opens a detail screen for the tapped item. getView reuses rows
 * through a holder stored as the view tag. An item whose isfinished is 2 shows its finish date and
 * the stage label, both dimmed; any other item shows its name at full opacity. The constructor's
 * state selects which list initDatas asks getCheckList for, and it is also the request code used
 * to start CheckDetailActivity. updateDatas passes each result on to the host activity.
 */
package com.calladex.meta.medicalHistory.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calladex.meta.R;
import com.calladex.meta.baseclass.MetaAbstractAdapter;
import com.calladex.meta.baseclass.MetaAdapterObject;
import com.calladex.meta.baseclass.MetaComperApplication;
import com.calladex.meta.medicalHistory.view.CheckDetailActivity;
import com.calladex.meta.medicalHistory.view.MetaIllList;
import com.calladex.meta.metamodel.HospitalinspectionModle;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class Illadapter extends MetaAbstractAdapter{
    /**
     * Used both as the getCheckList argument and as the startActivityForResult request code.
     */
    private int state;
	public Illadapter(LayoutInflater inflater,int state) {
		super(inflater);
		this.state=state;
	}

	@SuppressLint("NewApi") @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final HospitalinspectionModle modle = (HospitalinspectionModle) listdata
				.get(position);
		MyViewHolder myViewHolder = null;
		if (convertView == null) {
			myViewHolder = new MyViewHolder();
			convertView = inflater.inflate(R.layout.singleillitem, null);
			myViewHolder.time = (TextView) convertView
					.findViewById(R.id.ill_times);
			myViewHolder.contents = (TextView) convertView
					.findViewById(R.id.ill_content);
			myViewHolder.stages = (TextView) convertView
					.findViewById(R.id.ill_stage);
			myViewHolder.layout = (LinearLayout) convertView
					.findViewById(R.id.rillcheck);
			convertView.setTag(myViewHolder);
		} else {
			myViewHolder = (MyViewHolder) convertView.getTag();
		}
		// Hidden on every bind because a reused row may still show the stage from a finished item.
		myViewHolder.stages.setVisibility(View.GONE);
		if (modle.getIsfinished() == 2) {//已检查
			myViewHolder.stages.setVisibility(View.VISIBLE);
			myViewHolder.time.setText(modle.getFinishdate());
			myViewHolder.time.setAlpha(0.26f);
			myViewHolder.stages.setAlpha(0.26f);
		} else {//未检查
			// Reset because a reused row may have been dimmed to 0.26 by a finished item.
			myViewHolder.time.setAlpha(1.0f);
			myViewHolder.time.setText(modle.getName());
		}
		myViewHolder.contents.setText(modle.getTask());
		// A new listener on each bind captures this position's modle, so a reused row opens its
		// current item rather than an earlier one.
		myViewHolder.layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(abstractActivity,
				        CheckDetailActivity.class);
				intent.putExtra("modle", modle);
				abstractActivity.startActivityForResult(intent, state);
			}
		});
		return convertView;
	}

	@Override
	public MetaAdapterObject initDatas() throws ClientProtocolException,
			JSONException, IOException, Exception {
		return MetaComperApplication.getApiTimes().getCheckList(state);
	}

	@Override
	public MetaAdapterObject loadMoreDatas() {
		return null;
	}

	static class MyViewHolder {
		TextView time, contents, stages;
		LinearLayout layout;
	}

	@Override
	public void updateDatas(MetaAdapterObject adapterObject) {
		// The host must be a MetaIllList and the result a HospitalinspectionModle; otherwise these
		// casts throw ClassCastException.
		super.updateDatas(adapterObject);
		((MetaIllList) abstractActivity)
				.updateView((HospitalinspectionModle) adapterObject);
	}

	@Override
	public MetaAdapterObject refreshData() {
		return null;
	}
}
