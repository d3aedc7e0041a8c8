/*
 * Collects a last-period date and a cycle value, then submits both through RegisterRequestApi. The
 * date comes from a wheel picker dialog: its confirm handler stores the pick in modDay, and
 * isCanUse checks it against the calendar snapshot, accepting only today back to 65 days. Its
 * negative button instead writes a fixed literal into the date field. The cycle comes from a
 * CyclePickerPop callback. Both values live only in their text views until the commit handler
 * reads them, checks that neither is empty, and picks one of four request methods from the login
 * state and the extras read in initData.
 */
package com.calladex.meta.activate.view.firstlogin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calladex.meta.R;
import com.calladex.meta.activate.model.RegisterRequestApi;
import com.calladex.meta.activate.model.Token;
import com.calladex.meta.baseclass.BaseFragmentActivity;
import com.calladex.meta.utils.ToastUtil;
import com.calladex.meta.view.MyAlertDialog;
import com.calladex.meta.view.pop.CyclePickerPop;
import com.calladex.meta.view.wheelview.JudgeDate;
import com.calladex.meta.view.wheelview.ScreenInfo;
import com.calladex.meta.view.wheelview.WheelMain;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 填写资料1 怀孕前
 */

public class BeforePregnancy extends BaseFragmentActivity {

    private ImageView ivBack;

    private TextView tvLastPeriod;

    TextView tvCycle;

    private Button btnCommit;

    private String lastPeriod;

    private String cycle;

    private boolean isFromExperience;
    /**
     * Both flags default to false when the extras are missing, and commit checks them only after
     * the logged-in token.
     */
    private boolean isOtherLogin;
    ScreenInfo screenInfo;
    private String type;
    private String type_uid;
    /**
     * These stay null unless their extras are present, and only putDataOtherLogin receives them.
     */
    private String access_token;

    /**
     * Turns the date text back into a Calendar position for the picker; JudgeDate.isDate checks
     * the same pattern first.
     */
    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    private int from = -2;
    /**
     * Both are built with the activity. calendar is a fixed "now" for isCanUse, and modDay keeps
     * that time of day after set(y, m, d) changes its date, so a pick of today gives no difference.
     */
    private Calendar modDay = Calendar.getInstance();
    private Calendar calendar = (Calendar) modDay.clone();

    boolean isFalse = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second_pre);

        initView();
        initData();

    }

    public void initView() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvLastPeriod = (TextView) findViewById(R.id.tv_last_period);
        tvCycle = (TextView) findViewById(R.id.tv_menstrual_cycle);
        btnCommit = (Button) findViewById(R.id.btn_commit);
    }

    public void initData() {
        Intent intent = getIntent();
        if (intent.hasExtra("is_from_experience")) {
            isFromExperience = intent.getBooleanExtra("is_from_experience",false);
        }
        if (intent.hasExtra("is_other_login")) {
            isOtherLogin = intent.getBooleanExtra("is_other_login",false);
        }
        if (intent.hasExtra("type")) {
            type = intent.getStringExtra("type");
        }
        if (intent.hasExtra("type_uid")) {
            type_uid = intent.getStringExtra("type_uid");
        }
        if (intent.hasExtra("access_token")) {
            access_token = intent.getStringExtra("access_token");
        }
        ivBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvLastPeriod.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // A new picker view and WheelMain are built on every tap, while screenInfo is
                // created once and reused.
                View timepickerview = getLayoutInflater().inflate(R.layout.timepicker, null);
                if(BeforePregnancy.this.screenInfo == null){
                    BeforePregnancy.this.screenInfo = new ScreenInfo(BeforePregnancy.this);
                }
                final WheelMain wheelMain = new WheelMain(timepickerview);
                wheelMain.screenheight = BeforePregnancy.this.screenInfo.getHeight();

                String time = tvLastPeriod.getText().toString();
                // This local calendar shadows the field and only positions the wheels. It stays at
                // now when the text is empty, not a date, or the negative-button literal.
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
                MyAlertDialog dialog = new MyAlertDialog(BeforePregnancy.this).builder().setTitle("选择时间").setView(timepickerview).setNegativeButton("不清楚", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // This path skips isCanUse entirely. The literal is non-empty, so it
                        // passes the commit check and is sent unchanged as lastPeriod.
                        tvLastPeriod.setText("不清楚");
                    }
                });

                dialog.setPositiveButton("确定",new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // modDay takes the pick before validation, and a rejected value stays
                        // there until the next confirm.
                        modDay.set(wheelMain.getYear(),wheelMain.getMonth(),wheelMain.getDay());
                        if (isCanUse()) {
                            tvLastPeriod.setText(wheelMain.getTime());
                        }
                    }
                });
                dialog.show();

            }
        });
        tvCycle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The tapped view and the application context go to the pop. Whatever string its
                // callback delivers becomes the cycle text without further checks here.
                new CyclePickerPop(getApplicationContext(), v, new CyclePickerPop.CyclePickerListener() {

                    @Override
                    public void onChoosed(String chooseDay) {

                        tvCycle.setText(chooseDay);
                    }
                });

            }
        });

        btnCommit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both values are trimmed, and the last-period check runs first, so each tap shows
                // at most one toast.
                lastPeriod = tvLastPeriod.getText().toString().trim();
                cycle = tvCycle.getText().toString().trim();
                if (lastPeriod.length() == 0) {
                    ToastUtil.showToast("请选择上次月经日期");
                } else if (cycle.length() == 0) {
                    ToastUtil.showToast("请选择月经周期");
                } else {
                    RegisterRequestApi requestApi = new RegisterRequestApi(BeforePregnancy.this);
                    Token auth = Token.getInstance();
                    // A cycle equal to the negative-button literal becomes an empty string before
                    // any request; lastPeriod is not altered this way.
                    if("不清楚".equals(cycle)){
                        cycle = "";
                    }
                    // A logged-in token wins over the extras, then isFromExperience, then
                    // isOtherLogin, and registration runs otherwise. Each call passes the fixed
                    // value 0 with cycle and lastPeriod in the second and third slots.
                    if(auth.isHasLogin()){
                        requestApi.requestPerfectUserInfo(0, cycle, lastPeriod, null, null);
                    }else if (isFromExperience) {
                        requestApi.requestAutoRegister(0, cycle, lastPeriod, null, null);
                    }else if(isOtherLogin){
                        requestApi.putDataOtherLogin(0, cycle, lastPeriod, null, null,type,type_uid,access_token,null);
                    } else {
                        requestApi.putDataToRegsiter(0, cycle, lastPeriod, null, null);
                    }

                }

            }
        });
    }

    /**
     * Whole days come from truncating integer division, and modDay keeps calendar's time of day,
     * so the day count is exact. Examples: tomorrow gives 1 and is rejected, today gives 0, 65
     * days back gives -65 and is accepted, and 66 days back gives -66 and is rejected. The isFalse
     * field holds the last outcome.
     */
    public boolean isCanUse(){
        long mTimediff1 = modDay.getTimeInMillis() - calendar.getTimeInMillis();
        isFalse = true;
        int days = Long.valueOf(mTimediff1 / (1000 * 60 * 60 * 24)).intValue();
        if(days>0){
            ToastUtil.show(BeforePregnancy.this, "不能选择未来日期额 ~");
        }else if(days< -65){
            ToastUtil.show(BeforePregnancy.this, "您选择的日期距离今天超过了65天，经期不正常哦，请核对后选择 ~");
        } else{
            isFalse = false;
        }
        return !isFalse;
    }
}
