/*
 * Password screen with two modes chosen by intent flags: changing a known password (old and new)
 * or resetting a forgotten one (new password entered twice). initData sets the title and hint for
 * the mode and reads the phone and code extras. resetPsw checks the fields and picks the endpoint,
 * and requestFindPassword posts the request; on success it clears the stored token and returns to
 * UserLogin. Both input fields remove spaces as they are typed.
 */
package com.calladex.meta.activate.view;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.calladex.engine.net.volley.RequestQueue;
import com.calladex.engine.net.volley.Response;
import com.calladex.engine.net.volley.VolleyError;
import com.calladex.engine.net.volley.toolbox.NormalPostRequest;
import com.calladex.engine.net.volley.toolbox.Volley;
import com.calladex.meta.R;
import com.calladex.meta.activate.model.Token;
import com.calladex.meta.baseclass.AppActivityManager;
import com.calladex.meta.baseclass.AppConfig;
import com.calladex.meta.baseclass.BaseFragmentActivity;
import com.calladex.meta.utils.SociaxUIUtils;
import com.calladex.meta.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Findpassword extends BaseFragmentActivity {
	private EditText mPsw,mPsw2;
	/**
	 * The phone number and code are taken from the intent and sent with every request, whatever
	 * the mode.
	 */
	private String psw, msCode, msPhone;
	private RequestQueue requestQueue;
	private ProgressDialog dialog;
	/**
	 * resetPsw sets these only when its checks pass. requestFindPassword adds a parameter for each
	 * one that is not null, and the values persist for later attempts within the same activity
	 * instance.
	 */
	private String password,oldPassword,newPassword;
	/**
	 * Change mode is checked before reset mode everywhere, so if both flags are true the screen
	 * behaves as a change-password screen.
	 */
	private boolean isForget,isModifyPassword;
	private TextView mtitle;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resetpassword);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reading the intent here rather than in onCreate repeats the title, hint and extras setup
		// on every resume.
		initData();
	}

	public void initData() {
		Intent intent = getIntent();
		// A flag is read only when its extra is present; a missing extra leaves the field at its
		// previous value, false at first.
		if (intent.hasExtra("isforget")) {
			isForget = intent.getBooleanExtra("isforget", false);
		}
		if (intent.hasExtra("isModifPassword")) {
			isModifyPassword = intent.getBooleanExtra("isModifPassword", false);
		}
		
		if (isModifyPassword) {
			mtitle.setText("修改密码");
			mPsw.setHint("输入旧密码");
		}else if (isForget) {
			mtitle.setText("重置密码");
			mPsw.setHint("输入新密码");
		}
		msCode = getIntent().getStringExtra("code");
		msPhone = getIntent().getStringExtra("phone");

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button1_reset:
			resetPsw();
			break;
		case R.id.img_back:
			finish();
			break;
		}

	}

	public void resetPsw() {

		// Only the first field is length-checked, 6 to 15 characters inclusive. For example, "abc"
		// (3 characters) or a 16-character entry is rejected before either mode is considered. If
		// neither flag is set, a valid length leads to nothing further.
		if (mPsw.getEditableText().toString().length() < 6
				|| mPsw.getEditableText().toString().length() > 15) {
			ToastUtil.show(this, "密码的长度要求在6-15位之间！");
		} else {
			if (isModifyPassword) {
				// In change mode the first field holds the old password and the second the new
				// one. Both must be non-empty and must differ.
				oldPassword = mPsw.getEditableText().toString().trim();
				newPassword = mPsw2.getEditableText().toString().trim();
				if (oldPassword != null && newPassword != null
						&& oldPassword.length() > 0 && newPassword.length() > 0
						&& !oldPassword.equals(newPassword)) {
					requestFindPassword("Member", "changePassword");
				} else {
					ToastUtil.show(this,"输入有误或新密码和旧密码相同，请重新输入");
				}
				
			}else if (isForget) {
				// In reset mode both fields hold the new password and must match exactly after
				// trimming.
				String psw1 = mPsw.getEditableText().toString().trim();
				String psw2 = mPsw2.getEditableText().toString().trim();
				if (psw1 != null && psw2 != null && psw1.length() > 0
						&& psw2.length() > 0 && psw1.equals(psw2)) {
					password = psw1;
					requestFindPassword("Oauth", "changePassword");
				} else {
					Toast.makeText(this, "输入有误或两次密码不相同，请重新输入",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Hides the keyboard attached to the first field whenever the screen is left.
		SociaxUIUtils.hideSoftKeyboard(getApplicationContext(),
				mPsw);
	}

	public void initView() {
		mPsw = (EditText) findViewById(R.id.for_pw);
		mPsw2 = (EditText) findViewById(R.id.for_psw2);
		mtitle = (TextView) findViewById(R.id.title);
		mPsw.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence charSequence,
					int start, int count, int after) {

			}

			// 去掉输入中的空格
			@Override
			public void afterTextChanged(Editable editable) {
				// Removing the spaces calls setText, which fires this watcher again; the second
				// pass finds no space and stops. The cursor is then moved to the end of the
				// shortened text.
				String psw = mPsw.getText().toString();
				if (psw.contains(" ")) {
					psw = psw.replaceAll(" ", "");
					mPsw.setText(psw);
					mPsw.setSelection(mPsw.length());
				}
			}
		});
		mPsw2.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence charSequence,
					int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				// The second field keeps the same rule: spaces are removed as typed and the cursor
				// returns to the end.
				String psw = mPsw2.getText().toString();
				if (psw.contains(" ")) {
					psw = psw.replaceAll(" ", "");
					mPsw2.setText(psw);
					mPsw2.setSelection(mPsw2.length());
				}
			}
		});

	}

	private void requestFindPassword(String mod, String action) {
		// The dialog is created once and reused by later requests from this screen.
		if (dialog == null)
			dialog = new ProgressDialog(this);
		dialog.setMessage("请稍候...");
		
		dialog.show();

		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(this);
		}
		String url = AppConfig.getHostUrl(mod, action);
		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", msPhone);
		params.put("code", msCode);
		if (password != null) {
			// The value sent is read from the first field at send time, and only once the reset
			// path has stored a password.
			params.put("password", mPsw.getEditableText().toString());
		}

		if (newPassword != null) {
			params.put("new_password", newPassword);
		}

		if (oldPassword != null) {
			params.put("old_password", oldPassword);
		}

		NormalPostRequest request = new NormalPostRequest(url,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						dialog.dismiss();
						if (response.has("status")) {
							try {
								int status = response.getInt("status");
								// Status 1 sends the user back to UserLogin and clears the stored
								// token. In change mode, every activity except UserLogin is popped
								// first and the intent carries the isModifyPassword flag.
								if (status == 1) {
									Intent intent = new Intent(
											Findpassword.this,
											UserLogin.class);
									if (isModifyPassword) {
										AppActivityManager.getScreenManager().popAllActivityExceptOne(UserLogin.class);
										intent.putExtra("isModifyPassword", true);
									}
									Token.getInstance().clearAll();
									startActivity(intent);
								}
									// This runs for every status, success included, and shows the
									// server's msg. A reply with no status, or one whose fields
									// can't be read, only closes the dialog.
									ToastUtil.show(Findpassword.this, response.getString("msg"));
							} catch (Exception e) {

							}
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// A network failure closes the dialog and asks the user to check the
						// connection and retry.
						dialog.dismiss();

						ToastUtil.show(Findpassword.this, "检查网络是否连接，请重试");
					}
				}, params);

		requestQueue.add(request);
	}

}
