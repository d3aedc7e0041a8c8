/*
 * Shows one day of weight detail, selected by the launching Intent's "ctime" extra, a seconds
 * count stored as a string. initView binds a WeightDetailView header, the list and a TWadapter
 * from the weightdetail layout. initData attaches the adapter, titles the screen with the date and
 * weekday, and starts the load. loadData calls the weight API's day detail, and getLoadData hands
 * a TWmodle result to both the list adapter and the header. If no extra is present, the title
 * stays as laid out and nothing loads.
 */
package com.calladex.meta.healthData.view;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calladex.meta.R;
import com.calladex.meta.baseclass.MetaAbstractActivity;
import com.calladex.meta.baseclass.MetaAbstractListview;
import com.calladex.meta.baseclass.MetaComperApplication;
import com.calladex.meta.healthData.adapter.TWadapter;
import com.calladex.meta.metamodel.MetaObject;
import com.calladex.meta.metamodel.TWmodle;
import com.calladex.meta.utils.TimeHelper;
import com.calladex.meta.view.WeightDetailView;

import java.io.IOException;
import java.util.Date;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class WeightDetail extends MetaAbstractActivity {
	
	
	private TextView title;
	private WeightDetailView detailView;
	 
	private TWmodle tWmodle;
	
	private String ctime;
	 
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			this.finish();
			break;
		}
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
	}

	@Override
	public int getLayoutId() {
		return R.layout.weightdetail;
	}

	@Override
	public void initView() {
		// The cast assumes tWDetailView1 in weightdetail is a WeightDetailView.
		detailView = (WeightDetailView) findViewById(R.id.tWDetailView1);
		listview = (MetaAbstractListview) findViewById(R.id.twlistview);
		
		adapter = new TWadapter(getLayoutInflater());
		
		title =(TextView)findViewById(R.id.title);
	}
	
	/**
	 * Forwards a height to the header; no caller within this class.
	 */
	public void updateView(int height){
		detailView.updateView(height);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		ctime = getIntent().getStringExtra("ctime");

		listview.setAdapter(adapter);
		if (ctime != null) {
			try {
				// Date needs milliseconds while ctime is seconds, hence the factor 1000: "90" maps
				// to Date(90000).
				Date date=new Date(Long.parseLong(ctime)*1000);
				title.setText(TimeHelper.getStandardTimeWithYeay(Long.parseLong(ctime))+" "+TimeHelper.getWeekOfDate(date)+"详细数据");
			} catch (Exception e) {
				// Catches any exception from parsing or from TimeHelper, then swaps ctime for the
				// current time in seconds. Title and request then describe the present day instead
				// of failing.
				ctime=(System.currentTimeMillis()/1000)+"";
				Date date=new Date(System.currentTimeMillis());
				title.setText(TimeHelper.getStandardTimeWithYeay(Long.parseLong(ctime))+" "+TimeHelper.getWeekOfDate(date)+"详细数据");
			}
			// Only runs when an extra was given; ctime is guaranteed numeric here.
			startLoadData();
		}
	}

	@Override
	public MetaObject refresh() {
		return null;
	}

	
	@Override
	public void getLoadData(MetaObject objectMeta) {
		super.getLoadData(objectMeta);
		// Casting demands a TWmodle, else ClassCastException. Both views update together and only
		// when listdate is present, so they never show different loads.
		tWmodle = (TWmodle) objectMeta;
		if(tWmodle!=null&&tWmodle.listdate!=null){
			adapter.updateDatas(tWmodle);
			detailView.bindDate(tWmodle.listdate);
		}
	}

	@Override
	public MetaObject loadData() throws ClientProtocolException,
			JSONException, IOException, Exception {
		// Requests weight data for the day in ctime; declared exceptions propagate to the caller.
		return MetaComperApplication.getApiWeights().getDayDetail(ctime);
	}

	@Override
	public MetaObject initData() throws ClientProtocolException,
			JSONException, IOException, Exception {
		return null;
	}
}
