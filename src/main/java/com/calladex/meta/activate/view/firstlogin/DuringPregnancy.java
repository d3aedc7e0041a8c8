/*
 * Lets the user pick an expected due date, either from a wheel picker in a dialog or from
 * CalcuDataActivity's result, and submits it through RegisterRequestApi. onCreate runs initView
 * before initData, so the views exist before listeners are attached. Both date sources write into
 * modDay and call isUsefull, which compares it with calendar; the label changes only when that
 * check passes. The commit button reads the label back and picks one of four request methods from
 * the login state and the intent extras.
 */
package com.calladex.meta.activate.view.firstlogin;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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

public class DuringPregnancy extends BaseFragmentActivity {
    private ImageView ivBack;
    private TextView tvExceptData,tvCal;
    private Button btn_commit;
    /**
     * Used only inside the JudgeDate.isDate check on the same pattern, so parse runs only on text
     * that passed it.
     */
    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Candidate date that isUsefull checks. Only year, month and day are ever set, so its time of
     * day stays equal to calendar's.
     */
    private Calendar modDay= Calendar.getInstance();
    /**
     * Reference instant for isUsefull, cloned from modDay at construction and never reassigned, so
     * an activity left open past midnight still measures from its creation day.
     */
    private Calendar calendar = (Calendar) modDay.clone();
    //从其他方式登陆的跳过来的
    private boolean isOtherLogin;
    private String type;
    private String type_uid;
    private String access_token;

    //从体验盒子的注册到这个界面的。
    private boolean isFromExperience;
    ScreenInfo screenInfo;
    private String date;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_during_second);
        initView();
        initData();
    }

    public void initView() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvExceptData = (TextView) findViewById(R.id.tv_expect_data);
        tvCal = (TextView) findViewById(R.id.tv_cal);
        btn_commit = (Button) findViewById(R.id.btn_commit);
    }

    public void initData() {
        Intent intent=getIntent();
        // Each extra is read only when present, so missing keys leave the booleans false and the
        // strings null.
        if (intent.hasExtra("is_from_experience")){
            isFromExperience=intent.getBooleanExtra("is_from_experience",false);
        }
        if (intent.hasExtra("is_other_login")){
            isOtherLogin=intent.getBooleanExtra("is_other_login",false);
        }

        if (intent.hasExtra("type")){
            type=intent.getStringExtra("type");
        }
        if (intent.hasExtra("type_uid")){
            type_uid=intent.getStringExtra("type_uid");
        }
        if (intent.hasExtra("access_token")){
            access_token=intent.getStringExtra("access_token");
        }

        ivBack.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });



        tvExceptData.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                LayoutInflater inflater = getLayoutInflater();
                final View timepickerview = inflater.inflate(R.layout.timepicker, null);
                // Built on the first picker opening and reused by later ones.
                if (screenInfo == null) {
                    screenInfo = new ScreenInfo(DuringPregnancy.this);
                }
                final WheelMain wheelMain = new WheelMain(timepickerview);
                wheelMain.screenheight = screenInfo.getHeight();

                // The wheel starts at the shown date when the label is valid yyyy-MM-dd text,
                // otherwise (for example an empty label) at today; this local calendar shadows the
                // field, so isUsefull's reference is untouched.
                String time = tvExceptData.getText().toString();
                Calendar calendar = Calendar.getInstance();
                if (JudgeDate.isDate(time, "yyyy-MM-dd")) {
                    try {
                        calendar.setTime(dateFormat.parse(time));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DATE);

                wheelMain.initDateTimePicker(year, month, day);

                MyAlertDialog dialog = new MyAlertDialog(DuringPregnancy.this).builder().setTitle("选择时间")
                        .setView(timepickerview)
                        .setNegativeButton("取消", new OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });
                dialog.setPositiveButton("确定", new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A rejected date stays in modDay until the next pick or result overwrites
                        // it, while the label keeps its previous value.
                        modDay.set(wheelMain.getYear(),wheelMain.getMonth(),wheelMain.getDay());
                        if (isUsefull()){
                            tvExceptData.setText(wheelMain.getTime());
                        }

                    }
                });
                dialog.show();
            }
        });
        tvCal.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent=new Intent(DuringPregnancy.this,CalcuDataActivity.class);
                // onActivityResult accepts the returned date only under this same request code.
                startActivityForResult(intent, 1028);
            }
        });

        btn_commit.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The label is the only source of the submitted date; an empty or whitespace-only
                // label stops here with a toast and sends nothing.
                date = tvExceptData.getText().toString().trim();
                if (date.length() == 0) {
                    ToastUtil.showToast("请设置预产期");
                    return;
                }
                RegisterRequestApi registerRequestApi=new RegisterRequestApi(DuringPregnancy.this);
                Token token=Token.getInstance();
                // A logged-in user only completes their profile; otherwise the experience flag is
                // checked before the other-login flag, so when both are true auto-register wins.
                // Every path passes 2 first and the date fourth.
                if (token.isHasLogin()){

                    registerRequestApi.requestPerfectUserInfo(2,null,null,date,null);
                }else {
                    if (isFromExperience){
                        registerRequestApi.requestAutoRegister(2,null,null,date,null);
                    }
                    else if (isOtherLogin){
                        // Only this path forwards type, type_uid and access_token, which are null
                        // when their extras were absent.
                        registerRequestApi.putDataOtherLogin(2,null,null,
                                date,null,type,type_uid,access_token,null);
                    }else {
                        registerRequestApi.putDataToRegsiter(2,null,null,date,null);
                    }
                }

            }

        });

    }
    /**
     * Whole days from now to modDay, cut toward zero. Picking today gives 0, so it is
     * accepted. 300 days ahead is accepted and 301 is
     * rejected, since the bound is 10*30.
     */
    public boolean isUsefull(){
        boolean isUsefull=false;
        // The millisecond gap is divided by 86,400,000 and truncated; e.g. modDay three days after
        // calendar gives 259,200,000 / 86,400,000 = 3, and one day before gives -1, which the
        // first branch rejects.
        int days = Long.valueOf((modDay.getTimeInMillis() - calendar
                .getTimeInMillis()) / (24 * 60 * 60 * 1000)).intValue();
        if (days < 0) {
            ToastUtil.show(DuringPregnancy.this, "不能选择过去的时间~");

        } else if (days > 10*30) {
            ToastUtil.show(DuringPregnancy.this, "您选择的日期距离今天超过40周，请核对后选择~");

        }else{
            isUsefull=true;
        }
        return isUsefull;

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or data-less result leaves both the label and modDay unchanged.
        if (requestCode==1028&&resultCode==RESULT_OK&&data!=null){
            if (data.hasExtra("date")){
                // Validation uses the int extras (month 1 to 12), but the text shown comes from the
                // "date" extra.
                modDay.set(data.getIntExtra("year",-1),data.getIntExtra("month",-1)-1,data.getIntExtra("day",-1));
                if (isUsefull()){
                    tvExceptData.setText(data.getStringExtra("date"));
                }
            }
        }
    }

}
