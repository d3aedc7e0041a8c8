/*
 * Renders each TWmodle in listdata as a row for three detail screens, choosing the unit label and
 * number format by the type of activity the inflater came from. Rows with a non-empty unusual note
 * use the abnormal colour and show the note, and basal readings get a label. The row at
 * selectposition is highlighted. A click stores the new position, asks the host screen to
 * updateView for it and calls notifyDataSetChanged, so every visible row redraws its highlight.
 */
package com.calladex.meta.healthData.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calladex.meta.R;
import com.calladex.meta.baseclass.MetaAbstractAdapter;
import com.calladex.meta.baseclass.MetaAdapterObject;
import com.calladex.meta.healthData.view.TWDetail;
import com.calladex.meta.healthData.view.TXDetail;
import com.calladex.meta.healthData.view.WeightDetail;
import com.calladex.meta.metamodel.TWmodle;

public class TWadapter extends MetaAbstractAdapter {
	/**
	 * Index of the highlighted row. It starts at 0, so the first row is highlighted before any
	 * click.
	 */
	private int selectposition;
	private int color_standard;
	private int color_nonormal;

	/**
	 * Both colours are resolved once here instead of on every getView.
	 */
	public TWadapter(LayoutInflater inflater) {
		super(inflater);
		color_standard=inflater.getContext().getResources().getColor(R.color.twxycircle);
		color_nonormal=inflater.getContext().getResources().getColor(R.color.twxyfear);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyViewHolder myViewHolder = null;
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.daystwdetail, null);
			myViewHolder = new MyViewHolder();
			myViewHolder.tw = (TextView) convertView
					.findViewById(R.id.detail_tw);
			myViewHolder.twinfo = (TextView) convertView
					.findViewById(R.id.detail_jctw);
			myViewHolder.twtime = (TextView) convertView
					.findViewById(R.id.detail_times);
			myViewHolder.tw_title = (TextView) convertView
					.findViewById(R.id.tipt_title);
			myViewHolder.left_bg=convertView.findViewById(R.id.left_bg);
			// tw_fh is found by the same id as tw_title, so both fields point at the one
			// unit-label view, and the colour changes below also tint the label.
			myViewHolder.tw_fh=(TextView) convertView
					.findViewById(R.id.tipt_title);
			myViewHolder.tw_bg=(RelativeLayout) convertView.findViewById(R.id.tw_detail_bg);
			// Unit text is set only when a row is first inflated. For any other host, the layout's
			// own text stays.
			if ((Activity)inflater.getContext() instanceof WeightDetail) {
				myViewHolder.tw_title.setText("kg");
			}else if ((Activity)inflater.getContext() instanceof TXDetail) {
				myViewHolder.tw_title.setText("次/分钟");
			}
			convertView.setTag(myViewHolder);

		} else {
			myViewHolder = (MyViewHolder) convertView.getTag();
		}
		// Selection state is cleared first because a recycled row may still carry the highlight of
		// another position.
		myViewHolder.tw_bg.setSelected(false);
		myViewHolder.left_bg.setVisibility(View.INVISIBLE);
		if(selectposition==position){
			myViewHolder.left_bg.setVisibility(View.VISIBLE);
			myViewHolder.tw_bg.setSelected(true);
		}
		TWmodle twmodle = (TWmodle) listdata.get(position);
		// The literal text "null" is treated the same as a missing or empty note.
		if (twmodle.getUnusual() != null && twmodle.getUnusual().length() > 0
				&& !twmodle.getUnusual().equals("null")) {
			myViewHolder.tw.setTextColor(color_nonormal);
			myViewHolder.twinfo.setTextColor(color_nonormal);
			myViewHolder.tw_fh.setTextColor(color_nonormal);
			myViewHolder.twinfo.setText(twmodle.getUnusual());
			myViewHolder.twinfo.setVisibility(View.VISIBLE);
		} else {
			myViewHolder.tw.setTextColor(color_standard);
			myViewHolder.twinfo.setTextColor(color_standard);
			myViewHolder.tw_fh.setTextColor(color_standard);
			myViewHolder.twinfo.setText("");
		}
			
		// Heart-rate rows cast to int, which truncates: 72.6 shows as 72. Other screens print the
		// float, for example 36.5.
		if ((Activity)inflater.getContext() instanceof TXDetail) {
			myViewHolder.tw.setText(""+(int)twmodle.getTiwen());
		}else {
			myViewHolder.tw.setText(""+twmodle.getTiwen());
		}
		
		myViewHolder.twtime.setText(twmodle.getCtime());
		// Runs after the unusual branch, so for a basal reading the basal label replaces any
		// unusual note text while the abnormal colour stays.
		if (twmodle.getIs_bbt() == 1) {
			myViewHolder.twinfo.setVisibility(View.VISIBLE);
			myViewHolder.twinfo.setText("基础体温");
		}
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// position is the index captured when getView built this listener. The host cast
				// uses the same activity-type test as above, with TWDetail as the fallback.
				selectposition=position;
				if ((Activity)inflater.getContext() instanceof WeightDetail) {
					((WeightDetail)abstractActivity).updateView(position);
				} else if ((Activity)inflater.getContext() instanceof TXDetail) {
					((TXDetail)abstractActivity).updateView(position);
				}else {
					((TWDetail)abstractActivity).updateView(position);
				}
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	/**
	 * Caches the row's views in the tag so recycled rows skip the findViewById lookups.
	 */
	public static class MyViewHolder {
		TextView tw_title;
		TextView twinfo, twtime ,tw_fh;
		TextView tw;
		View left_bg;
		RelativeLayout tw_bg;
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
	public MetaAdapterObject initDatas() {
		return null;
	}

}
