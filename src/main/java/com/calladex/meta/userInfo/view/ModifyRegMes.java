/*
 * Lets the user edit the date for her stage (last period for flag "0", due date for "2", baby's
 * birthday for "3") and, for flag "0", the cycle length, then submits them to the server. initData
 * reads state_flag and an optional UserInfo from the Intent and seeds mYear/mMonth/mDay from the
 * stored date or from today. It then builds the date picker, whose choices must pass isCanUse
 * before they replace the displayed date; CalculationBirthDay can also write that date through
 * onActivityResult. The submit click sends the displayed text through requestAutoRegister, and a
 * status of 1 returns the flag to the caller and opens HomeActivity.
 */
package com.calladex.meta.userInfo.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calladex.engine.net.volley.RequestQueue;
import com.calladex.engine.net.volley.Response;
import com.calladex.engine.net.volley.VolleyError;
import com.calladex.engine.net.volley.toolbox.JsonObjectRequest;
import com.calladex.engine.net.volley.toolbox.Volley;
import com.calladex.meta.R;
import com.calladex.meta.activate.model.Token;
import com.calladex.meta.baseclass.AppActivityManager;
import com.calladex.meta.baseclass.AppConfig;
import com.calladex.meta.baseclass.BaseFragmentActivity;
import com.calladex.meta.home.view.HomeActivity;
import com.calladex.meta.userInfo.model.AfterPregnancyUserInfoBean;
import com.calladex.meta.userInfo.model.BeforePregnancyUserInfoBean;
import com.calladex.meta.userInfo.model.PregnancyUserInfoBean;
import com.calladex.meta.userInfo.model.RequestUserInfoBackground;
import com.calladex.meta.userInfo.model.UserInfo;
import com.calladex.meta.utils.ToastUtil;
import com.google.gson.Gson;

import java.util.Calendar;

import org.json.JSONObject;

public class ModifyRegMes extends BaseFragmentActivity{

