/*
 * Shows a day-by-day basal temperature record and lets the user add or change the selected day's
 * entry. startLoadData pulls pages through loadData using the date cursor. getLoadData puts each
 * page at the front of lists and hands it to the TWDayView. MyHanlder redraws the reading, the tag
 * buttons and the test details when a message names a position in lists. The nowModle and
 * isBeforeToday fields that the handler sets drive the record button, the detail screen and
 * getRefresh. Returning from any started activity clears everything and reloads from the first
 * page.
 */
package com.calladex.meta.healthData.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calladex.meta.R;
import com.calladex.meta.baseclass.MetaAbstractActivity;
import com.calladex.meta.baseclass.MetaAdapterObject;
import com.calladex.meta.baseclass.MetaComperApplication;
import com.calladex.meta.home.model.HomeUserInfoData;
import com.calladex.meta.metamodel.MetaObject;
import com.calladex.meta.metamodel.TWmodle;
import com.calladex.meta.utils.TimeHelper;
import com.calladex.meta.view.TWDayView;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class MetaTWTable extends MetaAbstractActivity {

	/**
	 * Message code that MyHanlder acts on; messages with any other code change nothing.
	 */
	public static final int MSG_RESULT = 11;

	private TextView mtw;

	private List<MetaAdapterObject> lists;

	private Button aoye;

	private Button drink;

	private Button fear;

	private Button yali;

	private TWDayView mdateView;
	private TextView mrecord;

	private TWmodle tWmodle;

	private TWmodle nowModle;

	private TextView testDay, testWeek, testResult, testTimes;

	private View yyIcon;

	private TextView yyTv;

	private boolean isBeforeToday;

	/**
	 * Paging cursor sent by loadData and refresh. It starts at "0", onActivityResult sets it back
	 * to "0", and getLoadData moves it to the date of the entry that ends up first in lists.
	 */
	private String date = "0";
	/**
	 * Formats readings with two decimals, e.g. 36.5 becomes "36.50" and 36.456 becomes "36.46".
	 */
	private DecimalFormat format = new DecimalFormat("##.00");
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onEvent(this, "HealthData");

	}

	public void clearList() {
		if (lists != null) {
			lists.clear();
		}
	}

	public class MyHanlder extends Handler {
		SoftReference<MetaTWTable> reference;

		public MyHanlder(SoftReference<MetaTWTable> reference) {
			this.reference = reference;
		}

		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_RESULT:
				// msg.arg1 is read as a position in lists. The chosen record becomes nowModle,
				// which onClick and getRefresh then use.
				nowModle = (TWmodle) lists.get(msg.arg1);
				isBeforeToday = TimeHelper.isBeforeToday(nowModle.getDate());
				// A reading of zero or below counts as no reading, shown as "00.00" faded to 0.2
				// alpha. Past days always get the modify label, while today or later get the add
				// label until a reading exists.
				if (isBeforeToday) {
					if(nowModle.getTiwen()<=0){
						mtw.setText("00.00");
						mtw.setAlpha(0.2f);
					}else {
						mtw.setText(format.format(nowModle.getTiwen()));
						mtw.setAlpha(1.0f);
					}
					
					mrecord.setText("修改记录");
				} else {
					if(nowModle.getTiwen()<=0){
						mtw.setText("00.00");
						mtw.setAlpha(0.2f);
						mrecord.setText("添加记录");
					}else {
						mtw.setText(format.format(nowModle.getTiwen()));
						mtw.setAlpha(1.0f);
						mrecord.setText("修改记录");
					}
					
				}
				// Each tag button is fully opaque when getUnusual contains its label and faded to
				// 0.26 otherwise, so several can be lit at once.
				if (nowModle.getUnusual().contains("熬夜")) {
					aoye.setAlpha(1.0f);
				} else {
					aoye.setAlpha(0.26f);
				}
				if (nowModle.getUnusual().contains("喝酒")) {
					drink.setAlpha(1.0f);
				} else {
					drink.setAlpha(0.26f);
				}
				if (nowModle.getUnusual().contains("压力")) {
					yali.setAlpha(1.0f);
				} else {
					yali.setAlpha(0.26f);
				}
				if (nowModle.getUnusual().contains("发热")) {
					fear.setAlpha(1.0f);
				} else {
					fear.setAlpha(0.26f);
				}

				// With no reading every detail field shows "-". Otherwise the day, weekday and
				// time come from ctime and the result text comes from getTishi.
				if(nowModle.getTiwen()<=0){
					testDay.setText("-");
					testTimes.setText("-");
					testWeek.setText("-");
					testResult.setText("-");
				}else{
					testDay.setText(TimeHelper.getStandardTimeWithYeay2(Long.parseLong(nowModle.getCtime())));
                    try {
                        // ctime is treated as seconds, so it is multiplied by 1000 for Date; e.g.
                        // "1500" becomes 1,500,000 ms. A parse failure here only leaves the
                        // weekday text unchanged.
                        Date st = new Date(Long.parseLong(nowModle.getCtime()) * 1000);
                        testWeek.setText(TimeHelper.getWeekOfDate(st));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    testTimes.setText(TimeHelper.getStandardTimeWithHour(Long.parseLong(nowModle.getCtime())));
					testResult.setText(nowModle.getTishi());
				}
				break;

			}
		}
	}

	public MyHanlder mhanlder;

	private TextView right;

	private TextView mtitle;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.img_back:
			finish();
			break;
		case R.id.modify_record:
			// No record is selected until the handler has run once, so the button does nothing
			// before that.
			if (nowModle == null) {
				break;
			}
			// Passes the selected day, the button's current label and isBeforeToday, so the edit
			// screen knows whether it is adding or modifying. Its return comes back through
			// onActivityResult.
			date = nowModle.getDate();
			Intent intent = new Intent(getApplicationContext(),
					MetaModifyMeDates.class);
			intent.putExtra("title", mrecord.getText());
			intent.putExtra("date", date);
			intent.putExtra("isBeforeToday", isBeforeToday);
			startActivityForResult(intent, 1123);
			break;
		case R.id.today:
			mdateView.initToday();
			break;
		case R.id.right:
			if (nowModle == null) {
				break;
			}
			Intent intent2 = new Intent(getApplicationContext(), TWDetail.class);
			intent2.putExtra("ctime", nowModle.getCtime());
			startActivity(intent2);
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
		return R.layout.metamestage;
	}

	@Override
	public void initView() {
		mdateView = (TWDayView) findViewById(R.id.tWDateView1);
		mtw = (TextView) findViewById(R.id.state_wd);
		testDay = (TextView) findViewById(R.id.test_day);
		testWeek = (TextView) findViewById(R.id.test_week);
		testResult = (TextView) findViewById(R.id.test_result);
		testTimes = (TextView) findViewById(R.id.test_times);

		right = (TextView) findViewById(R.id.right);
		mtitle = (TextView) findViewById(R.id.title);

		aoye = (Button) findViewById(R.id.aoye);
		fear = (Button) findViewById(R.id.fear);
		drink = (Button) findViewById(R.id.drink);
		yali = (Button) findViewById(R.id.yali);
		mrecord = (TextView) findViewById(R.id.modify_record);
		yyIcon = findViewById(R.id.yyvbg);
		yyTv = (TextView) findViewById(R.id.textView4);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		right.setText("详情");
		mtitle.setText("基础体温");
		// The handler must exist before startLoadData, because getLoadData passes it to the date
		// view.
		mhanlder = new MyHanlder(new SoftReference<MetaTWTable>(this));
		lists = new ArrayList<MetaAdapterObject>();
		HomeUserInfoData userInfoData=new HomeUserInfoData();
		// A newly constructed HomeUserInfoData is read here, and only the flag value "2" hides the
		// yy icon and its text.
		String string = userInfoData.getState_flag();
		if ("2".equals(string)) {
			yyIcon.setVisibility(View.GONE);
			yyTv.setVisibility(View.GONE);
		}
		startLoadData();
	}

	@Override
	public MetaObject refresh() throws ClientProtocolException, JSONException,
			IOException, Exception {
		// Fetches the detail for the date cursor, which onClick sets to the selected day.
		return MetaComperApplication.apiTemperatures().getDetailBBTSEDIT(date);
	}

	@Override
	public void getRefresh(MetaObject objectMeta) {
		super.getRefresh(objectMeta);
		TWmodle twmodle= (TWmodle) objectMeta;
		// Copies only action and field from the fetched detail onto the selected record. It then
		// sends the whole record to the edit screen under "twmodle", with the same request code
		// 1123.
		nowModle.setAction(twmodle.getAction());
		nowModle.setField(twmodle.getField());
		Log.d("yzh", new Gson().toJson(nowModle) + "传入数据");
		Intent intent = new Intent(getApplicationContext(),
				MetaModifyMeDates.class);
		intent.putExtra("title", mrecord.getText());
		intent.putExtra("twmodle", nowModle);
		intent.putExtra("isBeforeToday", isBeforeToday);
		startActivityForResult(intent, 1123);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// requestCode and resultCode are not checked, so any return clears both the local list and
		// the date view's list. Paging then restarts, and old entries are never mixed with the
		// reloaded ones.
		lists.clear();
		mdateView.clearList();
		date = "0";
		startLoadData();
	}

	@Override
	public MetaObject initData() throws ClientProtocolException, JSONException,
			IOException, Exception {
		// No-argument overload that returns no data; pages come from loadData instead.
		return null;
	}

	@Override
	public void getLoadData(MetaObject objectMeta) {
		super.getLoadData(objectMeta);
		tWmodle = (TWmodle) objectMeta;
		// A null, missing or empty page is ignored, leaving lists, the cursor and the date view as
		// they were.
		if (null != tWmodle&&null!=tWmodle.getListdate()&&tWmodle.getListdate().size()>0) {
			// Reverses the page in place and inserts it ahead of the entries already held. A page
			// that arrives newest-first is therefore stored oldest-first, before the newer
			// entries, and its new first entry becomes the next cursor.
			Collections.reverse(tWmodle.getListdate());
			lists.addAll(0, tWmodle.getListdate());
			date = ((TWmodle) tWmodle.getListdate().get(0)).getDate();
			mdateView.bindHandler(mhanlder, tWmodle.getListdate());
		} 

	}

	@Override
	public MetaObject loadData() throws ClientProtocolException, JSONException,
			IOException, Exception {
		// Requests the page for the current date cursor; the result goes to getLoadData.
		return MetaComperApplication.apiTemperatures().getCurrentBBTPAGE(date);
	}

}
