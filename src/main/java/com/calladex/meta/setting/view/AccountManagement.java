/*
 * Shows and changes which login methods (phone number, WeChat, Sina Weibo and QQ) are tied to the
 * user's account. On start it posts to Member/user_bind, parses the reply into BindStateItemBean
 * items and sets each button's label and selected state. That selected state then serves as the
 * bound flag that onClick reads. Binding a social platform runs a ShareSDK login: onComplete
 * captures the user id and token, and the Handler posts them to Oauth/get_other_login_info; WeChat
 * results can also arrive as a BindWXEvent. Unbinding posts the type to Member/unbind, while phone
 * binding chains a code request, a code dialog and Member/do_bind_phone.
 */
package com.calladex.meta.setting.view;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.calladex.engine.net.volley.RequestQueue;
import com.calladex.engine.net.volley.Response;
import com.calladex.engine.net.volley.VolleyError;
import com.calladex.engine.net.volley.toolbox.NormalPostRequest;
import com.calladex.engine.net.volley.toolbox.NormalPostRequestArray;
import com.calladex.engine.net.volley.toolbox.Volley;
import com.calladex.meta.R;
import com.calladex.meta.activate.view.RegisterActivity;
import com.calladex.meta.baseclass.AppConfig;
import com.calladex.meta.baseclass.BaseFragmentActivity;
import com.calladex.meta.setting.model.BindStateItemBean;
import com.calladex.meta.utils.ToastUtil;
import com.calladex.meta.wxapi.BindWXEvent;
import com.calladex.meta.wxapi.WXEntryActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 第三方绑定
 */
public class AccountManagement extends BaseFragmentActivity implements PlatformActionListener {

    private TextView title = null;
    private Button tel = null, weichat = null, sina = null, qq = null;
    private TextView tvBindTel = null;
    private RequestQueue requestQueue;
    private Gson gson;
    /**
     * Platform being bound. It is set on each bind click or from a BindWXEvent, sent as the type
     * parameter by the Handler, and read again by updateBindData when the reply arrives, so it
     * must keep that value until then for the right button to update.
     */
    private String type;
    /**
     * User id taken from the platform's stored auth data after login; sent as type_uid.
     */
    private String type_uid;
    /**
     * Token from the same stored auth data, sent as access_token; null or empty values are left
     * out of the request.
     */
    private String access_token;
    private int expires_in;
    private String refresh_token;
    /**
     * Filled from the server list in setData and overwritten by the number typed in bindTel before
     * the code is sent; inputTelNum and updateBindData read it.
     */
    private String currentPhone;// 当前绑定的手机号码
    /**
     * Set by onClick just before requestUnBind, which sends it; its success path passes it on to
     * updateUnBindData.
     */
    private String unbindType;// 解绑的类型
    Platform qqPlat;

    /**
     * Server list from requestBindStates; stays null until that reply is parsed.
     */
    private List<BindStateItemBean> bindStateItemBeans;

