/*
 * Drives the registration flow for one Activity: it fetches SMS verification codes, hands profile
 * choices to the registration screens through Intent extras, and submits profile data for
 * automatic registration or profile completion. Each instance owns a request queue and a progress
 * dialog built in the constructor. The two submit methods show that dialog, and their response
 * handlers dismiss it. A status of 1 from either submit stores the credentials via Token and
 * LoginData, then calls loginedGoto to open the home screen. Verification-code results reach the
 * caller through GetCodeListener, which must be set before requestVerifyCode.
 */
package com.calladex.meta.activate.model;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.util.Log;

import com.calladex.engine.dataSave.SharedPreferencesUtil;
import com.calladex.engine.net.volley.RequestQueue;
import com.calladex.engine.net.volley.Response;
import com.calladex.engine.net.volley.VolleyError;
import com.calladex.engine.net.volley.toolbox.JsonObjectRequest;
import com.calladex.engine.net.volley.toolbox.NormalPostRequest;
import com.calladex.engine.net.volley.toolbox.Volley;
import com.calladex.meta.activate.view.RegisterActivity;
import com.calladex.meta.activate.view.RegisterUploadUserInfo;
import com.calladex.meta.baseclass.AppActivityManager;
import com.calladex.meta.baseclass.AppConfig;
import com.calladex.meta.home.view.HomeActivity;
import com.calladex.meta.utils.ComperInputMethodManager;
import com.calladex.meta.utils.ToastUtil;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterRequestApi {
    private RequestQueue requestQueue;
    private Activity activity;
    /**
     * Optional callback for requestVerifyCode; when it is null, a failure is only shown as a
     * toast.
     */
    private GetCodeListener mListener;
    // 等待
    ProgressDialog dialog = null;
    /**
     * Counts loginedGoto calls on this instance only. It starts at 0 for each new
     * RegisterRequestApi, so the stored login count is per instance, not a total across instances.
     */
    private int mCount = 0;

    /**
     * Builds the queue and the dialog from the given activity. The activity must therefore be able
     * to show UI before any request method runs, and both submit methods share this one dialog.
     */
    public RegisterRequestApi(Activity activity) {
        this.activity = activity;
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(activity);
        }
        if (dialog == null){
        dialog = new ProgressDialog(activity);
        dialog.setMessage("请稍候...");}
    }
