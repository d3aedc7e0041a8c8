/*
 * Shows one day of temperature detail, keyed by the launching Intent's "ctime" extra. That extra
 * is a count of seconds held as a string. initView binds the header view, the list and a
 * TWadapter. initData then attaches the adapter, writes the dated title and starts the load, and
 * loadData asks the temperature API for that day. getLoadData pushes a TWmodle result into both
 * the list adapter and the header view. Without a "ctime" extra no title is set and no load
 * starts.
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
import com.calladex.meta.view.TWDetailView;

import java.io.IOException;
import java.util.Date;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class TWDetail extends MetaAbstractActivity {

	private TextView title;
	private TWDetailView detailView;
	 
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
		return R.layout.twdetail;
	}

	@Override
	public void initView() {
		// initData uses detailView, listview, adapter and title without null checks, so this
		// binding has to run before it.
		detailView = (TWDetailView) findViewById(R.id.tWDetailView1);
		listview = (MetaAbstractListview) findViewById(R.id.twlistview);
		
		adapter = new TWadapter(getLayoutInflater());
		
		title =(TextView)findViewById(R.id.title);
	}
	
	/**
	 * Passes a height straight to the header view; nothing in this class calls it.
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
				// ctime holds seconds, so it is scaled to milliseconds for Date: "90" gives
				// Date(90000).
				Date date=new Date(Long.parseLong(ctime)*1000);
				title.setText(TimeHelper.getStandardTimeWithYeay(Long.parseLong(ctime))+" "+TimeHelper.getWeekOfDate(date)+"详细数据");
			} catch (Exception e) {
				// Any exception in the try lands here, whether from a non-numeric ctime or from
				// TimeHelper. The fallback replaces ctime with the current time in whole seconds,
				// so the title and the request both use the present day.
				ctime=(System.currentTimeMillis()/1000)+"";
				Date date=new Date(System.currentTimeMillis());
				title.setText(TimeHelper.getStandardTimeWithYeay(Long.parseLong(ctime))+" "+TimeHelper.getWeekOfDate(date)+"详细数据");
			}
			// ctime is either the parsed extra or the numeric fallback by now, so loadData always
			// receives digits.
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
		// The cast expects a TWmodle; any other MetaObject subtype throws ClassCastException. A
		// null object or a null listdate leaves the list and header as they were.
		tWmodle = (TWmodle) objectMeta;
		if(tWmodle!=null&&tWmodle.listdate!=null){
			adapter.updateDatas(tWmodle);
			detailView.bindDate(tWmodle.listdate);
		}
	}

	@Override
	public MetaObject loadData() throws ClientProtocolException,
			JSONException, IOException, Exception {
		// Fetches the day's temperature records for ctime; the declared exceptions pass to the
		// caller.
		return MetaComperApplication.apiTemperatures().getDetailBBTS(ctime);
	}

	@Override
	public MetaObject initData() throws ClientProtocolException,
			JSONException, IOException, Exception {
		return null;
	}
}
