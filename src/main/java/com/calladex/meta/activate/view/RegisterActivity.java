/*
 * Drives the first step of a phone-verification flow shared by registration, forgotten password
 * and password change. The user enters a phone number, asks for an SMS code, then submits the code
 * for a server check. The intent extras "isforget" and "isModifPassword" pick the mode, which sets
 * the title, the module/action pair used for sending and checking, and the next screen. The text
 * watcher enables the next-step button only when the phone has 11 characters and the code has 4.
 * On a status of 1 the check forwards phone, code and any received cycle or date extras to the
 * password or user-info screen.
 */
package com.calladex.meta.activate.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.calladex.engine.net.volley.RequestQueue;
import com.calladex.engine.net.volley.Response;
import com.calladex.engine.net.volley.VolleyError;
import com.calladex.engine.net.volley.toolbox.NormalPostRequest;
import com.calladex.engine.net.volley.toolbox.Volley;
import com.calladex.meta.R;
import com.calladex.meta.baseclass.AppConfig;
import com.calladex.meta.baseclass.BaseFragmentActivity;
import com.calladex.meta.utils.FunctionVerifyCode;
import com.calladex.meta.utils.SociaxUIUtils;
import com.calladex.meta.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Desc 注册第一步 获取手机号，验证码
 */
public class RegisterActivity extends BaseFragmentActivity implements
        TextWatcher {
    protected static final String TAG = "RegisterActivity";
    /**
     * Passed unchanged into the helper built for the next-step click; nothing in this class sets
     * it to true.
     */
    private boolean isOauthVerifycodeSuccess = false;
    private TextView mtitle;// 标题头部提示文字"注册"
    private Button  bt_next_step;
    private TextView  tv_getVerify;
    private EditText  ed_phone,  ed_verifycode;
    /**
     * Both mode flags are read once in initData. Every branch tests isForget first, so it wins
     * when both extras are true.
     */
    private boolean isForget= false;
    private boolean  isModifPassword= false;
    private ProgressDialog dialog;
    /**
     * Created in initData together with dialog. Both must exist before requestCheckVerify runs.
     */
    private RequestQueue requestQueue;
    /**
     * Captured at submit time and reused by both goto methods, so later edits to the fields do not
     * change what is forwarded.
     */
    private String phone;

    private String code;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // initView must come first, because initListener and initData use the views it looks up.
        initView();
        initListener();
        initData();
    }

    public void initView() {
        mtitle = (TextView) findViewById(R.id.title);
        bt_next_step = (Button) findViewById(R.id.bt_next_step);
        tv_getVerify = (TextView) findViewById(R.id.tv_getVerify);
        ed_phone=(EditText) findViewById(R.id.ed_phone);
        ed_verifycode=(EditText) findViewById(R.id.ed_verifycode);
        // Both fields share this activity as their watcher, so an edit to either one re-evaluates
        // the button state.
        ed_phone.addTextChangedListener(this);
        ed_verifycode.addTextChangedListener(this);

    }

    private void initListener() {
        tv_getVerify.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        		imm.hideSoftInputFromWindow(tv_getVerify.getWindowToken(), 0); //强制隐藏键盘
                // Stores a fresh helper in the field on each click, bound to the phone field and
                // the get-code view.
                verify = new FunctionVerifyCode(RegisterActivity.this, ed_phone, tv_getVerify);
                // No SMS request is made unless the phone passes. Forget mode uses
                // Oauth/sendFindPasswordSMS, change mode uses Member/sendModifyPasswordSMS, and
                // any other case uses Oauth/sendRegisterSMS.
                if (verify.checkPhoneNumber()){
                    if (isForget){//忘记密码
                        verify.getRegisterVerify("Oauth","sendFindPasswordSMS");
                    }else if(isModifPassword){//修改密码
                        verify.getRegisterVerify("Member","sendModifyPasswordSMS");
                    }else{//注册密码
                        verify.getRegisterVerify("Oauth","sendRegisterSMS");
                    }
                }
            }
        });

        bt_next_step.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        		imm.hideSoftInputFromWindow(tv_getVerify.getWindowToken(), 0); //强制隐藏键盘
                // This local shadows the verify field. Only the phone is validated here;
                // checkVerifyCode handles the code.
                FunctionVerifyCode verify = new FunctionVerifyCode(ed_phone, ed_verifycode,isOauthVerifycodeSuccess, RegisterActivity.this);
                if (verify.checkPhoneNumber() ) {
                    checkVerifyCode();
                }
            }
        });
    }

    public void initData() {
        mtitle.setText("注册");
        Intent intent=getIntent();
        // The hasExtra guard keeps the default of false when the extra is absent.
        if(intent.hasExtra("isModifPassword")){
            isModifPassword= intent.getBooleanExtra("isModifPassword",false);
        }
        if(intent.hasExtra("isforget")){
            isForget =  getIntent().getBooleanExtra("isforget", false);
        }
        if (isForget) {
            mtitle.setText("找回密码");
        }else if(isModifPassword){
            mtitle.setText("修改密码");
        } else {
            mtitle.setText("注册");
        }
        // The null checks mean the queue and the dialog are created at most once per instance.
        if (requestQueue==null){
            requestQueue = Volley.newRequestQueue(this);
        }
        if(dialog==null){
            dialog = new ProgressDialog(this);
        }
    }

    protected void checkVerifyCode() {
        String verifycode = ed_verifycode.getText().toString().trim();
        // A code that is empty or only whitespace shows a toast and sends nothing. The trim
        // applies only to this test: the untrimmed text is sent, so " 1234 " goes out with its
        // spaces.
        if (verifycode.length() <= 0) {
            Toast.makeText(getApplicationContext(), "请输入验证码", Toast.LENGTH_SHORT).show();
        } else {
            phone=ed_phone.getText().toString();
            code= ed_verifycode.getText().toString();
            if (isForget) {
                requestCheckVerify("Oauth", "checkPasswordSMS", phone,code);
            } else if(isModifPassword){
                requestCheckVerify("Member", "checkPasswordSMS", phone,code);
            } else {
                requestCheckVerify("Oauth", "checkRegisterSMS", phone,code);
            }
        }
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.img_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard whenever the screen leaves the foreground.
        SociaxUIUtils.hideSoftKeyboard(
                getApplicationContext(), ed_phone);
    }
    FunctionVerifyCode verify;
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }
    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {
        // Both fields are checked whichever one changed. For example, a 10-digit phone with a
        // 4-character code leaves the button disabled.
        if (ed_phone.getText().toString().trim().length()==11&&ed_verifycode.getText().toString().trim().length()==4) {
            bt_next_step.setEnabled(true);
        } else {
            bt_next_step.setEnabled(false);
        }
    }
    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Shows the wait dialog, builds the URL from the module and action, and posts phone and code
     * as form fields. The outcome arrives only through the two callbacks.
     */
    public void requestCheckVerify(String mod, String act, String tel, String code) {
        dialog.setMessage("请稍候...");
        dialog.show();
        String url = AppConfig.getHostUrl(mod, act);
        Map<String, String> map = new HashMap<String, String>();
        map.put("phone", tel);
        map.put("code", code);
        NormalPostRequest jsonObjectRequest = new NormalPostRequest(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject  jsonObject) {
                // Each callback hides the dialog, so it never stays on screen after a reply or an
                // error.
                dialog.hide();
                try {
                    // The server message is shown whatever the status, and only status 1 moves on.
                    // A missing "msg" or "status" key throws, the stack trace is printed, and the
                    // user stays on this screen.
                    String msg=jsonObject.getString("msg");
                    ToastUtil.show(RegisterActivity.this, msg);
                    if (jsonObject.getInt("status")==1){
                        if (isForget || isModifPassword){//忘记密码或修改密码
                            gotoFindPassword();
                        } else {//注册密码
                            gotoUploadUserInfo();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.hide();
                // Any transport failure ends here with a fixed network-error toast.
                ToastUtil.show(RegisterActivity.this, "获取验证码失败，请检查手机是否有可用网络。");
            }
        }, map);
        requestQueue.add(jsonObjectRequest);
    }
    /**
     * 进入上传用户信息页面
     */
    private void gotoUploadUserInfo() {
        // Copies the optional onboarding extras from the intent that started this screen so they
        // can be forwarded.
        Intent data =getIntent();
        String flag=null;
        String  period_cycle=null;
        String  last_period=null;
        String  expected_date=null;
        String  baby_birthday=null;
        if (data.hasExtra("flag")) {
            // getIntExtra returns -1 when the value is missing or not an int. A flag of 0 becomes
            // "0"; an absent flag stays null.
            int flagInt=getIntent().getIntExtra("flag", -1);
            flag=flagInt+"";
        }
        if(data.hasExtra("period_cycle")){
            period_cycle=data.getStringExtra("period_cycle");
        }
        if(data.hasExtra("last_period")){
            last_period=getIntent().getStringExtra("last_period");
        }
        if(data.hasExtra("expected_date")){
            expected_date=data.getStringExtra("expected_date");
        }
        if(data.hasExtra("baby_birthday")){
            baby_birthday=data.getStringExtra("baby_birthday");
        }

        Intent intent = new Intent(RegisterActivity.this,
                RegisterUploadUserInfo.class);
        intent.putExtra("phone", phone);//手机号
        intent.putExtra("code", code);//验证码
        // A flag that is null or "-1" is left out of the next intent.
        if (flag!=null && !"-1".equals(flag)){
            intent.putExtra("flag", flag);
        }
        // period_cycle is forwarded only when flag is "0". With flag "1" it is dropped even if it
        // was received.
        if ("0".equals(flag)) {
            intent.putExtra("period_cycle", period_cycle);//生理期天数
        }
        // The three date extras are forwarded whenever they were present, whatever the flag.
        if (last_period!=null) {
            intent.putExtra("last_period", last_period);//上次生理期
        }
        if (expected_date!=null) {
            intent.putExtra("expected_date", expected_date);//预产期
        }
        if (baby_birthday!=null) {
            intent.putExtra("baby_birthday", baby_birthday);
        }
        startActivity(intent);
    }

    /**
     * The mode flags are added only when true, then phone and code. This activity is not finished,
     * so pressing back returns here.
     */
    private void gotoFindPassword() {
        Intent intent = new Intent();
        intent.setClass(this, Findpassword.class);
        if(isModifPassword){
            intent.putExtra("isModifPassword",isModifPassword);
        }
        if( isForget){
            intent.putExtra("isforget", isForget);
        }
        intent.putExtra("phone",phone);
        intent.putExtra("code",code);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The callbacks only hide the dialog; dismissing it here releases its window when the
        // activity is torn down.
        if (dialog!=null){
            dialog.dismiss();
        }
    }
}