    /**
     * These literals are both the type values sent to the server and the values compared in
     * setData and the update methods.
     */
    private static final String SINA_WEIBO = "sina";
    private static final String QQ_PLAT = "qq";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accountmanagement);
        initView();
        initData();
        // At this point bindStateItemBeans is still null, so this call changes nothing; the real
        // labels appear when the requestBindStates reply calls setData again.
        setData();
    }

    public void initView() {
        title = (TextView) findViewById(R.id.title);
        tel = (Button) findViewById(R.id.butt_tel);
        tvBindTel = (TextView) findViewById(R.id.tv_bind_tel);
        weichat = (Button) findViewById(R.id.b_weichat);
        sina = (Button) findViewById(R.id.sina);
        qq = (Button) findViewById(R.id.qq);
    }

    public void initData() {
        // The queue and Gson must exist before requestBindStates runs, because its response
        // listener parses with gson.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        if (gson == null) {
            gson = new Gson();
        }
        title.setText("帐号管理");

        // The phone button always starts a new bind, whether or not a number is already bound.
        // type is set first so that updateBindData shows the phone once requestBindPhone succeeds.
        tel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                type = "phone";
                bindTel();
            }
        });
        requestBindStates();
    }

    /**
     * 设置绑定显示情况
     */
    private void setData() {
        if (bindStateItemBeans != null) {
            // Each item drives one button: isBind 1 means bound and any other value means unbound,
            // while types other than the four known ones are ignored. For example, {type:"qq",
            // isBind:0} leaves the QQ button unselected with the unbound label.
            for (int i = 0; i < bindStateItemBeans.size(); i++) {
                BindStateItemBean itemBean = bindStateItemBeans.get(i);
                String itemType = itemBean.getType();
                int bindState = itemBean.getIsBind();
                if ("phone".equals(itemType)) {
                    if (bindState == 1) {
                        tel.setSelected(true);
                        tel.setText("更    换");
                        // A bound phone also fills tvBindTel; a null number leaves that view's old
                        // text.
                        currentPhone = itemBean.getCellphone();
                        if (currentPhone != null) {
                            tvBindTel.setText(currentPhone);
                        }
                    } else {
                        tel.setText("未绑定");
                        tel.setSelected(false);
                    }
                } else if ("weixin".equals(itemType)) {
                    if (bindState == 1) {
                        weichat.setSelected(true);
                        weichat.setText("已绑定");
                    } else {
                        weichat.setText("未绑定");
                        weichat.setSelected(false);
                    }
                } else if ("sina".equals(itemType)) {
                    if (bindState == 1) {
                        sina.setSelected(true);
                        sina.setText("已绑定");
                    } else {
                        sina.setText("未绑定");
                        sina.setSelected(false);
                    }
                } else if ("qq".equals(itemType)) {
                    if (bindState == 1) {
                        qq.setSelected(true);
                        qq.setText("已绑定");
                    } else {
                        qq.setText("未绑定");
                        qq.setSelected(false);
                    }
                }
            }
        }
    }

    /**
     * 更新绑定数据
     */
    private void updateBindData() {
        // Only ever marks a button as bound, choosing it by type at reply time; for phone it shows
        // currentPhone, the number the user typed.
        if (SINA_WEIBO.equals(type)) {
            sina.setSelected(true);
            sina.setText("已绑定");
        } else if (QQ_PLAT.equals(type)) {
            qq.setSelected(true);
            qq.setText("已绑定");
        } else if ("weixin".equals(type)) {
            weichat.setSelected(true);
            weichat.setText("已绑定");
        } else if ("phone".equals(type)) {
            tel.setSelected(true);
            tel.setText("更    换");
            if (currentPhone != null) {
                tvBindTel.setText(currentPhone);
            }
        }
    }

    /**
     * 更新解除绑定数据
     */
    private void updateUnBindData() {
        // There is no phone branch here because the phone button never leads to requestUnBind.
        if (QQ_PLAT.equals(unbindType)) {
            qq.setSelected(false);
            qq.setText("未绑定");
        } else if (SINA_WEIBO.equals(unbindType)) {
            sina.setSelected(false);
            sina.setText("未绑定");
        } else if ("weixin".equals(unbindType)) {
            weichat.setSelected(false);
            weichat.setText("未绑定");
        }
    }

    /**
     * A selected platform button unbinds and an unselected one starts a ShareSDK login.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.resetpasswrod:
                Intent intent = new Intent(this, RegisterActivity.class);
                intent.putExtra("isModifPassword", true);
                startActivity(intent);
                break;
            case R.id.sina:
                if (sina.isSelected()) {
                    unbindType = SINA_WEIBO;
                    requestUnBind();
                } else {
                    type = SINA_WEIBO;
                    // Sina uses a new SinaWeibo instance, while QQ and WeChat come from
                    // ShareSDK.getPlatform. Each registers this activity as listener, so
                    // onComplete receives the result of showUser(null).
                    SinaWeibo wb = new SinaWeibo(this);
                    wb.SSOSetting(true);
                    wb.setPlatformActionListener(this);
                    wb.showUser(null);
                }
                break;
            case R.id.qq:
                if (qq.isSelected()) {
                    unbindType = QQ_PLAT;
                    requestUnBind();
                } else {
                    type = QQ_PLAT;
                    qqPlat = ShareSDK.getPlatform(this,QQ.NAME);
                    qqPlat.SSOSetting(true);
                    qqPlat.setPlatformActionListener(this);
                    qqPlat.showUser(null);
                }
                break;

            case R.id.b_weichat:
                if (!weichat.isSelected()) {
                    type = "weixin";
                    bindChat();
                } else {
                    unbindType = "weixin";
                    requestUnBind();
                }
                break;
        }
    }

    /**
     * 绑定微信
     */
    public void bindChat() {
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        // doWhat is static, so the value stays set after this method returns and is shared with
        // any later use of WXEntryActivity.
        WXEntryActivity.doWhat = 1031;
        wechat.setPlatformActionListener(this);
        wechat.SSOSetting(true);
        wechat.showUser(null);
    }

    @Override
    public void onCancel(Platform platform, int action) {

    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        // action and res are ignored; the id and token come from the platform's stored auth data.
        type_uid = platform.getDb().getUserId();
        access_token = platform.getDb().getToken();
        // The request is handed to the Handler so that it and its progress dialog start on the
        // activity's thread instead of the thread running this callback.
        handler.sendEmptyMessage(288);
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {

    }

    /**
     * Created during field initialisation on the activity's thread and bound to its Looper. It
     * ignores msg.what and builds the bind map from type, type_uid and access_token, leaving out
     * null or empty values. For example, type qq, a uid and a null token send only type and
     * type_uid.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Map<String, String> map = new HashMap<String, String>();
            if (type != null && type.length() > 0) {
                map.put("type", type);
            }
            if (type_uid != null && type_uid.length() > 0) {
                map.put("type_uid", type_uid);
            }
            if (access_token != null && access_token.length() > 0) {
                map.put("access_token", access_token);
            }
            requestBind(map);
        }
    };

    /**
     * 请求绑定的状态
     */
    private void requestBindStates() {
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage("请稍候...");
        dialog.show();
        String url = AppConfig.getHostUrl("Member", "user_bind");
        Map<String, String> map = new HashMap<String, String>();
        // Posts an empty parameter map and parses the reply as a JSON array of BindStateItemBean.
        // On a network error the dialog closes and the buttons keep their layout defaults.
        NormalPostRequestArray request = new NormalPostRequestArray(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Type listType = new TypeToken<List<BindStateItemBean>>() {
                }.getType();
                bindStateItemBeans = gson.fromJson(response, listType);
                setData();
                dialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
            }
        }, map);
        requestQueue.add(request);
    }

    /**
     * 进行绑定
     */
    private void requestBind(Map<String, String> map) {
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage("请稍候...");
        dialog.show();
        String url = AppConfig.getHostUrl("Oauth", "get_other_login_info");
        // Writes into the caller's map, so when called from onEventMainThread the event's own map
        // also gains the device entry.
        map.put("device", android.os.Build.MODEL);
        // Logs only the parameter keys, not their values.
        Log.d("yzh", map.keySet().toString());
        NormalPostRequest request = new NormalPostRequest(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                dialog.dismiss();
                try {
                    int status = response.getInt("status");
                    // Status 1 marks the button for the current type, and the server's msg is
                    // shown whatever the status. If status or msg is missing, the exception is
                    // caught after the dialog has already been dismissed.
                    if (status == 1) {
                        updateBindData();
                    }
                    ToastUtil.show(AccountManagement.this, response.getString("msg"));
                } catch (Exception e) {
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
            }
        }, map);
        requestQueue.add(request);
    }

    /**
     * 进行解绑定
     */
    private void requestUnBind() {
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage("请稍候...");
        dialog.show();
        String url = AppConfig.getHostUrl("Member", "unbind");
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", unbindType);
        NormalPostRequest request = new NormalPostRequest(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The unbound UI is applied before msg is read, so a successful response without
                // msg still updates the button.
                if (response.optInt("status") == 1) {
                    updateUnBindData();
                }
                try {
                    ToastUtil.show(AccountManagement.this, response.getString("msg"));
                } catch (Exception e) {
                }
                dialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error only the dialog closes, and the button stays selected.
                dialog.dismiss();
            }
        }, map);
        requestQueue.add(request);
    }

    /**
     * 绑定手机号码-获取验证码并提示输入验证码
     */
    private void requestPhoneCode(String currentPhone) {
        String url = AppConfig.getHostUrl("Member", "send_bind_code");
        Map<String, String> map = new HashMap<String, String>();
        map.put("phone", currentPhone);
        // No progress dialog is shown here. Any response that reaches the listener opens the code
        // dialog without its status being checked, and a network error shows nothing.
        NormalPostRequest request = new NormalPostRequest(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                inputTelNum();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }, map);
        requestQueue.add(request);
    }

    /**
     * 请求绑定手机
     */
    private void requestBindPhone(String currentPhone, String currentCode) {
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage("请稍候...");
        dialog.show();
        String url = AppConfig.getHostUrl("Member", "do_bind_phone");
        Map<String, String> map = new HashMap<String, String>();
        map.put("phone", currentPhone);
        map.put("code", currentCode);
        NormalPostRequest request = new NormalPostRequest(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Unlike requestBind, no msg toast is shown. updateBindData relies on type still
                // being phone, as set by the phone button.
                if (response.optInt("status") == 1) {
                    updateBindData();
                }
                dialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
            }
        }, map);
        requestQueue.add(request);
    }

    /**
     * 绑定手机号码
     */
    private void bindTel() {
        final EditText editText = new EditText(this);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        new AlertDialog.Builder(this).setView(editText).setTitle("请输入手机号").setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The trimmed input is stored before any request is made, so a later
                // updateBindData shows it. Only emptiness is checked: "  " trims to "" and gives
                // the error toast. Choosing cancel leaves currentPhone unchanged.
                currentPhone = editText.getEditableText().toString().trim();
                if (currentPhone != null && currentPhone.length() > 0) {
                    requestPhoneCode(currentPhone);
                } else {
                    ToastUtil.show(AccountManagement.this, "输入的手机号码有误！");
                }
            }
        }).setNegativeButton("取消", null).show();
    }

    /**
     * 输入手机验证码
     */
    private void inputTelNum() {
        final EditText editText = new EditText(this);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        new AlertDialog.Builder(this).setView(editText).setTitle("输入验证码").setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                String currentCode = editText.getEditableText().toString().trim();
                if (currentCode != null && currentCode.length() > 0) {
                    // Sends the code together with the phone number stored by bindTel; an empty
                    // code shows a toast and sends nothing.
                    requestBindPhone(currentPhone, currentCode);
                } else {
                    ToastUtil.show(AccountManagement.this, "输入的验证码有误！");
                }
            }
        }).setNegativeButton("取消", null).show();
    }

    public void onEventMainThread(BindWXEvent event) {
        HashMap<String, String> currentMap = event.getMap();
        // A null or empty event map is ignored. The three known keys are copied into the fields so
        // that updateBindData later uses this type, and the whole map, including any other keys,
        // goes to requestBind.
        if (currentMap != null && currentMap.size() != 0) {
            if (currentMap.containsKey("type")) {
                type = currentMap.get("type");
            }
            if (currentMap.containsKey("type_uid")) {
                type_uid = currentMap.get("type_uid");
            }
            if (currentMap.containsKey(
                    "access_token")) {
                access_token = currentMap.get(
                        "access_token");
            }
            requestBind(currentMap);
        }
    }
}
