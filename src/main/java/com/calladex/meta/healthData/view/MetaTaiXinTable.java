/*
 * Shows fetal heart readings day by day and opens screens to add a reading or view its details.
 * startRefresh loads data through refresh, and getRefresh replaces lists with the result. loadData
 * asks for more, keyed on the ctime of the first entry, and getLoadData puts that page in front.
 * Both hand the page to TXDateView with a flag telling it whether the data replaces or extends its
 * list. The static MyHandler reaches the activity through a SoftReference and fills the value and
 * detail fields for the position in msg.arg1.
 */
package com.calladex.meta.healthData.view;

import android.annotation.SuppressLint;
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
import com.calladex.meta.view.TXDateView;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class MetaTaiXinTable extends MetaAbstractActivity {

	private TextView mTx;
	private TextView testDay, testResult, testTimes, testWeek;

	private List<MetaAdapterObject> lists;

	private TXDateView dateView;
	private TextView mRecord;
	private MyHandler handler;

	private TextView title;

	private TextView right;

	private TWmodle nowModle;

	private boolean isBeforeToday;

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
		case R.id.today:
			dateView.initToday();
			break;
		case R.id.modify_record:
			Intent intent = new Intent(this, MetaAddFetal.class);
			// Request code 211. onActivityResult does not check it, so any return triggers the
			// reload.
			startActivityForResult(intent, 211);
			break;
		case R.id.right:
			if (nowModle == null) {
				break;
			}
			Intent intent2 = new Intent(getApplicationContext(),
					TXDetail.class);
			intent2.putExtra("ctime", nowModle.getCtime());
			startActivity(intent2);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Moves the date view back to today before refreshing, so the selection follows the
		// reloaded data.
		dateView.initToday();
		startRefresh();
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {

	}

	@Override
	public int getLayoutId() {
		return R.layout.metataixintable;
	}

	@Override
	public void initView() {
		dateView = (TXDateView) findViewById(R.id.txdateview);
		mTx = (TextView) findViewById(R.id.state_tx);
		title = (TextView) findViewById(R.id.title);
		testDay = (TextView) findViewById(R.id.test_day);
		testResult = (TextView) findViewById(R.id.test_result);
		testTimes = (TextView) findViewById(R.id.test_times);
		mRecord = (TextView) findViewById(R.id.modify_record);
		right = (TextView) findViewById(R.id.right);
		testWeek = (TextView) findViewById(R.id.test_week);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		handler = new MyHandler(new SoftReference<MetaTaiXinTable>(this));
		lists = new ArrayList<MetaAdapterObject>();
		title.setText("胎心");
		right.setText("详情");
		title.setTextSize(17);
		// The first load goes through refresh, so lists is first filled by getRefresh rather than
		// getLoadData.
		startRefresh();
	}

	@Override
	public MetaObject refresh() {
		// An empty argument is passed for the latest data; loadData passes a formatted date for
		// further pages.
		return MetaComperApplication.getApiFetals().getFetals("");
	}

	/**
	 * Description: 用最新数据替换列表并重新绑定日期视图
	 * 
	 * @param objectMeta
	 */
	@Override
	public void getRefresh(MetaObject objectMeta) {
		super.getRefresh(objectMeta);
		TWmodle tWmodle = (TWmodle) objectMeta;
		// Clearing first makes a refresh replace the list instead of growing it. The true flag
		// tells bindHandler the data is a replacement, while getLoadData passes false.
		lists.clear();
		Collections.reverse(tWmodle.listdate);
		lists.addAll(0, tWmodle.getListdate());
		dateView.bindHandler(handler, tWmodle, true);
	}

	/**
	 * Static, and it holds the activity only through a SoftReference. A message that arrives after
	 * the reference is cleared is skipped by the null check.
	 */
	public static class MyHandler extends Handler {
		public SoftReference<MetaTaiXinTable> reference;

		public MyHandler(SoftReference<MetaTaiXinTable> reference) {
			this.reference = reference;
		}

		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (reference.get() != null) {
				reference.get().nowModle = (TWmodle) reference.get().lists
						.get(msg.arg1);
				reference.get().isBeforeToday = TimeHelper
						.isBeforeToday(reference.get().nowModle.getDate());

				// A positive value counts as a reading and is shown at full opacity, truncated to
				// an int; e.g. 140.8 shows "140". Otherwise the truncated value is still shown but
				// faded to 0.26, and every detail field shows "-".
				if (reference.get().nowModle.getTiwen() > 0) {
					reference.get().mTx.setAlpha(1.0f);
					reference.get().mTx.setText((int) reference.get().nowModle.getTiwen()
							+ "");
					reference.get().testDay
							.setText(TimeHelper
									.getStandardTimeWithYeay2(Long
											.parseLong(reference.get().nowModle
													.getCtime())));
					reference.get().testTimes
							.setText(TimeHelper
									.getStandardTimeWithHour(Long
											.parseLong(reference.get().nowModle
													.getCtime())));
					reference.get().testResult.setText(reference.get().nowModle
							.getTip());
                    try {
                        // ctime is in seconds, hence the factor 1000 for Date. A failure here only
                        // leaves the weekday text unchanged.
                        Date st = new Date(Long
                                .parseLong(reference.get().nowModle.getCtime()) * 1000);
                        reference.get().testWeek.setText(TimeHelper.getWeekOfDate(st));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

				} else {
					reference.get().mTx.setAlpha(0.26f);
					reference.get().mTx.setText((int) reference.get().nowModle.getTiwen()
							+ "");
					reference.get().testDay.setText("-");
					reference.get().testTimes.setText("-");
					reference.get().testResult.setText("-");
					reference.get().testWeek.setText("-");
				}
			}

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
		// Reverses the page and inserts it ahead of the held entries without clearing. The page's
		// last entry as received ends up at index 0, which loadData uses as its cursor.
		Collections.reverse(tWmodle.listdate);
		lists.addAll(0, tWmodle.getListdate());
		dateView.bindHandler(handler, tWmodle, false);
	}

	@Override
	public MetaObject loadData() {
		// Builds the cursor from the ctime of lists.get(0), formatted by getStandardTimeWithYeay,
		// so it needs an earlier load to have put an entry there.
		return MetaComperApplication.getApiFetals().getFetals(
				TimeHelper.getStandardTimeWithYeay(Long
						.parseLong(((TWmodle) lists.get(0)).getCtime())));
	}

	@Override
	public MetaObject initData() throws ClientProtocolException, JSONException,
			IOException, Exception {
		// No-argument overload that returns no data; loading goes through refresh and loadData.
		return null;
	}

}
