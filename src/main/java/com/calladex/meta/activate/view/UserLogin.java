/*
 * Login screen that signs a user in either with an account and password or through QQ, Sina Weibo
 * or Wechat. The password path chains two POSTs: login() reads the inputs, requestEncryptKey()
 * fetches a key, and requestLogin() DES-encrypts the credentials with that key and posts them. The
 * third-party path runs from onComplete(), which stores type, type_uid and access_token in fields,
 * through the handler to requestOtherPlatformLogin(); a WXLoginEvent feeds the same method. Either
 * path treats status 1 as success: it saves the token, uid and secret and moves on through
 * loginedGoto(). On the third-party path, status 2 opens pre-registration with the stored fields.
 */
package com.calladex.meta.activate.view;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.calladex.engine.dataSave.SharedPreferencesUtil;
import com.calladex.engine.net.volley.RequestQueue;
import com.calladex.engine.net.volley.Response;
import com.calladex.engine.net.volley.VolleyError;
import com.calladex.engine.net.volley.toolbox.NormalPostRequest;
import com.calladex.engine.net.volley.toolbox.Volley;
import com.calladex.meta.R;
import com.calladex.meta.activate.model.EncryptKey;
import com.calladex.meta.activate.model.LoginData;
import com.calladex.meta.activate.model.LoginFail;
import com.calladex.meta.activate.model.LoginSuccess;
import com.calladex.meta.activate.model.Token;
import com.calladex.meta.activate.model.WXLoginEvent;
import com.calladex.meta.activate.view.firstlogin.PreRegisterActivity;
import com.calladex.meta.baseclass.AppActivityManager;
import com.calladex.meta.baseclass.AppConfig;
import com.calladex.meta.baseclass.BaseFragmentActivity;
import com.calladex.meta.home.view.HomeActivity;
import com.calladex.meta.utils.ComperInputMethodManager;
import com.calladex.meta.utils.DesUtils;
import com.calladex.meta.utils.ToastUtil;
import com.google.gson.Gson;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also receives Wechat SDK request and response callbacks and ShareSDK platform authorization
 * callbacks.
 */
public class UserLogin extends BaseFragmentActivity implements View.OnClickListener, IWXAPIEventHandler, PlatformActionListener {

    /**
     * Static, so each new instance of this activity replaces the shared Wechat handle in
     * initData().
     */
    public static IWXAPI api;
    // 微博Scope权限
    public static final String WEIBOSCOPE = "email,direct_messages_read,direct_messages_write," +
            "friendships_groups_read,friendships_groups_write,statuses_to_me_read," +
            "follow_app_official_microblog," + "invitation_write";

    private static final String TAG = "LoginActivity";

    /**
     * MOD is combined with one of the action names through AppConfig.getHostUrl to form each
     * endpoint URL.
     */
    private static final String MOD = "Oauth";
    private static final String ACT_LOGIN = "authorize";
    public static final String GET_OTHER_LOGIN_INFO = "get_other_login_info";
    private static final String ACT_GET_KEY = "get_key";

    private static final String QQ_PLAT = "qq";
    private static final String SINA_WEIBO = "sina";

    /**
     * The account and password widgets are read only by login().
     */
    private AutoCompleteTextView username;
    private EditText password;
    Platform qqPlat;
    private String type_uid;
    /**
     * type, type_uid and access_token carry the third-party identity from the platform callback or
     * a WXLoginEvent to the server request and on to PreRegisterActivity; they keep their last
     * values between attempts.
     */
    private String access_token;
    private String type;

    private EncryptKey encryptKey;
    /**
     * Raw, untrimmed user input kept until requestLogin() encrypts it with the fetched key.
     */
    private String login, psw;

    private ProgressDialog dialog;

    private boolean isModifyPassword;
    private String remoteLoginMeg = null;
    private View layoutRemoteLogin;
    private Button buttonOk;
    private TextView textViewMsg;
    private ImageView ivBack;
    /**
     * Count of successful logins, loaded from "config"/"logingcounts" and written back after each
     * success.
     */
    private int mCount;

