/*
 * Shows one day of fetal data, using the "ctime" extra from the launching Intent as a seconds
 * count in string form. It reuses TWadapter and TWmodle but pairs them with a TXDetailView header
 * and the txdetail layout. initView binds the views and adapter. initData writes a dated title,
 * falling back to the current time if the extra cannot be used, and starts loading. loadData
 * queries the fetal API for that day, and getLoadData feeds a TWmodle result to the list and
 * header alike. A missing extra means no title and no request.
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
import com.calladex.meta.view.TXDetailView;

import java.io.IOException;
import java.util.Date;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class TXDetail extends MetaAbstractActivity {
	
	
	
	private TextView title;
	private TXDetailView detailView;
	 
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
		return R.layout.txdetail;
	}

	@Override
	public void initView() {
		// The header keeps the id name tWDetailView1 even here; the cast to TXDetailView fails if
		// the layout holds another view type under that id.
		detailView = (TXDetailView) findViewById(R.id.tWDetailView1);
		listview = (MetaAbstractListview) findViewById(R.id.twlistview);
		
		adapter = new TWadapter(getLayoutInflater());
		
		title =(TextView)findViewById(R.id.title);
	}
	
	/**
	 * Height pass-through to the header view; not called within this class.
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
				// Seconds times 1000 gives the Date its milliseconds: ctime "90" becomes
				// Date(90000).
				Date date=new Date(Long.parseLong(ctime)*1000);
				title.setText(TimeHelper.getStandardTimeWithYeay(Long.parseLong(ctime))+" "+TimeHelper.getWeekOfDate(date)+"详细数据");
			} catch (Exception e) {
				// Parse errors and TimeHelper failures both end here. ctime is overwritten with
				// the current seconds, so the later request follows the fallback rather than the
				// bad extra.
				ctime=(System.currentTimeMillis()/1000)+"";
				Date date=new Date(System.currentTimeMillis());
				title.setText(TimeHelper.getStandardTimeWithYeay(Long.parseLong(ctime))+" "+TimeHelper.getWeekOfDate(date)+"详细数据");
			}
			
			
			// Reached only with non-null ctime, which is numeric after the try or catch.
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
		// A result that is not a TWmodle throws here. A null object or missing listdate is skipped
		// without touching either view.
		tWmodle = (TWmodle) objectMeta;
		if(tWmodle!=null&&tWmodle.listdate!=null){
			adapter.updateDatas(tWmodle);
			detailView.bindDate(tWmodle.listdate);
		}
	}

	@Override
	public MetaObject loadData(){
		// Unlike its neighbours this loadData declares no checked exceptions, so getDaysFetals can
		// only fail with unchecked ones here.
		return MetaComperApplication.getApiFetals().getDaysFetals(ctime);
	}

	@Override
	public MetaObject initData() throws ClientProtocolException,
			JSONException, IOException, Exception {
		return null;
	}
}
