/*
 * Shows one day's readings in a Dailydata chart. It is opened from a point tapped in Recentdata,
 * which passes the record's timestamp in the "ctime_stamp" extra. onCreate keeps that timestamp
 * and each onResume calls the base class's startLoadData. loadData asks the temperature API for
 * the data at that timestamp, and getLoadData turns the returned JSON array into a Blutoothmodle
 * list for the chart. The refresh, paging and init hooks are empty, and the back image closes the
 * activity.
 */
package com.calladex.meta.background.bluetooth;

import android.os.Bundle;
import android.view.View;

import com.calladex.meta.R;
import com.calladex.meta.baseclass.MetaAbstractActivity;
import com.calladex.meta.baseclass.MetaComperApplication;
import com.calladex.meta.metamodel.MetaObject;
import com.calladex.meta.utils.ToastUtil;

import java.io.IOException;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;

public class JIchuView extends MetaAbstractActivity{
	protected static final String TAG = "JIchuView";
	private Dailydata bluetoothViewdemo;
	private String time_stamp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bluetoothViewdemo=(Dailydata) findViewById(R.id.bluView1);
		// Null if the activity was started without the extra; it is passed to the API unchanged in
		// loadData.
		time_stamp=getIntent().getStringExtra("ctime_stamp");
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Called on every resume, not only after onCreate.
		startLoadData();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			this.finish();
			break;

		default:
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
	public MetaObject refresh() {
		return null;
	}

	@Override
	public void getLoadData(MetaObject objectMeta) {
		super.getLoadData(objectMeta);
		List<Blutoothmodle> list;
		try {
			// The JSON must be an array. If parsing fails, the stack trace is printed and a short
			// message is shown; bindDate is not called, so the chart keeps whatever it showed before.
			list = Blutoothmodle.parJson(new JSONArray(objectMeta.getJson()));
			bluetoothViewdemo.bindDate(list);
		} catch (JSONException e) {
			e.printStackTrace();
			ToastUtil.show(this, "加载失败，请重试");
		}
	}
	@Override
	public MetaObject loadData() {
		MetaComperApplication application = (MetaComperApplication) getApplication();
		MetaObject objMeta = MetaComperApplication.getApiTemperature().getDateByDayTimes(time_stamp);
		return objMeta;
	}

	@Override
	public int getLayoutId() {
		return R.layout.jichuview;
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		
	}

	@Override
	public void initView() {
		
	}

	@Override
	public MetaObject initData() throws ClientProtocolException, JSONException,
			IOException, Exception {
		return null;
	}

}
