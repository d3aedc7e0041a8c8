/*
 * Lets the user pick a last-period date, projects a later date from it, and hands the result back
 * to the caller through setResult. The picker dialog writes each pick into modDay, and isCanUse
 * accepts only dates from today back 65 days. An accepted pick sets the text view and the mYear,
 * mMonth and mDay fields together. The commit button requires non-empty text, then calculData
 * shifts those fields in place. The result intent carries both the formatted string and the
 * shifted fields.
 */
package com.calladex.meta.activate.view.firstlogin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calladex.meta.R;
import com.calladex.meta.baseclass.BaseFragmentActivity;
import com.calladex.meta.utils.ToastUtil;
import com.calladex.meta.view.MyAlertDialog;
import com.calladex.meta.view.wheelview.JudgeDate;
import com.calladex.meta.view.wheelview.ScreenInfo;
import com.calladex.meta.view.wheelview.WheelMain;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
  * 测算预产期
 */

public class CalcuDataActivity extends BaseFragmentActivity {

    private ImageView ivBack;
    
    private TextView tvCal;
    ScreenInfo screenInfo;
    
    private Button btnOk;
    
    /**
     * mMonth holds a 1-based month, while mYear and mDay hold the picked values as they are. All
     * three stay 0 until the first accepted pick.
     */
    private int mYear;
    
    private int mMonth;
    
    private int mDay;
    
    
    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * calendar is a fixed now taken at construction. modDay keeps that time of day after set(y, m,
     * d), so the day differences in isCanUse are exact.
     */
    private Calendar modDay = Calendar.getInstance();
    private Calendar calendar = (Calendar) modDay.clone();

    /**
     * Holds the outcome of the last isCanUse call.
     */
    boolean isCanUse = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
     	super.onCreate(savedInstanceState);
     	setContentView(R.layout.activity_calcu_data);
     	
     	
     	initView();
     	initData();
     	
    }

	public void initView(){
		ivBack = (ImageView)findViewById(R.id.iv_back);
		btnOk = (Button) findViewById(R.id.btn_commit);
		tvCal =(TextView) findViewById(R.id.tv_last_period);
	}
	
	public void initData(){
		ivBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		
		btnOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The text becomes non-empty only on an accepted pick, and that is also when the
				// three fields are set. So passing this check means the fields hold a real date.
				if(tvCal.getText().toString().trim().length()==0){
					ToastUtil.showToast("请输入末次月经时间");
				}else{
				
				Intent intent = new Intent();
				// calculData runs first and overwrites the fields, so the year, month and day
				// extras carry the projected values, not the picked ones.
				intent.putExtra("date", calculData().toString());
				intent.putExtra("year", mYear);
				intent.putExtra("month", mMonth);
				intent.putExtra("day", mDay);
				CalcuDataActivity.this.setResult(RESULT_OK, intent);
				CalcuDataActivity.this.finish();
				}
			}
		});
		
		tvCal.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				View timepickerview = getLayoutInflater().inflate(R.layout.timepicker, null);
				if(screenInfo == null){
					screenInfo = new ScreenInfo(CalcuDataActivity.this);
				}
				final WheelMain wheelMain = new WheelMain(timepickerview);
				wheelMain.screenheight = screenInfo.getHeight();

				String time = tvCal.getText().toString();
				// This local calendar shadows the field and only seeds the wheels, defaulting to
				// now when the text is empty.
				Calendar calendar = Calendar.getInstance();
				if(JudgeDate.isDate(time, "yyyy-MM-dd")){
					try {
						calendar.setTime(dateFormat.parse(time));
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
				int year = calendar.get(Calendar.YEAR);
				int month = calendar.get(Calendar.MONTH);
				int day = calendar.get(Calendar.DATE);
				//年月日时间选择
				wheelMain.initDateTimePicker(year,month,day);
				MyAlertDialog dialog = new MyAlertDialog(CalcuDataActivity.this).builder().setTitle("选择时间").setView(timepickerview).setNegativeButton("取消", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
					
					}
				});

				dialog.setPositiveButton("确定",new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// modDay is set before the check, so a rejected pick lingers there until
						// the next confirm.
						modDay.set(wheelMain.getYear(),wheelMain.getMonth(),wheelMain.getDay());
						if (isCanUse()) {
							tvCal.setText(wheelMain.getTime());
							mYear = wheelMain.getYear();
							// Calendar.set above takes this month as zero-based, so adding 1
							// stores a 1-based month for calculData and the result.
							mMonth = wheelMain.getMonth() + 1;
							mDay = wheelMain.getDay();
						}
					}
				});
				dialog.show();


				
			}
		});
	}

	/**
	 * Uses the same whole-day rule as the other screens. Examples: tomorrow gives 1 and is
	 * rejected, 65 days back is accepted, and 66 days back is rejected.
	 */
	public boolean isCanUse(){
		isCanUse = false;
		long mTimediff1 = modDay.getTimeInMillis() - calendar.getTimeInMillis();
		int days = Long.valueOf(mTimediff1 / (1000 * 60 * 60 * 24)).intValue();
		if(days>0){
			ToastUtil.show(CalcuDataActivity.this, "不能选择未来日期额 ~");
		}else if(days< -65){
			ToastUtil.show(CalcuDataActivity.this, "您选择的日期距离今天超过了65天，经期不正常哦，请核对后选择 ~");
		} else{
			isCanUse = true;
		}
		return isCanUse;
	}
    
 
    
    
	/**
	 * Adds 9 months and 7 days to the fields, treating every month as 30 days. Example: mMonth 5
	 * and mDay 28 become 14 and 35. The day rolls to 5 and the month to 15, then the year wrap
	 * gives month 3 with mYear plus one. Each wrap is applied once, which covers the largest
	 * inputs: day 31 becomes 38 then 8, and month 12 becomes 22 then 10.
	 */
	public StringBuffer calculData() {
		
		mMonth = mMonth + 9;
		mDay = mDay + 7;
				
		if(mDay>30){
			mDay = mDay-30;
			mMonth = mMonth +1;
		}
		
		if (mMonth > 12) {
			mMonth = mMonth - 12;
			mYear = mYear + 1;
		}
		// The February check runs after the year wrap. Example: mMonth 5 and mDay 22 become 14 and
		// 29, then month 2 after the wrap, and the check moves the result to month 3, day 1.
		if (mMonth == 2 && mDay > 28) {
			mMonth = mMonth+1;
			mDay =1;
		}
		StringBuffer sb = new StringBuffer();
		// The numbers are appended without zero padding, so a result reads like year-3-5 rather
		// than year-03-05.
		sb.append(mYear).append("-").append(mMonth).append("-").append(mDay);
		return sb;
		
	}
}
