/*
 * Receives callbacks from the WeChat SDK. A successful authorization is turned into an OAuth token
 * request, and any other response, such as a share result, is reported with a toast. initData
 * creates the API object and hands it the launching intent, and onNewIntent does the same for
 * later intents; the SDK then calls onResp. For the token request, the authorization code is
 * posted with the app id and secret to the access-token endpoint. The openid and access token from
 * the reply, or nulls on failure, go out on the event bus as a bind or login event, depending on
 * whether a user is logged in.
 */
package com.calladex.meta.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.calladex.engine.dataSave.SharedPreferencesUtil;
import com.calladex.engine.net.volley.RequestQueue;
import com.calladex.engine.net.volley.Response;
import com.calladex.engine.net.volley.VolleyError;
import com.calladex.engine.net.volley.toolbox.NormalPostRequest;
import com.calladex.engine.net.volley.toolbox.Volley;
import com.calladex.meta.activate.model.Token;
import com.calladex.meta.activate.model.WXLoginEvent;
import com.calladex.meta.baseclass.BaseFragmentActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class WXEntryActivity extends BaseFragmentActivity implements
        IWXAPIEventHandler {

    public static final String TAG = "WXEntryActivity";
    public static final String TENCENT_TYPE = "weixin";
    /**
     * Filled from the token response; only type, access_token and type_uid are passed on.
     */
    private String type_uid, access_token, refresh_token;
    private String type;
    private int expires_in;
    private String is_login = "0";
    public IWXAPI api;
    private int mCount;
    /**
     * Created on the first successful authorization and stopped and cleared by whichever callback
     * ends its request.
     */
    private RequestQueue requestQueue;
    public static final String WXKEY = "YOUR_WECHAT_APP_ID";//全局应用关键key
    public static final String AppSecret = "YOUR_WECHAT_APP_SECRET";
    /**
     * OAuth endpoint that exchanges an authorization code for tokens; used with the params built
     * in onResp.
     */
    String Path = "https://api.weixin.qq.com/sns/oauth2/access_token?";
    String RefressPath = "https://api.weixin.qq.com/sns/oauth2/refresh_token? ";
    public static int doWhat = 1032;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        initData();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so getIntent returns it, then lets the SDK parse it, which calls
        // back onReq or onResp on this activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        Log.d(TAG, "BaseReq");
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.d("yzh", "resp" + resp.errCode);

        // Only authorization replies carry a code; every other response type is handled below as a
        // share or other operation result.
        if (resp instanceof SendAuth.Resp) {
            SendAuth.Resp newResp = (SendAuth.Resp) resp;
            switch (resp.errCode) {
                // Any authorization error code, a cancel included, falls to default and only
                // finishes the activity.
                case BaseResp.ErrCode.ERR_OK:

                    Map<String, String> params = new HashMap<String, String>();
                    params.put("appid", WXKEY);
                    params.put("secret", AppSecret);
                    params.put("code", newResp.code);
                    // authorization_code is the OAuth 2.0 grant that trades a one-time code for an
                    // access token.
                    params.put("grant_type", "authorization_code");
                    // One queue is created lazily and stopped once its request completes.
                    if (requestQueue == null) {
                        requestQueue = Volley.newRequestQueue(getApplicationContext());
                    }
                    // Held in a final local so each callback stops exactly the queue it used, and
                    // clears the field only if no newer queue has replaced it.
                    final RequestQueue queue = requestQueue;
                    NormalPostRequest jsonRequest = new NormalPostRequest(
                            Path, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject result) {
                            queue.stop();
                            if (requestQueue == queue) {
                                requestQueue = null;
                            }
                            try {
                                type = TENCENT_TYPE;
                                // Each field is copied only when its key is present, so a missing
                                // key keeps the value from any earlier response on this instance.
                                if (result.has("openid")) {
                                    type_uid = result.getString("openid");
                                }
                                if (result.has("access_token")) {
                                    access_token = result
                                            .getString("access_token");
                                }
                                if (result.has("refresh_token")) {
                                    refresh_token = result
                                            .getString("refresh_token");
                                }
                                if (result.has("expires_in")) {
                                    expires_in = result.getInt("expires_in");
                                }
                                // 如果isHasLogin(),提供给绑定接口
                                if (Token.getInstance().isHasLogin()) {
                                    is_login = "1";
                                }


                                // Only type, access token and openid (as type_uid) are forwarded;
                                // refresh token and expiry stay in the fields.
                                HashMap<String, String> map = new HashMap<>();

                                map.put("type", type);
                                map.put("access_token", access_token);
                                map.put("type_uid", type_uid);

                                postResult(map);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            queue.stop();
                            if (requestQueue == queue) {
                                requestQueue = null;
                            }
                            Log.e(TAG, "access token request failed", error);
                            // On a network or server error an event is still posted, with null
                            // token and uid, so listeners can tell the exchange failed.
                            HashMap<String, String> map = new HashMap<>();
                            map.put("type", TENCENT_TYPE);
                            map.put("access_token", null);
                            map.put("type_uid", null);
                            postResult(map);
                        }
                    }, params);

                    // Adding the request starts it asynchronously; onResp goes on to finish()
                    // without waiting for the reply.
                    requestQueue.add(jsonRequest);
                    break;
                default:
                    break;
            }
        } else { // 以下是分享返回的处理
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    Toast.makeText(this, "操作成功", Toast.LENGTH_SHORT).show();
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    Toast.makeText(this, "取消操作", Toast.LENGTH_SHORT).show();
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    Toast.makeText(this, "操作错误", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    Toast.makeText(this, "未知原因", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
        // Runs for every response; for authorization the activity finishes before the token reply
        // arrives, and the request's callbacks still post through the static postResult.
        finish();
    }

    /**
     * Static, so it needs no live activity; the login check picks BindWXEvent or WXLoginEvent, and
     * both carry the same map.
     */
    private static void postResult(HashMap<String, String> map) {
        if (Token.getInstance().isHasLogin()) {
            BindWXEvent bindWXEvent = new BindWXEvent();
            bindWXEvent.setMap(map);
            EventBus.getDefault().post(bindWXEvent);

        } else {
            WXLoginEvent wxLoginEvent = new WXLoginEvent();
            wxLoginEvent.setMap(map);
            EventBus.getDefault().post(wxLoginEvent);
        }
    }

    public void onClick(View v) {

    }

    public void initData() {
        // Created before handleIntent, which needs it; onNewIntent reuses this instance.
        api = WXAPIFactory.createWXAPI(this, WXKEY, false);
        api.handleIntent(getIntent(), this);

        // Reads a stored counter, defaulting to 0 when none is saved.
        mCount = SharedPreferencesUtil.get("config", "logingcounts", 0, Integer.class);
    }

}
