package com.calladex.meta.utils;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.Log;
import android.widget.EditText;
import android.widget.TextView;

import com.calladex.engine.net.volley.RequestQueue;
import com.calladex.engine.net.volley.Response;
import com.calladex.engine.net.volley.VolleyError;
import com.calladex.engine.net.volley.toolbox.NormalPostRequest;
import com.calladex.engine.net.volley.toolbox.Volley;
import com.calladex.meta.baseclass.AppConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Checks the phone number typed in and asks the server for an SMS code (POST phone to the
 * mod/act given). While a code is on its way the button is disabled and counts down
 * COUNT_DOWN seconds; a refusal or a network error gives the button back at once.
 */
public class FunctionVerifyCode {
	private static final String TAG = "FunctionVerifyCode";
	private static final int COUNT_DOWN = 60;
	private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");

	private Context context;
	private EditText ed_phone;
	private EditText ed_verifycode;
	private TextView tv_getVerify;
	/** Whether the code was already confirmed by the server, as the caller passed it. */
	private boolean isVerifySuccess;
	private RequestQueue requestQueue;
	private CountDownTimer timer;

	/**
	 * For sending a code: tv_getVerify is the button that starts the request and shows the count.
	 */
	public FunctionVerifyCode(Context context, EditText ed_phone, TextView tv_getVerify) {
		this.context = context;
		this.ed_phone = ed_phone;
		this.tv_getVerify = tv_getVerify;
	}

	/**
	 * For checking the phone number before the typed code is sent on.
	 */
	public FunctionVerifyCode(EditText ed_phone, EditText ed_verifycode, boolean isVerifySuccess,
			Context context) {
		this.context = context;
		this.ed_phone = ed_phone;
		this.ed_verifycode = ed_verifycode;
		this.isVerifySuccess = isVerifySuccess;
	}

	/**
	 * True for an 11-digit mobile number starting with 1; otherwise a toast says what is wrong.
	 */
	public boolean checkPhoneNumber() {
		String phone = ed_phone.getText().toString().trim();
		if (phone.length() == 0) {
			ToastUtil.show(context, "请输入手机号码");
			return false;
		}
		if (!PHONE.matcher(phone).matches()) {
			ToastUtil.show(context, "请输入正确的手机号码");
			return false;
		}
		return true;
	}

	/**
	 * Posts the phone number to mod/act (Oauth/sendRegisterSMS, Oauth/sendFindPasswordSMS,
	 * Member/sendModifyPasswordSMS or Member/send_bind_code) and counts down on the button.
	 * status 1 keeps the count running; any other answer toasts the server's msg and gives the
	 * button back.
	 */
	public void getRegisterVerify(String mod, String act) {
		String phone = ed_phone.getText().toString().trim();
		startCountDown();
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(context);
		}
		String url = AppConfig.getHostUrl(mod, act);
		Map<String, String> map = new HashMap<String, String>();
		map.put("phone", phone);
		NormalPostRequest request = new NormalPostRequest(url,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						int status = response.optInt("status", 0);
						String msg = response.optString("msg", "");
						Log.d(TAG, "status=" + status + " msg=" + msg);
						if (status == 1) {
							ToastUtil.show(context, msg.length() > 0 ? msg : "验证码已发送");
						} else {
							stopCountDown();
							ToastUtil.show(context, msg.length() > 0 ? msg : "获取验证码失败");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						stopCountDown();
						ToastUtil.show(context, "获取验证码失败，请检查手机是否有可用网络。");
					}
				}, map);
		requestQueue.add(request);
	}

	private void startCountDown() {
		if (tv_getVerify == null) {
			return;
		}
		tv_getVerify.setEnabled(false);
		tv_getVerify.setText(COUNT_DOWN + "秒后重新获取");
		timer = new CountDownTimer(COUNT_DOWN * 1000L, 1000L) {
			@Override
			public void onTick(long millisUntilFinished) {
				tv_getVerify.setText((millisUntilFinished + 999) / 1000 + "秒后重新获取");
			}

			@Override
			public void onFinish() {
				tv_getVerify.setEnabled(true);
				tv_getVerify.setText("重新获取");
			}
		};
		timer.start();
	}

	private void stopCountDown() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (tv_getVerify != null) {
			tv_getVerify.setEnabled(true);
			tv_getVerify.setText("获取验证码");
		}
	}
}
