/*
 * Collects one date on a single screen and submits it through RegisterRequestApi as the birthday
 * argument. Intent extras read in initData decide which of four request methods the commit button
 * calls, and they also supply the third-party login fields. Tapping the date field opens a wheel
 * picker dialog whose starting position comes from the current text. Its confirm handler writes
 * the pick into modDay, and isUsefull checks it against the calendar snapshot, so only dates from
 * today back about a year reach the text view. The commit handler reads that text back, which
 * makes the text view the only store of the chosen date.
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
import com.calladex.meta.view.wheelview.JudgeDate;
import com.calladex.meta.view.wheelview.ScreenInfo;
import com.calladex.meta.view.wheelview.WheelMain;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 填写资料2 怀孕后
 */

public class AfterPregnancy extends BaseFragmentActivity {

    private ImageView ivBack;

    private TextView tvBirthday;

    private Button btnCommit;

    private String birthday;

    /**
     * Both flags stay false when their extras are absent, and the commit handler checks them only
     * after the logged-in state.
     */
    private boolean isFromExperience;
    private boolean isOtherLogin;
    ScreenInfo screenInfo;
    WheelMain wheelMain;
    /**
     * These three stay null unless the matching extras are present, and only putDataOtherLogin
     * receives them.
     */
    private String type;
    private String type_uid;
    private String access_token;


    /**
     * Parses the text view back into a date to seed the picker; it uses the same pattern that
     * JudgeDate.isDate checks first.
     */
    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Both are created with the activity. calendar stays a fixed "now" for isUsefull. set(y, m, d)
     * replaces only modDay's date and keeps that same time of day, so picking today equals calendar.
     */
    private Calendar modDay = Calendar.getInstance();
    private Calendar calendar = (Calendar) modDay.clone();

    boolean isFalse = false;
    View timepickerview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_after_second);

        initView();
        initData();
    }

    public void initView() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvBirthday = (TextView) findViewById(R.id.tv_birthday);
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

        tvBirthday.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each tap builds a fresh picker view and WheelMain, so no wheel state carries
                // over from an earlier dialog; screenInfo is created on the first tap and reused
                // after that.
                View timepickerview = getLayoutInflater().inflate(R.layout.timepicker, null);
                if(screenInfo==null){
                    screenInfo = new ScreenInfo(AfterPregnancy.this);
                }
                final WheelMain wheelMain = new WheelMain(timepickerview);
                wheelMain.screenheight = screenInfo.getHeight();

                String time = tvBirthday.getText().toString();
                // This local calendar shadows the field and only positions the wheels. It stays at
                // now when the text is empty or does not match the pattern.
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
                MyAlertDialog dialog = new MyAlertDialog(AfterPregnancy.this).builder().setTitle("选择时间").setView(timepickerview).setNegativeButton("取消", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                    }
                });

                dialog.setPositiveButton("确定",new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // modDay is updated before the check, so a rejected pick stays in modDay
                        // until the next confirm; isUsefull reads only modDay and calendar.
                        modDay.set(wheelMain.getYear(),wheelMain.getMonth(),wheelMain.getDay());
                        if (isUsefull()) {
                            // The text changes only when the pick is accepted, so a rejected pick
                            // leaves the earlier date, or empty text, in place.
                            tvBirthday.setText(wheelMain.getTime());
                        }
                    }
                });
                dialog.show();

            }
        });

        btnCommit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Trimming first means whitespace-only text counts as empty and gets the toast
                // instead of a request.
                birthday = tvBirthday.getText().toString().trim();

                if (birthday.length() == 0) {
                    ToastUtil.showToast("请填写宝宝生日");
                } else {
                    RegisterRequestApi requestApi = new RegisterRequestApi(AfterPregnancy.this);
                    Token auth = Token.getInstance();
                    // Branch order decides the call: a logged-in token wins over any extras, and
                    // with both flags true requestAutoRegister runs. Every branch passes the fixed
                    // value 3, nulls in the three middle slots, and the date last.
                    if(auth.isHasLogin()){
                        requestApi.requestPerfectUserInfo(3, null, null, null, birthday);
                    }else if (isFromExperience) {
                        requestApi.requestAutoRegister(3, null, null, null, birthday);
                    }else if(isOtherLogin){
                        requestApi.putDataOtherLogin(3, null, null, null, birthday,type,type_uid,access_token,null);
                    } else {
                        requestApi.putDataToRegsiter(3, null, null, null, birthday);
                    }

                }

            }
        });
    }

    /**
     * Computes the millisecond difference, then converts it to whole days with integer division,
     * which truncates toward zero. modDay shares calendar's time of day, so the difference is an
     * exact multiple of a day. Examples: today gives 0 and is accepted, tomorrow gives 1 and is
     * rejected, 366 days back gives -366 and is accepted, and 367 days back is rejected. The
     * isFalse field keeps the last outcome, and the method returns its inverse.
     */
    public boolean isUsefull(){
        long mTimediff1 = modDay.getTimeInMillis() - calendar.getTimeInMillis();
        isFalse = true;
        int days = Long.valueOf(mTimediff1 / (1000 * 60 * 60 * 24)).intValue();
        if(days>0){
            ToastUtil.show(AfterPregnancy.this, "不能选择未来的时间~");
        }else if(days< -366){
            ToastUtil.show(AfterPregnancy.this, "您的宝宝只能选择一周岁以内额 ~");
        } else{
            isFalse = false;
        }
        return !isFalse;
    }
}