    /**
     * Created lazily so both initData() and requestOtherPlatformLogin() can rely on it.
     */
    private RequestQueue requestQueue = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);

        // ShareSDK is initialised before initData(), so the platform buttons can call
        // ShareSDK.getPlatform later.
        ShareSDK.initSDK(this);

        initView();

        initData();

    }

    public void initView() {
        // Defaults to 0 when nothing is stored, so the first successful login saves 1.
        mCount = SharedPreferencesUtil.get("config", "logingcounts", 0, Integer.class);
        // 初始化控件
        username = (AutoCompleteTextView) findViewById(R.id.email);

        password = (EditText) findViewById(R.id.password);

        layoutRemoteLogin = findViewById(R.id.remote_login_layout);
        buttonOk = (Button) findViewById(R.id.ok);
        textViewMsg = (TextView) findViewById(R.id.msg);


        // This is the only click listener attached in this method; onClick handles its id by
        // closing the screen.
        ivBack = (ImageView) findViewById(R.id.tv_title_left);
        ivBack.setOnClickListener(this);
    }

    public void initData() {

        // The null checks keep a second initData() call from replacing the dialog or queue that
        // pending requests use.
        if (dialog == null) {
            dialog = new ProgressDialog(this);
        }
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }

        api = WXAPIFactory.createWXAPI(this.getApplication(),
                "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");
        // Any Wechat result carried in the launching intent is sent to onReq/onResp, and those
        // only log it.
        api.handleIntent(this.getIntent(), this);
        Intent intent = getIntent();

        // An intent carrying "remote_login" shows its text in an inline panel instead of hiding
        // that panel.
        if (intent.hasExtra("remote_login")){
            remoteLoginMeg = intent.getStringExtra("remote_login");
            showPopupWindow();
        } else {
            layoutRemoteLogin.setVisibility(View.GONE);
        }

        if (intent.hasExtra("isModifyPassword")){
            isModifyPassword = intent.getBooleanExtra("isModifyPassword", false);
            // When a password change led here, the back arrow is hidden, so the title bar offers
            // no way out except logging in.
            if (isModifyPassword) {
                ivBack.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Despite its name, this only makes the inline layout visible; the OK button hides it again
     * and leaves no other state changed.
     */
    private void showPopupWindow(){
        layoutRemoteLogin.setVisibility(View.VISIBLE);
        textViewMsg.setText(remoteLoginMeg);
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutRemoteLogin.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.tv_title_left:
                finish();
                break;
            case R.id.login:
                login();
                break;

            case R.id.bt_login_forget:
                // The same RegisterActivity serves password recovery when the "isforget" extra is
                // true.
                Intent intent = new Intent(this, RegisterActivity.class);
                intent.putExtra("isforget", true);
                startActivity(intent);
                break;

            case R.id.reg_qq:
                qqPlat = ShareSDK.getPlatform(this, QQ.NAME);
                qqPlat.SSOSetting(true);
                qqPlat.setPlatformActionListener(UserLogin.this);
                // showUser(null) starts authorization for the current user; its result comes back
                // through onComplete or onError.
                qqPlat.showUser(null);

                break;


            case R.id.reg_weichat:
                // Wechat uses authorize() rather than showUser, and onComplete sets no type for
                // it, so type keeps whatever value it last held.
                Wechat wechat = new Wechat(this);
                wechat.setPlatformActionListener(this);
                wechat.SSOSetting(false);
                wechat.authorize();
                Log.d(TAG, "reg_weichat");
                break;


            case R.id.reg_wb:
                SinaWeibo wb = new SinaWeibo(this);
                wb.SSOSetting(true);
                wb.setPlatformActionListener(UserLogin.this);
                wb.showUser(null);

                break;
        }
    }

    /**
     * Adds the device model to the caller's map in place, then posts it; the response status
     * decides the outcome: 0 shows the server message, 1 stores the session and opens home, 2
     * opens pre-registration, and any other value or a missing status does nothing.
     */
    public void requestOtherPlatformLogin(HashMap<String, String> map) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        String url = AppConfig.getHostUrl(MOD, GET_OTHER_LOGIN_INFO);
        map.put("device", android.os.Build.MODEL);

        NormalPostRequest request = new NormalPostRequest(url,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Gson gson = new Gson();
                        // The try also covers Gson parsing, so a malformed success body shows the
                        // same "登录失败" toast as a network error.
                        boolean has = response.has("status");
                        int status;
                        try {
                            if (has) {
                                status = response.getInt("status");
                                if (status == 0) {// 登录失败
                                    LoginFail loginFail = gson.fromJson(response
                                            .toString(), LoginFail.class);
                                    ToastUtil.show(UserLogin.this, loginFail.getMsg());
                                } else if (status == 1) {// 登录成功
                                    LoginData data = new LoginData();
                                    LoginSuccess loginSuccess = gson.fromJson(
                                            response.toString(), LoginSuccess.class);
                                    // Token, secret and uid are saved before loginedGoto() so the
                                    // home screen finds them stored.
                                    Token.getInstance().saveToken(loginSuccess.getOauth_token());
                                    Token.getInstance().saveTokenSecret(loginSuccess.getOauth_token_secret());
                                    Token.getInstance().saveUid(loginSuccess.getUid());

                                    data.saveLoginSuccess(loginSuccess);
                                    loginedGoto();
                                } else if (status == 2) {// 未绑定账号

                                    // Hands the stored third-party identity to pre-registration so
                                    // it can be bound to a new or existing account.
                                    loginGoto();

                                }
                            }

                        } catch (Exception e){
                            ToastUtil.show(UserLogin.this, "登录失败");
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.show(UserLogin.this, "登录失败");
            }
        }, map);

        requestQueue.add(request);
    }

    // 用户登录
    public void login() {

        // Trimming is used only for this emptiness check: an input of "  " is rejected, but " bob
        // " passes and is sent with its spaces.
        if (username.getEditableText().toString().trim().length() <= 0 || password.getEditableText().toString().trim().length() <= 0) {
            Toast.makeText(this, "帐号和密码都是必填项！", Toast.LENGTH_SHORT).show();
            return;
        }
        dialog.setMessage("请稍候...");
        dialog.show();

        // 获得用户输入的信息
        login = username.getEditableText().toString();
        psw = password.getEditableText().toString();
        requestEncryptKey();
    }

    /**
     * Fetches the per-attempt key; only status 1 moves on to requestLogin(), and every other path
     * hides the dialog.
     */
    private void requestEncryptKey() {
        String url = AppConfig.getHostUrl(MOD, ACT_GET_KEY);
        Log.d("mateUrl", url);
        NormalPostRequest request = new NormalPostRequest(url, 
        		new Response.Listener<JSONObject>(){
            @Override
            public void onResponse(JSONObject response) {
            	Gson gson = new Gson();
            	encryptKey = gson.fromJson(response.toString(), EncryptKey.class);
            	if(encryptKey.getStatus() == 1){
            		try {
						requestLogin(encryptKey.getKey());
					} catch (Exception e) {
						ToastUtil.show(UserLogin.this, "登录失败");
						// requestLogin throws here only if DES encryption fails, before any
						// request is queued.
						dialog.hide();
					}
            	}else{
            		ToastUtil.show(UserLogin.this, "登录失败");
            		dialog.hide();
            	}
            }
        }, 
        new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure here only hides the dialog and shows no message.
                dialog.hide();
            }
        }, null);
        requestQueue.add(request);
    }


    /**
     * Both login and passwd are encrypted with the key just fetched, so this must run after a
     * successful requestEncryptKey().
     */
    private void requestLogin(String key) throws Exception {
        String url = AppConfig.getHostUrl(MOD, ACT_LOGIN);
        Log.d("mateUrl", url);
        Map<String, String> map = new HashMap<String, String>();
        map.put("login", DesUtils.encrypt(login, key));
        map.put("passwd", DesUtils.encrypt(psw, key));
        map.put("device", android.os.Build.MODEL);

        NormalPostRequest request = new NormalPostRequest(url,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Gson gson = new Gson();
                        // The dialog is hidden before the status is parsed, so it closes even when
                        // the body has no status or an unexpected one.
                        dialog.hide();
                        if (response.has("status")) {
                            try {
                                int status = response.getInt("status");
                                if (status == 0) {// 登录失败
                                    LoginFail loginFail = gson.fromJson(response.toString(),
                                            LoginFail.class);

                                    ToastUtil.show(UserLogin.this,
                                            loginFail.getMsg());

                                } else if (status == 1) {// 登录成功

                                    LoginSuccess loginSuccess = gson.fromJson(
                                            response.toString(), LoginSuccess.class);
                                    LoginData data = new LoginData();
                                    Token.getInstance().saveToken(loginSuccess.getOauth_token());
                                    Token.getInstance().saveTokenSecret(loginSuccess.getOauth_token_secret());
                                    Token.getInstance().saveUid(loginSuccess.getUid());

                                    data.saveLoginSuccess(loginSuccess);
                                    loginedGoto();
                                }
                            } catch (JSONException e) {
                                // A status field that is not an int is only logged, and the user
                                // sees no message.
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.hide();
            }
        }, map);
        requestQueue.add(request);
    }

    @Override
    public void onReq(BaseReq arg0) {
        Log.d(TAG, "action=" + arg0 + ",arg0=" + arg0.getType());

    }

    @Override
    public void onResp(BaseResp arg0) {
        Log.d(TAG, "onRespaction=" + arg0 + ",arg0=" + arg0.getType());

    }

    @Override
    public void onCancel(Platform arg0, int arg1) {

    }

    /**
     * Runs when a ShareSDK platform finishes authorizing; it copies the uid and token from the
     * platform's local store and posts to the handler to send the server request.
     */
    @Override
    public void onComplete(Platform plat, int arg1, HashMap<String, Object> map) {

        if (plat instanceof SinaWeibo) {

            type = SINA_WEIBO;

        }

        // Plain assignments rather than else-if; since one platform object is never both types, at
        // most one of them sets type.
        if (plat instanceof QQ) {// QQ_PLAT

            type = "qq";

        }
        type_uid = plat.getDb().getUserId();
        access_token = plat.getDb().getToken();
        Log.d("yzh", "type_uid =" + type_uid);
        Message message = handler.obtainMessage();
        message.obj = map;
        message.sendToTarget();
    }

    @Override
    public void onError(Platform plat, int arg1, Throwable arg2) {
        Log.d(TAG, "Platformaction=" + arg1 + ",platform=" + plat.toString()
                + ",t=   " + arg2.toString());
    }

    /**
     * Created during construction with no Looper argument, so messages run on the thread that
     * built the activity; the map in msg.obj is ignored.
     */
    Handler handler = new Handler() {
        @SuppressWarnings({"unchecked", "rawtypes"})
        public void handleMessage(android.os.Message msg) {

            HashMap<String, String> map = new HashMap<String, String>();
            // Empty or null values are left out, so the server gets only the fields that were
            // filled in.
            if (type != null && type.length() > 0) {
                map.put("type", type);
            }

            if (type_uid != null && type_uid.length() > 0) {
                map.put("type_uid", type_uid);
            }

            if (access_token != null && access_token.length() > 0) {
                map.put("access_token", access_token);
            }
            requestOtherPlatformLogin(map);

        }

        ;
    };

    /**
     * Increments and persists the login count, e.g. from 3 to 4, then opens HomeActivity and asks
     * the activity manager to clear every other activity but that one.
     */
    public void loginedGoto() {
        SharedPreferencesUtil.put("config", "logingcounts", ++mCount);
        ComperInputMethodManager.hideSoftInput(this);
        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
        AppActivityManager.getScreenManager().popAllActivityExceptOne(HomeActivity.class);
    }

    private void loginGoto() {
        Intent intent = new Intent(this, PreRegisterActivity.class);
        intent.putExtra("type_uid", type_uid);
        intent.putExtra("access_token", access_token);
        intent.putExtra("type", type);
        intent.putExtra("is_other_login", true);
        startActivity(intent);
        // Finishing here means going back from pre-registration does not return to this screen.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // dialog is created in initData() during onCreate, so it is non-null here.
        dialog.dismiss();
    }

    /**
     * Receives a Wechat login result as an event; empty or null maps are ignored, and any keys
     * present overwrite the stored fields before the same server request as the other platforms.
     */
    public void onEventMainThread(WXLoginEvent event) {
        HashMap<String, String> currentMap = event.getMap();
        if (currentMap != null && currentMap.size() != 0) {

            if (currentMap.containsKey("type"))
                type = currentMap.get("type");
            if (currentMap.containsKey("type_uid"))
                type_uid = currentMap.get("type_uid");
            if (currentMap.containsKey("access_token"))
                access_token = currentMap.get("access_token");

            // The event's own map is posted and gains a "device" entry, so keys other than the
            // three copied above are sent as well.
            requestOtherPlatformLogin(currentMap);
        }

    }
}
