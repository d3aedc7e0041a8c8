/*
 * Lets the user pick a date, derive a second date from it, and send that result to the server. The
 * date comes from a picker that stops at today. The field state drives a two-step button. In state
 * 0 the fields hold the picked date, and pressing the button computes the expected date and
 * switches to state 1. In state 1, pressing the button checks that the date is not before today
 * and sends it. The string shown in mTextDay is the value that gets sent to the server. On any
 * successful response, the same string is returned to the caller under "expectData".
 */
package com.calladex.meta.userInfo.view;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.calladex.engine.net.volley.RequestQueue;
import com.calladex.engine.net.volley.Response;
import com.calladex.engine.net.volley.VolleyError;
import com.calladex.engine.net.volley.toolbox.JsonObjectRequest;
import com.calladex.engine.net.volley.toolbox.Volley;
import com.calladex.meta.R;
import com.calladex.meta.baseclass.AppConfig;
import com.calladex.meta.baseclass.BaseFragmentActivity;
import com.calladex.meta.utils.ToastUtil;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CalculationBirthDay extends BaseFragmentActivity {
	private RequestQueue requestQueue;
	private TextView mTitle, mTextTitle, mTextDay;
	private Button button_submit;
	private int mYear, mMonth, mDay;
	/**
	 * Read once when the activity is created. It supplies the picker's start values and is the
	 * "today" that isCanUse compares against.
	 */
	private Calendar calendar = Calendar.getInstance();
	/**
	 * Holds the picked date and then the computed date. isCanUse compares this object, not the
	 * displayed text.
	 */
	private Calendar modDay = Calendar.getInstance();
	private DatePickerDialog datePickerDialog;
	private String[] StDays;
	/**
	 * 0 means mYear/mMonth/mDay hold the input date and the button computes. 1 means they hold the
	 * computed date and the button submits.
	 */
	private int state = 0;
	private TextView mpre_cal_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calculationbirthday);
		initView();
		initData();

	}

	@Override
	protected void onDestroy() {
		if (requestQueue != null) {
			requestQueue.stop();
			requestQueue = null;
		}
		super.onDestroy();
	}

	public void initView() {
		mTitle = (TextView) findViewById(R.id.title);
		button_submit = (Button) findViewById(R.id.md_submit);
		mTextTitle = (TextView) findViewById(R.id.text_title);
		mTextDay = (TextView) findViewById(R.id.text_days);
	}

	public void initData() {
		mTitle.setText("完善信息");
		mYear = calendar.get(Calendar.YEAR);
		// mMonth is kept 1-based for display. Calendar and DatePicker use 0-based months, so +1 is
		// added here and 1 is subtracted wherever the value goes back to them.
		mMonth = calendar.get(Calendar.MONTH) + 1;
		mDay = calendar.get(Calendar.DAY_OF_MONTH);
		datePickerDialog = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						modDay.set(year, monthOfYear, dayOfMonth);
						mYear = year;
						mMonth = monthOfYear + 1;
						mDay = dayOfMonth;
						// Picking a new date always returns the screen to input mode, so the next
						// press recomputes from the new date.
						state = 0;
						updateView();// 刷新页面
					}
				}, mYear, mMonth - 1, mDay);
		DatePicker dp = datePickerDialog.getDatePicker();
		Calendar nowTime = Calendar.getInstance();
		// Only today or earlier days can be picked.
		dp.setMaxDate(nowTime.getTime().getTime());
		updateView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.modify_day:// 点击修改日期
			datePickerDialog.show();
			break;
		case R.id.md_submit:
			if (state == 0) {
				calculData();
				updateView();
			} else {
				sendResult();
			}
			break;
		}
	}

	// 判断预产期有效性
	public boolean isCanUse() {
		boolean isCanuse = false;
		long diff1 = modDay.getTimeInMillis() - calendar.getTimeInMillis();
		// The integer division truncates toward zero, so the result goes negative only when the
		// date is at least one full day earlier. For example, 5 hours earlier is -18000000 ms,
		// which becomes 0 days and is accepted.
		int diff = (new Long(diff1 / 60000 / 60 / 24)).intValue();
		if (diff < 0) {
			ToastUtil.show(this, "您的预产期小于今天 ~");
		} else {
			isCanuse = true;
		}
		return isCanuse;
	}

	// 由末次月经日期推算预产期（月份加9，日期加7）
	public void calculData() {
		// Example: month 5, day 22 becomes month 14, day 29. Day 29 does not exceed 30, and month
		// 14 wraps to 2 of the next year. In month 2, a day above 28 becomes month 3, day 1.
		// Example: month 5, day 26 gives day 33, which becomes day 3 with month 15, and that wraps
		// to month 3.
		mMonth = mMonth + 9;
		mDay = mDay + 7;
		if (mDay > 30) {// 月
			mDay = mDay - 30;
			mMonth = mMonth + 1;
		}
		if (mMonth > 12) {// 年
			mMonth = mMonth - 12;
			mYear = mYear + 1;
		}
		if (mMonth == 2) {
			if (mDay > 28) {
				mMonth = mMonth + 1;
				mDay = 1;
			}
		}
		// modDay is set one field at a time from the adjusted values, and the flag is flipped so
		// the next press goes to sendResult.
		state = 1;
		modDay.set(Calendar.YEAR, mYear);
		modDay.set(Calendar.MONTH, mMonth - 1);
		modDay.set(Calendar.DAY_OF_MONTH, mDay);
	}

	public void sendResult() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("flag", "2");
		map.put("modify", "1");
		map.put("expected_date", mTextDay.getText().toString());
		if (isCanUse()) {
			requestModifyBabyBirthday();
		}
	}

	private void requestModifyBabyBirthday() {
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(this);
		}
		// The date is appended to the query string exactly as displayed, for example "Y-3-1" with
		// no zero padding.
		String url = AppConfig.getHostUrl("Member", "setexpecteddate")
				+ "&date=" + mTextDay.getText().toString();
		JsonObjectRequest jsObjRequest = new JsonObjectRequest(url,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// The response body is not inspected; any successful reply closes the
						// screen with RESULT_OK.
						Intent intent = new Intent();
						intent.putExtra("expectData", mTextDay.getText()
								.toString());
						setResult(RESULT_OK, intent);
						finish();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(CalculationBirthDay.this, "提交失败，请检查网络 ~");
					}
				});
		requestQueue.add(jsObjRequest);
	}

	private void updateView() {
		// Unpadded year-month-day text. This string is both what the user sees and what is
		// submitted and returned.
		mTextDay.setText(mYear + "-" + mMonth + "-" + mDay);
		if (state == 0) {
			mTextTitle.setText(getResources().getString(
					R.string.The_last_menstrual_period_of_time));
			button_submit.setText("计算");
		} else {
			mTextTitle.setText("预产期");
			button_submit.setText("完成");
		}
	}
};
