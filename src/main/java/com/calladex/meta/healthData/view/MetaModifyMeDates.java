/*
 * Shows one day's basal body temperature record and lets the user add or edit it: the temperature,
 * the record time, the menstrual start or end flag and a set of unusual-condition markers.
 * initData builds the time and date pickers and reads title, isBeforeToday and date from the
 * Intent. It then posts the date to the bbt_detail_edit endpoint, and initDate fills the views
 * from tWmodle both right away and again when the reply replaces the record. The checkbox
 * listeners and the pickers write the user's edits back into tWmodle and list. Tapping the confirm
 * image rebuilds buffer and calls startRefresh; refresh() sends the record through saveAndModifyTw
 * and getRefresh() handles the reply.
 */
package com.calladex.meta.healthData.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.calladex.engine.net.volley.RequestQueue;
import com.calladex.engine.net.volley.Response;
import com.calladex.engine.net.volley.Response.ErrorListener;
import com.calladex.engine.net.volley.VolleyError;
import com.calladex.engine.net.volley.toolbox.NormalPostRequest;
import com.calladex.engine.net.volley.toolbox.Volley;
import com.calladex.meta.R;
import com.calladex.meta.baseclass.AppConfig;
import com.calladex.meta.baseclass.MetaAbstractActivity;
import com.calladex.meta.baseclass.MetaComperApplication;
import com.calladex.meta.home.model.HomeUserInfoData;
import com.calladex.meta.metamodel.MetaObject;
import com.calladex.meta.metamodel.TWmodle;
import com.calladex.meta.utils.ToastUtil;
import com.google.gson.Gson;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class MetaModifyMeDates extends MetaAbstractActivity {

	/**
	 * The four condition boxes add or remove their label strings in list, and ystart and yend are
	 * kept mutually exclusive by their listeners.
	 */
	private CheckBox fare;
	private CheckBox hejiu;
	private CheckBox yali;
	private CheckBox aoye;
	private EditText other;
	private CheckBox ystart;
	private CheckBox yend;
	/**
	 * Starts null. initDate replaces it with a default record, and the detail response later
	 * replaces it with a loaded one; every listener and picker callback writes into it.
	 */
	private TWmodle tWmodle;
	private TextView text_tw;
	private RelativeLayout layout;
	/**
	 * Holds the labels of the checked condition boxes, with no duplicates; its entries are
	 * appended to buffer on submit.
	 */
	private List<String> list;
	private TextView title;
	private RelativeLayout rlRecordMenses;

	@Override
	public int getLayoutId() {
		return R.layout.modifymedates;
	}

	private DatePickerDialog datePickerDialog;
	private TimePickerDialog timePickerDialog;
	// 时间
	private Calendar calendar = Calendar.getInstance();
	private TextView text_days;
	private TextView text_times;
	// 日期
	private String sdays;
	private String stimes;
	private DecimalFormat decimalFormat = new DecimalFormat("##.00");
	private float tw = 0.0f;
	/**
	 * These labels are also the values sent to the server: they are joined into the unusual string
	 * and matched back against it in initDate.
	 */
	private String yl = "压力";
	private String hj = "喝酒";
	private String ay = "熬夜";
	private String fr = "发热";
	private String qt = "其他";
	// 记录是否是历史
	private boolean isBeforeToday;
	/**
	 * Expected as yyyy-MM-dd; it is sent as the date parameter and reformatted for twDate.
	 */
	private String dateString;
	private ImageView img_right;
	private TextView twDate;
	private ProgressDialog dialog;
	private RequestQueue requestQueue;
	private boolean isNull = false;

	// 存取其他状态
	private StringBuffer buffer = new StringBuffer();

	@Override
	public void initView() {
		layout = (RelativeLayout) findViewById(R.id.modify_wd);
		fare = (CheckBox) findViewById(R.id.fear);
		hejiu = (CheckBox) findViewById(R.id.drink);
		yali = (CheckBox) findViewById(R.id.yali);
		aoye = (CheckBox) findViewById(R.id.aoye);
		other = (EditText) findViewById(R.id.others);
		text_tw = (TextView) findViewById(R.id.mm_tw);
		text_days = (TextView) findViewById(R.id.mm_days);
		text_times = (TextView) findViewById(R.id.mm_times);
		title = (TextView) findViewById(R.id.title);
		ystart = (CheckBox) findViewById(R.id.mstart);
		yend = (CheckBox) findViewById(R.id.mend);
		img_right = (ImageView) findViewById(R.id.img_right);
		twDate = (TextView) findViewById(R.id.tw_date);
		img_right.setImageResource(R.drawable.ok);
		img_right.setVisibility(View.VISIBLE);
		rlRecordMenses = (RelativeLayout) findViewById(R.id.rl_record_menses);
		// Created here, before initListener attaches the listeners that modify it.
		list = new ArrayList<String>();

		initListener();
	}

	/**
	 * Accepts only values from 35.50 to 37.50 inclusive. For example, "36.8" is stored as 36.8 and
	 * shown as "36.8°C", while "38" shows the bad-data toast. Non-numeric text makes parseFloat
	 * throw, which shows the second toast.
	 */
	private void setTwCounts() {
		final EditText editText = new EditText(this);
		editText.setHint("体温的有效值在35.50~37.50°C之间!");
		editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		new AlertDialog.Builder(this).setView(editText).setTitle("设置体温值")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							// The length test comes first, so empty input gets the toast without a
							// parse.
							if (editText.getEditableText().toString().trim().length() > 0
									&& Float.parseFloat(editText.getEditableText().toString().trim()) <= 37.50
									&& Float.parseFloat(editText.getEditableText().toString().trim()) >= 35.50) {
								tWmodle.setTiwen(Float.parseFloat(editText.getEditableText().toString().trim()));
								text_tw.setText(editText.getEditableText().toString() + "°C");
							} else {
								ToastUtil.show(MetaModifyMeDates.this, "输入的数据有误！");
							}

						} catch (Exception e) {
							ToastUtil.show(MetaModifyMeDates.this, "你又调皮了额...请重新输入");
						}

					}
				}).setNegativeButton("取消", null).show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.modify_wd:
			// Past days are read-only, so these guards return before any dialog opens.
			if (isBeforeToday) {
				ToastUtil.showToast("不能修改今天之前的体温");
				return;
			}
			setTwCounts();
			break;
		case R.id.mm_times:
			if (isBeforeToday) {
				ToastUtil.showToast("不能修改今天之前的时间");
				return;
			}

			timePickerDialog.show();
			break;
		case R.id.mm_days:
			if (isBeforeToday) {
				ToastUtil.showToast("不能修改今天之前的时间");
				return;
			}

			datePickerDialog.show();

			break;
		// 直接提交数据
		case R.id.img_right:
			// On the add screen, a zero temperature is rejected with a prompt before anything is
			// built.
			if (title.getText().equals("添加记录") && tWmodle.getTiwen() == 0) {
				ToastUtil.showToast("请输入体温");
				return;
			}
			// 每次提交重新拼接，避免重复累加
			buffer.setLength(0);
			// The free text comes first, then the checked labels, each followed by a comma; the
			// trailing comma is then cut. Example: "abc" with list [发热, 熬夜] gives "abc,发热,熬夜", and
			// nothing at all leaves buffer empty.
			if (other.getEditableText() != null && other.getEditableText().length() > 0)
				buffer.append(other.getEditableText() + ",");
			for (String dat : list) {
				buffer.append(dat + ",");
			}

			if (buffer.length() > 1) {
				buffer.delete(buffer.length() - 1, buffer.length());
			}
			Log.d("yzh", buffer + "上传");
			//体温必须大于0
			if(0 == tWmodle.getTiwen()){
				ToastUtil.show(this, "由于"+dateString +"没有添加过体温记录，不允许提交修改申请");
		    	return;
		    }
			startRefresh();
			// Stops a second submit while one is pending; getRefresh turns the button back on only
			// when the server answers status 0.
			img_right.setEnabled(false);
			break;
		}

	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// Uses a 12-hour picker. The minute is zero-padded but the hour is not, so 9 and 5 show
		// "9:05". ctime becomes epoch seconds as a string.
		timePickerDialog = new TimePickerDialog(MetaModifyMeDates.this, new TimePickerDialog.OnTimeSetListener() {

			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				if (minute < 10)
					stimes = hourOfDay + ":" + "0" + minute;
				else
					stimes = hourOfDay + ":" + minute;
				text_times.setText(stimes);
				calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
				calendar.set(Calendar.MINUTE, minute);
				tWmodle.setCtime(calendar.getTimeInMillis()/1000 + "");
			}
		}, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false);

		datePickerDialog = new DatePickerDialog(MetaModifyMeDates.this, new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// monthOfYear is zero-based, hence the +1; month 0, day 5 gives "year-1-5", with
				// no padding.
				sdays = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
				text_days.setText(sdays);

				calendar.set(Calendar.YEAR, year);
				calendar.set(Calendar.MONTH, monthOfYear);
				calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				tWmodle.setCtime(calendar.getTimeInMillis()/1000 + "");
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

		Intent intent = getIntent();
		if (intent.hasExtra("title")) {
			title.setText(intent.getStringExtra("title"));
		}
		if (intent.hasExtra("isBeforeToday")) {
			isBeforeToday = intent.getBooleanExtra("isBeforeToday", false);
		}
		if (intent.hasExtra("date")) {
			dateString = intent.getStringExtra("date");
			Log.d("yzh", dateString);

		}
		// The request is asynchronous, so initDate first runs on a default record and runs again
		// once the response arrives.
		requestDetailBBTSEDIT();
		initDate();
	}

	/**
	 * Creates the queue and progress dialog once and reuses them. A success rebuilds tWmodle from
	 * the JSON and repaints; an error only hides the dialog, which keeps the default record.
	 */
	private void requestDetailBBTSEDIT() {
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(this);
		}
		if (dialog == null) {
			dialog = new ProgressDialog(this);
		}
		dialog.setMessage("请稍候...");
		dialog.show();
		final String url = AppConfig.getHostUrl("Temperature", "bbt_detail_edit");
		Map<String, String> map = new HashMap<String, String>();
		map.put("date", dateString);

		NormalPostRequest request = new NormalPostRequest(url, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {

				tWmodle = new TWmodle(response);
				// hide keeps the dialog for reuse; onDestroy dismisses it.
				dialog.hide();
				initDate();
			}

		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				dialog.hide();
			}
		}, map);
		requestQueue.add(request);
	}

	/**
	 * The menses listeners act only when a box becomes checked, so unchecking leaves the flags as
	 * they were; checking start sets menses=1 and menses_end=0.
	 */
	public void initListener() {
		ystart.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					yend.setChecked(false);
					tWmodle.setMenses(1);
					tWmodle.setMenses_end(0);
				}
			}
		});
		yend.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					ystart.setChecked(false);
					tWmodle.setMenses(0);
					tWmodle.setMenses_end(1);
				}
			}
		});
		fare.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The contains checks make repeated setChecked(true) calls, as initDate can make,
				// harmless.
				if (isChecked && (list.contains(fr) == false)) {
					list.add(fr);
				} else if (isChecked == false && list.contains(fr)) {
					list.remove(fr);
				}
			}
		});

		hejiu.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked && (list.contains(hj) == false)) {
					list.add(hj);
				} else if (isChecked == false && list.contains(hj)) {
					list.remove(hj);
				}
			}
		});

		yali.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked && (list.contains(yl) == false)) {
					list.add(yl);
				} else if (isChecked == false && list.contains(yl)) {
					list.remove(yl);
				}
			}
		});
		aoye.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked && (list.contains(ay) == false)) {
					list.add(ay);
				} else if (isChecked == false && list.contains(ay)) {
					list.remove(ay);
				}
			}
		});

	}

	/**
	 * Both hooks are left empty here.
	 */
	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
	}

	/**
	 * The temperature and time are joined with a hyphen, as in "36.5-<seconds>". The checkbox
	 * states are sent as 1/0, together with the rebuilt buffer and a fixed 1.
	 */
	@Override
	public MetaObject refresh() throws ClientProtocolException, JSONException, IOException, Exception {

		Log.d("yzh", new Gson().toJson(tWmodle)+"refresh");
		if (isBeforeToday) {

			return MetaComperApplication.apiTemperatures().saveAndModifyTw(tWmodle.getAction(),
					tWmodle.getTiwen() + "-" + tWmodle.getCtime_stamp(), ystart.isChecked() ? 1 : 0,
							yend.isChecked() ? 1 : 0, buffer.toString(),1);
		} else {
			return MetaComperApplication.apiTemperatures().saveAndModifyTw(tWmodle.getAction(),
					tWmodle.getTiwen() + "-" + tWmodle.getCtime(), ystart.isChecked() ? 1 : 0,
							yend.isChecked() ? 1 : 0, buffer.toString(), 1);
		}

	}

	@Override
	public void getRefresh(MetaObject objectMeta) {
		super.getRefresh(objectMeta);
		Log.d("yzh", new Gson().toJson(objectMeta)+"getRefresh");
		try {
			JSONObject jsonObject = new JSONObject(objectMeta.getJson());
			if(jsonObject.has("status")){
				if(jsonObject.getInt("status") == 0){
					img_right.setEnabled(true);
					ToastUtil.show(this, jsonObject.getString("msg"));
					return;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public MetaObject loadData() throws ClientProtocolException, JSONException, IOException, Exception {
		Log.d("yzh", new Gson().toJson(tWmodle)+"loadData");
		return null;
	}

	@Override
	public void getLoadData(MetaObject objectMeta) {
		super.getLoadData(objectMeta);
		Log.d("MetaAbstractActivity", "objectMeta=" + objectMeta.getJson());
		Log.d("yzh", new Gson().toJson(objectMeta)+"getLoadData");
		try {

			if(objectMeta.getJson() != null){
				JSONObject jsonObject = new JSONObject(objectMeta.getJson());

				if(jsonObject.has("status")){
					if(jsonObject.getInt("status") == 0){
						ToastUtil.show(this, jsonObject.getString("msg"));
						return;
					}
				}
			}else{
				ToastUtil.show(this, "服务器交互异常");
			}
			initData();
		} catch (Exception e) {
			e.printStackTrace();
		}
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public MetaObject initData() throws ClientProtocolException, JSONException, IOException, Exception {
		return null;
	}

	/**
	 * With no record, it builds an add record with action save_bbt, timed now in seconds. With a
	 * loaded record, the date field is no longer clickable.
	 */
	@SuppressLint("SimpleDateFormat")
	public void initDate() {

		// 判断传值过来是否需要添加提交，还是单纯修改得之

		if (tWmodle == null) {
			tWmodle = new TWmodle();
			tWmodle.setAction("save_bbt");
			tWmodle.setCtime(System.currentTimeMillis() / 1000 + "");
		} else {
			text_days.setClickable(false);
		}
		
		String state = new HomeUserInfoData().getState_flag();
		// When the state flag reads "2", the menses row is hidden.
		if("2".equals(state)){
			
			rlRecordMenses.setVisibility(View.GONE);
		}
		
		// The setChecked calls here fire the listeners, which write the same flags back into
		// tWmodle.
		if (tWmodle.getMenses() == 1) {
			ystart.setChecked(true);
			yend.setChecked(false);
		}
		if (tWmodle.getMenses_end() == 1) {
			ystart.setChecked(false);
			yend.setChecked(true);
		}

		// contains is a substring match, so a label anywhere in the unusual string checks its box.
		if (tWmodle != null && tWmodle.getUnusual() != null && tWmodle.getUnusual().length() > 0) {
			if (tWmodle.getUnusual().contains(yl)) {
				yali.setChecked(true);
			}
			if (tWmodle.getUnusual().contains(fr)) {
				fare.setChecked(true);
			}
			if (tWmodle.getUnusual().contains(hj)) {
				hejiu.setChecked(true);
			}
			if (tWmodle.getUnusual().contains(ay)) {
				aoye.setChecked(true);
			}
			// Any piece that is not a known label, not blank and not "null" goes to the free-text
			// field, and if there are several, the last one wins. For example, "发热,abc" checks
			// fare and shows "abc".
			String[] list = tWmodle.getUnusual().split(",");
			for (String d : list) {
				if (!(d.equals(hj)) && !(d.equals(yl)) && !(d.equals(fr)) && !(d.equals(ay)) && d != null
						&& d.trim().length() > 0 && !d.equals("null")) {
					other.setText(d);
				}
			}
			if (tWmodle.getMenses() == 1 && tWmodle.getMenses_end() == 0) {
				ystart.setChecked(true);
				yend.setChecked(false);
			} else if (tWmodle.getMenses() == 0 && tWmodle.getMenses_end() == 1) {
				ystart.setChecked(false);
				yend.setChecked(true);
			}
		}
		// A missing or badly formed dateString throws, and twDate keeps its current text.
		try {
			SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
			Date date = sdf2.parse(dateString);
			String dateTime = sdf.format(date);
			twDate.setText(dateTime);
		} catch (Exception e) {
		}

		// A past day that already has a temperature is greyed out and its temperature and time
		// fields are disabled; otherwise the normal text colour is used.
		if (tWmodle.getTiwen() > 0 && isBeforeToday) {
			layout.setClickable(false);
			layout.setEnabled(false);
			text_tw.setTextColor(0xffdcdcdc);
			text_times.setClickable(false);
			text_times.setEnabled(false);
		} else {
			text_tw.setTextColor(0xff4b4b4b);
		}

		// Appends °C to the stored value; on the add screen this shows the default until the user
		// sets one.
		text_tw.setText(tWmodle.getTiwen() + "°C");
		Log.d("yzh", new Gson().toJson(tWmodle));
	}
	
	/**
	 * Dismisses the dialog window and stops the queue's dispatchers as the activity goes away.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (dialog != null) {
			dialog.dismiss();
		}
		if (requestQueue != null) {
			requestQueue.stop();
		}
	}

}