	private static final String TAG = "ModifyRegMes";
	private TextView mTextDaysTitle,mTextDays,mtitle,mTextYujin;
	private Button buttonSuButton;
	private RequestQueue requestQueue;
	/**
	 * Today's date when the screen is created; isCanUse measures picked dates against it.
	 */
	private Calendar calendar = Calendar.getInstance(); 
	/**
	 * Holds the date picked in the picker until isCanUse accepts it. It keeps the time of day from
	 * creation, so its difference from calendar is close to whole days.
	 */
	private Calendar modDay = Calendar.getInstance(); 
	/**
	 * Stage flag from the Intent: "0", "2" and "3" select the branches below, and any other value
	 * matches none of them.
	 */
	private String state_flag;
	private UserInfo userInfo;
	/**
	 * mMonth is 1-based (January is 1); cycledays starts at 27 and is sent as period_cycle.
	 */
	private int mYear,mMonth,mDay,cycledays = 27;
	private String[] StDays;
	private LinearLayout mModifyTime;
	private ProgressDialog dialog;
	private DatePickerDialog datePickerDialog;
	/**
	 * Request code for CalculationBirthDay, checked again in onActivityResult.
	 */
	private final int RESULTCODE = 2003;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modifyregmes);
		initView();
		initData();
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		// Both views open CalculationBirthDay, whose "expectData" result replaces the displayed
		// date.
		case R.id.modify_time:
		case R.id.pre_modify_day:
			Intent intent = new Intent(this,CalculationBirthDay.class);
			startActivityForResult(intent, RESULTCODE);
			break;
		case R.id.r_yujin:
			resetDays();
			break;
		case R.id.modify_day:
			if(datePickerDialog != null){
				datePickerDialog.show();
			}
			break;
		case R.id.md_submit:
			// The same displayed date text fills all three date arguments; requestAutoRegister
			// appends only the one that matches state_flag.
			requestAutoRegister(state_flag,cycledays + "",mTextDays.getText().toString(),mTextDays.getText().toString(),mTextDays.getText().toString());
			break;
		case R.id.img_back:
			finish();
			break;
			

		default:
			break;
		}
	}

	
	/**
	 * Asks for a new cycle length. Blank, non-numeric or out-of-range input (below 20 or above 45)
	 * shows an error toast and leaves cycledays unchanged.
	 */
	private void resetDays(){
				final EditText editText = new EditText(this);
	        	   editText.setHint("月经周期的有效范围是20-45天之间!");
	        	   editText.setInputType(InputType.TYPE_CLASS_NUMBER);
	        	   new AlertDialog.Builder(this).setView(editText).
	        	   setTitle("修改月经周期").setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
																		@Override
																		public void onClick(DialogInterface dialog, int which) {
																			// parseCycle turns non-numeric text into -1, which
																			// fails the >= 20 test, so parseInt below cannot
																			// throw. Example: "50" is rejected and "28" is
																			// accepted.
																			if(editText.getEditableText().toString().trim().length()>0&&parseCycle(editText.getEditableText().toString().trim())<=45&&parseCycle(editText.getEditableText().toString().trim())>=20){
																			
																				mTextYujin.setText(editText.getEditableText().toString().trim());
																				cycledays = Integer.parseInt(editText.getEditableText().toString().trim());
																				 // Rewrites the field from the parsed number, so
																				 // input like "028" is shown as "28".
																				 mTextYujin.setText(cycledays + "");
																			}else{
																				Toast.makeText(ModifyRegMes.this,"输入的月经周期有误！", Toast.LENGTH_SHORT).show();
																			}
																			
																		}
																	}).setNegativeButton("取消", null)
																	  .show();
	}

	/**
	 * Returns -1 instead of throwing; -1 lies outside every accepted range.
	 */
	private static int parseCycle(String text){
		try {
			return Integer.parseInt(text);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/**
	 * Checks modDay against the rule for state_flag and shows a toast when the date is rejected.
	 * The difference is truncated to whole days: flag "0" accepts -65..0, "2" accepts 0..280 and
	 * "3" accepts -366..0. Example: with flag "0", a date 70 days back gives -70 and is rejected.
	 * Any other flag returns false without a toast.
	 */
	public boolean isCanUse() {
		boolean isCanuse = false;
		long minute = modDay.getTimeInMillis() - calendar.getTimeInMillis();
		int day = new Long(minute/(1000*60*60*24)).intValue();
		if("0".equals(state_flag)){
			if(day > 0){
				Toast.makeText(this,"不能选择未来日期额 ~", Toast.LENGTH_SHORT).show();
			}else if(day < -65){
				Toast.makeText(this, "您选择的日期距离今天超过了65天，经期不正常哦，请核对后选择 ~", Toast.LENGTH_SHORT).show();
			}else{
				isCanuse = true;
			}
		}else if("2".equals(state_flag)){
			if(day < 0){
				Toast.makeText(this, "您选择的预产期小于今天额， 请核对后选择 ~", Toast.LENGTH_SHORT).show();
			}else if(day > 280){
				Toast.makeText(this, "您选择的日期距离今天超过了40周，请核对后选择 ~", Toast.LENGTH_SHORT).show();
			}else{
				isCanuse = true;
			}
		}else if("3".equals(state_flag)){
			if(day > 0){
				Toast.makeText(this, "您的宝宝还未出生额， 请核对后选择 ~", Toast.LENGTH_SHORT).show();
			}else if(day < -366){
				Toast.makeText(this, "宝宝的生日只能选择一周岁以内额 ~", Toast.LENGTH_SHORT).show();
			}else{
				isCanuse = true;
			}
		}
		return isCanuse;
			
	}
	
	public void updateView() {
		// Without UserInfo the placeholders are shown, even though the date fields already hold
		// today's date.
		if(userInfo == null){
			mTextDays.setText("(还未设置日期)");
			mTextYujin.setText("(还未设置天数)");
		}else{
			mTextYujin.setText(cycledays+"");
			mTextDays.setText(mYear + "-" + mMonth + "-" + mDay);
		}
	}
	
	
	public void initView(){
		mTextDays = (TextView)findViewById(R.id.text_days);
		mTextDaysTitle = (TextView)findViewById(R.id.text_title);
		mModifyTime = (LinearLayout)findViewById(R.id.modify_time);
		buttonSuButton = (Button)findViewById(R.id.md_submit);
		mTextYujin = (TextView)findViewById(R.id.text_cycles_day);
		mtitle = (TextView)findViewById(R.id.title);
		
	}

	/**
	 * Must run after initView, because it writes to the views found there.
	 */
	public void initData() {
		state_flag = this.getIntent().getStringExtra("state_flag");
		mtitle.setText("完善信息");
		userInfo = (UserInfo) this.getIntent().getSerializableExtra("user_info");
		if("0".equals(state_flag)){
			mTextDaysTitle.setText(getResources().getString(R.string.The_menstrual_period_of_time));
			// Casts to the bean type for this stage, so the caller must pass info of the matching
			// type. The stored date is split as year-month-day.
			if(userInfo != null && ((BeforePregnancyUserInfoBean)userInfo).getUser_last_period() != null){
				StDays = ((BeforePregnancyUserInfoBean)userInfo).getUser_last_period().split("-");
			}
			// Flag "0" hides the CalculationBirthDay entry. Flags "2" and "3" below hide the
			// cycle-length row, and "3" hides both.
			mModifyTime.setVisibility(View.GONE);
		}else if("2".equals(state_flag)){
			mTextDaysTitle.setText("预产期");
			if(userInfo != null && ((PregnancyUserInfoBean)userInfo).getUser_expected_date() != null){
				StDays = ((PregnancyUserInfoBean)userInfo).getUser_expected_date().split("-");
			}
			findViewById(R.id.r_yujin).setVisibility(View.GONE);
			findViewById(R.id.img_yujin).setVisibility(View.GONE);
		}else if("3".equals(state_flag)){
			mTextDaysTitle.setText("宝宝的生日");
			if(userInfo != null && ((AfterPregnancyUserInfoBean)userInfo).getUser_baby_birthday() != null){
				StDays = ((AfterPregnancyUserInfoBean)userInfo).getUser_baby_birthday().split("-");
			}
			findViewById(R.id.r_yujin).setVisibility(View.GONE);
			findViewById(R.id.img_yujin).setVisibility(View.GONE);
			mModifyTime.setVisibility(View.GONE);
		}
		// A missing month or day part resets all three fields to today, not just the missing one.
		if(StDays != null && StDays.length > 0 && StDays[0].length() > 0){
			try {
				mYear = Integer.parseInt(StDays[0]);
			} catch (Exception e) {
				mYear = calendar.get(Calendar.YEAR);
				mMonth = calendar.get(Calendar.MONTH) + 1;
				mDay = calendar.get(Calendar.DAY_OF_MONTH);
				return;
			}
			if(StDays.length > 1 && StDays[1].length() > 0){
				mMonth = Integer.parseInt(StDays[1]);
			}else{
				mYear = calendar.get(Calendar.YEAR);
				mMonth = calendar.get(Calendar.MONTH) + 1;
				mDay = calendar.get(Calendar.DAY_OF_MONTH);
			}
			if(StDays.length > 2 && StDays[2].length() > 0){
				mDay = Integer.parseInt(StDays[2]);
			}else{
				mYear = calendar.get(Calendar.YEAR);
				mMonth = calendar.get(Calendar.MONTH) + 1;
				mDay = calendar.get(Calendar.DAY_OF_MONTH);
			}
		}else{
			mYear = calendar.get(Calendar.YEAR);
			mMonth = calendar.get(Calendar.MONTH) + 1;
			mDay = calendar.get(Calendar.DAY_OF_MONTH);
		}
	
		// The picker uses a 0-based month, hence mMonth-1 here and monthOfYear + 1 in the
		// listener; for example, a stored month of 5 opens at index 4.
		datePickerDialog = new DatePickerDialog(this,new DatePickerDialog.OnDateSetListener() {
		
					 			@Override
					 			public void onDateSet(DatePicker view, int year,int monthOfYear, int dayOfMonth) {
					 				// modDay is set before the check because isCanUse reads it; a
					 				// rejected date stays in modDay until the next pick.
					 				modDay.set(year,monthOfYear, dayOfMonth);
					 				if(isCanUse()){
					 					mYear = year;
					 					mMonth = monthOfYear + 1;
					 					mDay = dayOfMonth;
					 					mTextDays.setText(mYear + "-" + mMonth + "-" + mDay);
					 				}
					 			}
					 		}, mYear, mMonth-1, mDay);
		updateView();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results for RESULTCODE are used, so a cancelled CalculationBirthDay
		// leaves the date as it was.
		if(resultCode == Activity.RESULT_OK  &&  requestCode ==RESULTCODE){
			mTextDays.setText(data.getStringExtra("expectData"));
		}
	}
	
	
	/**
	 * Builds the URL from the flag and its matching date, queues it on Volley and handles the JSON
	 * reply. The progress dialog and the queue are created on first use and reused by later
	 * submits.
	 */
	public void requestAutoRegister( String flag,  String period_cycle,String last_period, String expected_date,String baby_birthday) {
		if (dialog == null) {
			dialog = new ProgressDialog(this);
		}
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(this);
		}

		dialog.setMessage("请稍候...");
		dialog.show();

		String url = AppConfig.getHostUrl("Member", "perfect_flag");
		StringBuilder stringBuilder = new StringBuilder(url);
		// Parameters are added only for the matching flag and a non-null value. Example: flag "2"
		// with date D gives url + "&flag=2&expected_date=D", and flag "0" adds period_cycle before
		// last_period.
		stringBuilder.append("&flag=" + flag);
		if("0".equals(flag) &&  last_period != null){
			stringBuilder.append("&period_cycle=" + period_cycle);
			stringBuilder.append("&last_period=" + last_period);
		}
		if("2".equals(flag)&&expected_date != null){
			Log.d("expectDate", expected_date);
			stringBuilder.append("&expected_date=" + expected_date);
		}
		if("3".equals(flag)&&baby_birthday != null){
			stringBuilder.append("&baby_birthday=" + baby_birthday);
		}
		
		Log.d("metaUrl", stringBuilder.toString());
		JsonObjectRequest request = new JsonObjectRequest(
				stringBuilder.toString(), new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Log.d("metaData",response.toString());
						dialog.hide();
						
						Gson gson = new Gson();
						if (response != null) {
							try {
								// The server's msg is shown whatever the status; a reply without
								// status only hides the dialog.
								if (response.has("status")) {
									int status = response.getInt("status");
									String msg = response.getString("msg");
									ToastUtil.show(ModifyRegMes.this, msg + "");
									// Status 1 means saved: user info is fetched again and the
									// result carries the flag for the caller. HomeActivity is then
									// started and passed to
									// AppActivityManager.popAllActivityExceptOne.
									if (status == 1) {
										RequestUserInfoBackground background = new RequestUserInfoBackground(ModifyRegMes.this);
										background.requestUserInfo();
										background.requestHomeUserInfo();
										Token.getInstance().saveIsPrefectKanKan(false);
										
										Intent intent = new Intent();
										intent.putExtra("flag", flag);
										setResult(Activity.RESULT_OK, intent);
										
										Intent gotoIntent = new Intent(ModifyRegMes.this,HomeActivity.class);
										startActivity(gotoIntent);
										AppActivityManager.getScreenManager().popAllActivityExceptOne(HomeActivity.class) ;
									}
								}
							} catch (Exception e) {
								// Any JSON failure, such as a missing msg field, falls back to the
								// retry toast.
								dialog.hide();
								ToastUtil.show(ModifyRegMes.this,"出了点问题，请重试");
							}
						}
					}
				}, new Response.ErrorListener() {
					// Network errors hide the dialog and ask the user to retry.
					public void onErrorResponse(VolleyError error) {
						dialog.hide();
						ToastUtil.show(ModifyRegMes.this,"出了点问题，请重试");
					}
				});

		requestQueue.add(request);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The callbacks only hide the dialog, so it is dismissed here together with the activity.
		if(dialog != null){
			dialog.dismiss();
		}
	}

}