//点击获取验证码
    public void setGetCodeListener(GetCodeListener listener) {
        this.mListener = listener;
    }

    /**
     * Posts the phone number as the form field "phone" to the endpoint named by mod and act. The
     * caller picks the pair, for example REQIST_MOD with REQIST_ACT or REQIST_MOD2 with
     * REQIST_ACT2.
     */
    public void requestVerifyCode(String mod, String act, String account) {
        String url = AppConfig.getHostUrl(mod, act);
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("phone", account);
        NormalPostRequest request = new NormalPostRequest(url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        int status;
                        try {
                            // A reply without an integer status throws JSONException, which is
                            // only printed, so neither listener callback runs.
                            status = response.getInt("status");
                            Log.i("lhz", "" + status);
                            if (status == 1) {
                                if (mListener != null) {
                                    mListener.onSuccess();
                                }
                            } else {
                                // onFailed runs before msg is read. If msg is missing, getString
                                // throws after the callback has already run, and no toast appears.
                                if (mListener != null) {
                                    mListener.onFailed();
                                }
                                String msg = response.getString("msg");
                                ToastUtil.show(activity, msg);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network or parse failures show this toast but never call mListener, so a
                        // caller waiting on onFailed is not notified.
                        ToastUtil.show(activity, "获取验证码失败，请检查手机是否有可用网络。");

                    }
                }, paramsMap);
        requestQueue.add(request);
    }


    /**
     * Opens RegisterUploadUserInfo with is_other_login set to true plus the third-party login
     * fields. Each nullable field is added only when non-null, so the receiver sees a missing
     * extra rather than a null value.
     */
    public void putDataOtherLogin(int flag, String period_cycle, String last_period, String expected_date,String baby_birthday,String type,String type_uid,String access_token,String refresh_token) {
        Intent intent = new Intent(activity, RegisterUploadUserInfo.class);
        intent.putExtra("is_other_login",true);
        // flag is stored as a String here (2 becomes "2"), while putDataToRegsiter stores it as an
        // int, so the two target screens must read it with different getters.
        intent.putExtra("flag", "" + flag);
        if (type!=null) {
            intent.putExtra("type",type);
        }
        if (type_uid!=null) {
            intent.putExtra("type_uid",type_uid);
        }
        if (access_token!=null) {
            intent.putExtra("access_token",access_token);
        }
        if (refresh_token!=null) {
            intent.putExtra("refresh_token",refresh_token);
        }
        // period_cycle is sent only for flag 0, even when it is non-null. The date fields are
        // added whenever they are non-null, whatever the flag.
        if (flag == 0) {
            intent.putExtra("period_cycle", period_cycle);
        }if (last_period != null) {
            intent.putExtra("last_period", last_period);
        }if (expected_date != null) {
            intent.putExtra("expected_date", expected_date);
        }if (baby_birthday != null) {
            intent.putExtra("baby_birthday", baby_birthday);
        }

        activity.startActivity(intent);
    }

    /**
     * Carries the same profile extras as the third-party variant, without the login fields, to
     * RegisterActivity, and keeps flag as an int.
     */
    public void putDataToRegsiter(int flag, String period_cycle, String last_period, String expected_date,String baby_birthday) {

        Intent intent = new Intent(activity, RegisterActivity.class);
        intent.putExtra("flag", flag);
        if (flag == 0) {
            intent.putExtra("period_cycle", period_cycle);
        }if (last_period != null) {
            intent.putExtra("last_period", last_period);
        }if (expected_date != null) {
            intent.putExtra("expected_date", expected_date);
        }if (baby_birthday != null) {
            intent.putExtra("baby_birthday", baby_birthday);
        }

        activity.startActivity(intent);
    }
    /**
     * Sends the profile choices as URL query parameters. On status 1 it stores the returned
     * credentials and goes home; unlike requestAutoRegister, it does not set the KanKan flag.
     */
    public void requestPerfectUserInfo(int flag, String period_cycle, String last_period, String expected_date,String baby_birthday){
        dialog.show();
        String url = AppConfig.getHostUrl(ActivateModAndAct.REQIST_MOD2, ActivateModAndAct.ACT_PERFECT_FLAG);
        StringBuilder stringBuilder = new StringBuilder(url);
            // Values are appended raw after the host URL. For example, flag 1 with only
            // expected_date "E" gives url + "&flag=1&expected_date=E".
            stringBuilder.append("&flag="+flag);
            if (flag == 0) {
                stringBuilder.append("&period_cycle="+period_cycle);
            }if (last_period != null) {
                stringBuilder.append("&last_period="+last_period);
            }if (expected_date != null) {
                stringBuilder.append("&expected_date="+expected_date);
            }if (baby_birthday != null) {
                stringBuilder.append("&baby_birthday="+baby_birthday);
        }
        android.util.Log.d("metaUrl", stringBuilder.toString());
        // Only the URL and the two listeners are passed, so every value the server receives is in
        // the query string built above.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(stringBuilder.toString(),
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // The dialog is dismissed first so it closes whatever the status turns out to
                        // be.
                        dialog.dismiss();
                        Gson gson = new Gson();
                        if (response != null) {
                            int status;
                            // A null response, a missing "status", or a status other than 0 or 1
                            // only dismisses the dialog. Nothing else is shown.
                            if (response.has("status")) {
                                try {
                                    status = response.getInt("status");

                                    if (status == 0) {
                                        // A status 0 reply is mapped onto LoginFail only to read
                                        // its msg for the toast.
                                        LoginFail loginFail = gson.fromJson(response.toString(), LoginFail.class);
                                        ToastUtil.show(activity, loginFail.getMsg());
                                    } else if (status == 1) {
                                        LoginSuccess loginSuccess = gson.fromJson(
                                                response.toString(), LoginSuccess.class);

                                        LoginData loginData = new LoginData();
                                        // Token, secret and UID are written before the full
                                        // LoginSuccess is saved and before loginedGoto, so the
                                        // credentials are stored by the time the home screen
                                        // opens.
                                        Token.getInstance().saveToken(loginSuccess.getOauth_token());
                                        Token.getInstance().saveTokenSecret(
                                                loginSuccess.getOauth_token_secret());
                                        Token.getInstance().saveUid(loginSuccess.getUid());
                                        loginData.saveLoginSuccess(loginSuccess);
                                        // 登录成功后跳转首页
                                        loginedGoto();
                                    }
                                } catch (Exception e) {
                                    // Any exception in this block, whether from getInt, Gson
                                    // mapping or a null field in the success branch, ends the
                                    // handling with a retry toast.
                                    ToastUtil.show(activity, "出了点问题，请重试");
                                }

                            }
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure only dismisses the dialog. No message is shown.
                dialog.dismiss();
            }
        });
        requestQueue.add(jsonObjectRequest);

    }


    /**
     * Registers an account from the profile choices alone. It builds the same query string as
     * requestPerfectUserInfo, but against REQIST_MOD and ACT_AUTO_REGISTER.
     */
    public void requestAutoRegister(int flag, String period_cycle, String last_period, String expected_date,String baby_birthday) {
        dialog.show();
        String url = AppConfig.getHostUrl(ActivateModAndAct.REQIST_MOD, ActivateModAndAct.ACT_AUTO_REGISTER);
        StringBuilder stringBuilder = new StringBuilder(url);
        stringBuilder.append("&flag="+flag);
        if (flag == 0) {
            stringBuilder.append("&period_cycle="+period_cycle);
        }if (last_period != null) {
            stringBuilder.append("&last_period="+last_period);
        }if (expected_date != null) {
            stringBuilder.append("&expected_date="+expected_date);
        }if (baby_birthday != null) {
            stringBuilder.append("&baby_birthday="+baby_birthday);
        }
        android.util.Log.d("metaUrl", stringBuilder.toString());
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(stringBuilder.toString(),
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // Reply handling matches requestPerfectUserInfo, with one extra step on
                        // success.
                        dialog.dismiss();
                        Gson gson = new Gson();
                        if (response != null) {
                            int status;
                            if (response.has("status")) {
                                try {
                                    status = response.getInt("status");

                                    if (status == 0) {
                                        LoginFail loginFail = gson.fromJson(response.toString(), LoginFail.class);
                                        ToastUtil.show(activity, loginFail.getMsg());
                                    } else if (status == 1) {
                                        LoginSuccess loginSuccess = gson.fromJson(
                                                response.toString(), LoginSuccess.class);

                                        LoginData loginData = new LoginData();
                                        Token.getInstance().saveToken(loginSuccess.getOauth_token());
                                        Token.getInstance().saveTokenSecret(
                                                loginSuccess.getOauth_token_secret());
                                        Token.getInstance().saveUid(loginSuccess.getUid());
                                        // Only this path sets the KanKan flag;
                                        // requestPerfectUserInfo leaves the stored value as it
                                        // was.
                                        Token.getInstance().saveIsPrefectKanKan(true);
                                        loginData.saveLoginSuccess(loginSuccess);
                                        // 登录成功后跳转首页
                                        loginedGoto();
                                    }
                                } catch (Exception e) {
                                    ToastUtil.show(activity, "出了点问题，请重试");
                                }

                            }
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // As in the other submit method, a network error closes the dialog without showing
                // any message.
                dialog.dismiss();
            }
        });
        requestQueue.add(jsonObjectRequest);

    }
    /**
     * Records the login count, hides the keyboard, starts HomeActivity, closes the dialog, then
     * calls popAllActivityExceptOne with HomeActivity. The count written is the pre-incremented
     * value, so a new instance stores 1 on its first call and 2 on its second.
     */
    public void loginedGoto() {
        // 存到共享文件中
        SharedPreferencesUtil.put("config", "logingcounts", ++mCount);

        ComperInputMethodManager.hideSoftInput(RegisterRequestApi.this.activity);
        Intent i = new Intent(activity, HomeActivity.class);
        activity.startActivity(i);
        // Both submit handlers have already closed the dialog before reaching here, so this call
        // only matters when loginedGoto is invoked directly.
        if (dialog!=null ){
            dialog.dismiss();
        }
        AppActivityManager.getScreenManager().popAllActivityExceptOne(
                HomeActivity.class);
    }
    /**
     * Callback pair for requestVerifyCode: onSuccess for status 1, onFailed for any other integer
     * status.
     */
    public interface GetCodeListener {
        public void onSuccess();

        public void onFailed();

    }

}
