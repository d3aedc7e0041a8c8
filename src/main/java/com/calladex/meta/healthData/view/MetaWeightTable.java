/*
 * Shows daily weight records, with a detail view and a screen to add a weight. startLoadData calls
 * loadData with the date cursor. Both getLoadData and getRefresh put the reversed page in front of
 * lists, move the cursor to the formatted ctime of the first entry and rebind WeightDateView.
 * MyHanlder, an inner class that writes the activity's fields directly, fills the weight and test
 * fields for the position in msg.arg1. Any return from a started activity clears the lists, resets
 * the cursor and loads again.
 */
package com.calladex.meta.healthData.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.calladex.meta.R;
import com.calladex.meta.baseclass.MetaAbstractActivity;
import com.calladex.meta.baseclass.MetaAdapterObject;
import com.calladex.meta.baseclass.MetaComperApplication;
import com.calladex.meta.metamodel.MetaObject;
import com.calladex.meta.metamodel.TWmodle;
import com.calladex.meta.utils.TimeHelper;
import com.calladex.meta.view.WeightDateView;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class MetaWeightTable extends MetaAbstractActivity {

	private TextView mTx;
	private TextView testDay, testWeek, testResult, testTimes;

	private List<MetaAdapterObject> lists;
	private WeightDateView dateView;
	private TextView mRecord;
	private MyHanlder handler;
	/**
	 * Cursor passed to getWeights by both loadData and refresh. It starts at "0" and
	 * onActivityResult sets it back to "0".
	 */
	private String date="0";
	/**
	 * Set only by the handler, so it is null until a date has been reported and the detail button
	 * does nothing before then.
	 */
	private TWmodle nowModle;

	private TextView right;

	private TextView mtitle;

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onEvent(this, "HealthData");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.right:
			if (nowModle == null) {
				break;
			}
			Intent intent2 = new Intent(getApplicationContext(),
					WeightDetail.class);
			intent2.putExtra("ctime", nowModle.getCtime());
			startActivity(intent2);
			break;
		case R.id.today:
			dateView.initToday();
			break;
		case R.id.modify_record:
			Intent intent = new Intent(this, MetaAddWeight.class);
			// Request code 985; onActivityResult reloads whatever the code or result.
			startActivityForResult(intent, 985);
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
	public int getLayoutId() {
		return R.layout.metaweighttable;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both lists are cleared before reloading so the new first page is not put in front of old
		// entries; initToday then moves the view back to today.
		lists.clear();
		dateView.clearList();
		date = "0";
		startLoadData();
		dateView.initToday();
	}

	@Override
	public void initView() {
		dateView = (WeightDateView) findViewById(R.id.txdateview);
		mTx = (TextView) findViewById(R.id.state_tx);
		testDay = (TextView) findViewById(R.id.test_day);
		testWeek = (TextView) findViewById(R.id.test_week);
		testResult = (TextView) findViewById(R.id.test_result);
		testTimes = (TextView) findViewById(R.id.test_times);

		right = (TextView) findViewById(R.id.right);
		mtitle = (TextView) findViewById(R.id.title);
		mRecord = (TextView) findViewById(R.id.modify_record);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		right.setText("详情");
		mtitle.setText("体重");
		// Created before startLoadData, because the load result binds it to the date view.
		handler = new MyHanlder(new SoftReference<MetaWeightTable>(this));
		lists = new ArrayList<MetaAdapterObject>();
		startLoadData();
	}

	public class MyHanlder extends Handler {
		SoftReference<MetaWeightTable> reference;

		public MyHanlder(SoftReference<MetaWeightTable> reference) {
			this.reference = reference;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
				// msg.arg1 is a position in lists. msg.what is never checked, so any message sent
				// here selects a record.
				nowModle = (TWmodle) lists.get(msg.arg1);
				// A positive value counts as a reading and fills the day, time, result text and
				// weekday from the record. Otherwise those fields show "-".
				if (nowModle.getTiwen()>0) {
					testDay.setText(TimeHelper
							.getStandardTimeWithYeay2(Long.parseLong(nowModle
									.getCtime())));
					testTimes.setText(TimeHelper
							.getStandardTimeWithHour(Long.parseLong(nowModle
									.getCtime())));
					testResult.setText(nowModle.getTip());
                    try {
                        // ctime is in seconds, hence the factor 1000 for Date; a failure only
                        // leaves the weekday text unchanged.
                        Date st = new Date(Long
                                .parseLong(nowModle.getCtime()) * 1000);
                        testWeek.setText(TimeHelper.getWeekOfDate(st));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

				} else {
					testDay.setText("-");
					testTimes.setText("-");
					testResult.setText("-");
					testWeek.setText("-");
				}
				// The value is shown unformatted, whether or not it is positive.
				mTx.setText(nowModle.getTiwen()+"");
			
		}

	}

	/**
	 * Description: 刷新当前的最新的状态
	 * 
	 * @param objectMeta
	 */
	@Override
	public void getRefresh(MetaObject objectMeta) {
		super.getRefresh(objectMeta);
		TWmodle tWmodle = (TWmodle) objectMeta;
		// A null or empty page is ignored, leaving lists, the cursor and the date view unchanged.
		if (null != tWmodle&&null!=tWmodle.getListdate()&&tWmodle.getListdate().size()>0) {
			Collections.reverse(tWmodle.getListdate());
			lists.addAll(0, tWmodle.getListdate());
			// The cursor becomes the formatted ctime of the entry now at index 0, which is the
			// last entry of the page as received.
			date=TimeHelper.getStandardTimeWithYeay(Long.parseLong(((TWmodle) lists.get(0)).getCtime()));
			dateView.bindHandler(handler, tWmodle);
		}
	}

	/**
	 * Description: 加入更多的数据
	 * 
	 * @param objectMeta
	 */
	
	@Override
	public void getLoadData(MetaObject objectMeta) {
		super.getLoadData(objectMeta);
		TWmodle tWmodle = (TWmodle) objectMeta;
		if (null != tWmodle&&null!=tWmodle.getListdate()&&tWmodle.getListdate().size()>0) {
			Collections.reverse(tWmodle.getListdate());
			lists.addAll(0, tWmodle.getListdate());
			// Same cursor step as getRefresh, so loading and refreshing advance paging the same
			// way.
			date=TimeHelper.getStandardTimeWithYeay(Long.parseLong(((TWmodle) lists.get(0)).getCtime()));
			dateView.bindHandler(handler, tWmodle);
		}

	}

	@Override
	public MetaObject initData() throws ClientProtocolException, JSONException,
			IOException, Exception {
		// No-argument overload that returns no data; pages come from loadData and refresh.
		return null;
	}

	@Override
	public MetaObject loadData() throws ClientProtocolException, JSONException,
			IOException, Exception {
		return MetaComperApplication.getApiWeights().getWeights(date);
	}

	@Override
	public MetaObject refresh() throws ClientProtocolException, JSONException,
			IOException, Exception {
		// Uses the same cursor and call as loadData, so a refresh result goes through the same
		// prepend path in getRefresh.
		return MetaComperApplication.getApiWeights().getWeights(date);
	}
}
