/*
 * Binds an account from another login platform to a user name and password typed on this screen.
 * initData reads the platform type, platform uid and access token from the intent, and the confirm
 * click checks the three fields before requestOtherPlatformLogin posts everything to the Oauth
 * bind endpoint. On success the returned token, secret and uid go into the Token singleton and the
 * login data, then loginedGoto passes the same values on to PreRegisterActivity and closes this
 * screen. Failures are shown as toasts.
 */
package com.calladex.meta.activate.view;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calladex.engine.net.volley.RequestQueue;
import com.calladex.engine.net.volley.Response;
import com.calladex.engine.net.volley.VolleyError;
import com.calladex.engine.net.volley.toolbox.NormalPostRequest;
import com.calladex.engine.net.volley.toolbox.Volley;
import com.calladex.meta.R;
import com.calladex.meta.activate.model.LoginData;
import com.calladex.meta.activate.model.LoginFail;
import com.calladex.meta.activate.model.LoginSuccess;
import com.calladex.meta.activate.model.Token;
import com.calladex.meta.activate.view.firstlogin.PreRegisterActivity;
import com.calladex.meta.baseclass.AppConfig;
import com.calladex.meta.baseclass.BaseFragmentActivity;
import com.calladex.meta.utils.ToastUtil;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BindRegisterActivity extends BaseFragmentActivity {
	public static final String MOD = "Oauth";
	public static final String ACT_BIND_OTHER_LOGIN = "bind_other_login";

	/**
	 * These platform values come from the launching intent, are sent unchanged with the bind
	 * request, and are forwarded again on success.
	 */
	private String type;
	private String typeUid;
	private String accessToken;
	private EditText name, psw, psw2;
	private int mCount = 0;
	/**
	 * The queue is created on the first request and reused for later taps on the confirm button.
	 */
	private RequestQueue requestQueue = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bindregisteractivity);
		// Both run before any click can arrive, so the edit fields and intent values are set by
		// the time onClick or the request reads them.
		initView();
		initData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.bt_ok:
			// The checks run in order: empty name, then empty first password, then a mismatch
			// between the two password fields. Only when all pass is the request sent, and each
			// failure shows its own toast; lengths are taken as typed, without trimming.
			if (name.getEditableText().toString().length() <= 0) {
				ToastUtil.show(this, "用户名不能为空");
			} else {
				if (psw.getEditableText().length() > 0) {
					if (psw.getEditableText().toString()
							.equals(psw2.getEditableText().toString())) {
						requestOtherPlatformLogin();
					}else{
						ToastUtil.show(this, "密码不统一");
					}
				}else{
					ToastUtil.show(this, "密码不能为空");
				}
			}
			break;
		default:
			break;
		}
	}

	public void initView() {
		((TextView) findViewById(R.id.title)).setText("绑定帐号");
		name = (EditText) findViewById(R.id.ed_name);
		psw = (EditText) findViewById(R.id.ed_psw);
		psw2 = (EditText) findViewById(R.id.ed_psw2);
	}

	private void initData() {
		Intent intent = getIntent();
		type = intent.getStringExtra("type");
		typeUid = intent.getStringExtra("type_uid");
		accessToken = intent.getStringExtra("access_token");
	}

	private void requestOtherPlatformLogin() {
		// Each request gets a new dialog, and both the success and the error listener dismiss it,
		// so it stays up only until a reply or error arrives.
		final ProgressDialog dialog = new ProgressDialog(this);
		dialog.setMessage("请稍候...");
		dialog.show();

		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(this);
		}
		String url = AppConfig.getHostUrl(MOD, ACT_BIND_OTHER_LOGIN);
		Map<String, String> params = new HashMap<String, String>();
		params.put("uname", name.getEditableText().toString());
		params.put("password", psw.getEditableText().toString());
		// A null or empty token is sent as the string "0", so the access_token key is always
		// present.
		if (accessToken != null && accessToken.length() > 0) {
			params.put("access_token", accessToken);
		} else {
			params.put("access_token", "0");
		}
		params.put("type", type);
		params.put("type_uid", typeUid);
		NormalPostRequest request = new NormalPostRequest(url,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						dialog.dismiss();
						Gson gson = new Gson();

						try {

							// A reply with no status, or with a status other than 0 or 1, only
							// dismisses the dialog and leaves the user on this screen.
							if (response.has("status")) {
								int status = response.getInt("status");
								// 不符合条件，返回错误提示
								if (status == 0) {
									// Status 0 is parsed as LoginFail, and its message is shown.
									LoginFail loginFail = gson.fromJson(
											response.toString(), LoginFail.class);
									ToastUtil.show(BindRegisterActivity.this,
											loginFail.getMsg());
								} else if (status == 1) {
									LoginData loginData = new LoginData();
									LoginSuccess loginSuccess = gson.fromJson(
											response.toString(),
											LoginSuccess.class);
									// The token, secret and uid are stored before loginedGoto
									// runs.
									Token.getInstance().saveToken(
											loginSuccess.getOauth_token());
									Token.getInstance().saveTokenSecret(
											loginSuccess.getOauth_token_secret());
									Token.getInstance().saveUid(
											loginSuccess.getUid());
									loginData.saveLoginSuccess(loginSuccess);

									loginedGoto();
								}
							}

						} catch (Exception e) {
							// Any exception from getInt or from Gson parsing lands here and is
							// shown as a parse-failure toast.
							ToastUtil.show(BindRegisterActivity.this, "数据解析失败");

						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// A network error only closes the dialog and shows no message.
						dialog.dismiss();
					}
				}, params);

		requestQueue.add(request);
	}

	public void loginedGoto() {
		// Forwards the typed name and password together with the original platform extras; "from"
		// is always 1030. finish then removes this screen from the back stack.
		Intent intent = new Intent(this, PreRegisterActivity.class);
		intent.putExtra("uname", name.getEditableText().toString());
		intent.putExtra("psw", psw.getEditableText().toString());
		intent.putExtra("from", 1030);
		intent.putExtra("type", type);
		intent.putExtra("type_uid", typeUid);
		intent.putExtra("access_token", accessToken);
		this.startActivity(intent);
		finish();
	}
}
