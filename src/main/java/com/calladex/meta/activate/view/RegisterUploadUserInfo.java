/*
 * Collects a nickname, a password and, for ordinary sign-up, a cropped avatar, then posts them to
 * a registration endpoint along with the phone number, code and profile extras from the launching
 * intent. Picking and cropping flow through onActivityResult, which stores the cropped bitmap and
 * its path in registerInfo. onTextChanged and onActivityResult decide when the next-step button is
 * enabled. register fills the remaining registerInfo slots and calls requestRegister, or
 * requestOtherRegister when the intent marks a third-party login. Both pass the server's JSON text
 * to the main-thread handler, whose success branch saves token and login data and opens
 * HomeActivity.
 */
package com.calladex.meta.activate.view;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.calladex.engine.dataSave.SharedPreferencesUtil;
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
import com.calladex.meta.background.net.FormFile;
import com.calladex.meta.background.net.FormPost;
import com.calladex.meta.baseclass.AppActivityManager;
import com.calladex.meta.baseclass.AppConfig;
import com.calladex.meta.baseclass.BaseFragmentActivity;
import com.calladex.meta.home.view.HomeActivity;
import com.calladex.meta.utils.ComperInputMethodManager;
import com.calladex.meta.utils.Compress;
import com.calladex.meta.utils.SelectImageListener;
import com.calladex.meta.utils.ToastUtil;
import com.google.gson.Gson;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implements TextWatcher so that the name and password fields share one onTextChanged check for
 * the next-step button.
 */
public class RegisterUploadUserInfo extends BaseFragmentActivity implements TextWatcher{
	private RadioGroup rgSex;
	private Button bt_next_step;
	private ImageView imgBack;
	private ImageView tv_face;
	private TextView tv_uploadFace;
	private TextView title;
	private EditText ed_name;
	private EditText ed_pwd;
	private LinearLayout ll_uploadFace;
	private SelectImageListener changeListener;
	/**
	 * Set to true once any activity result leaves btp non-null; onTextChanged requires it only
	 * when isOtherLogin is false.
	 */
	private boolean hasImage = false;
	/**
	 * The three request codes onActivityResult tells apart: camera capture, gallery pick and crop.
	 */
	public final int CAMERA_IMAGE = 1;
	public final int LOCAL_IMAGE = 2;
	public final int ZOOM_IMAGE = 3;
	/**
	 * Slot layout: 0 trimmed name, 1 code, 2 password, 3 phone, 4 avatar bitmap, 5 avatar file
	 * path; slots 1 and 3 stay null when the intent lacks those extras.
	 */
	private Object[] registerInfo = new Object[6];
	private String phone = null;
	private String code = null;
	private String sex;
	/**
	 * Latest picked or cropped avatar; onDestroy recycles it.
	 */
	Bitmap btp = null;
	private android.app.ProgressDialog dialog = null;
	private RequestQueue requestQueue;
	/**
	 * Stays false unless the intent carries "is_other_login"; when true the avatar row is hidden
	 * and no image is required.
	 */
	private boolean isOtherLogin;
	/**
	 * Starts at 0 for each new instance, so a single loginedGoto call stores 1.
	 */
	private int mCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activate_upload_userinfo);
		// initView must run first: initData hides ll_uploadFace and initListener attaches
		// listeners to the views it finds.
		initView();
		initData();
		initListener();
	}

	private void initView() {
		title = (TextView) findViewById(R.id.title);
		title.setText("完善资料");
		rgSex = (RadioGroup) findViewById(R.id.RadioGroup01);
		bt_next_step = (Button) findViewById(R.id.bt_next_step);
		rgSex.setVisibility(View.GONE);
		changeListener = new SelectImageListener(this, tv_uploadFace);
		// The layout must check one radio button by default, because getCheckedRadioButtonId
		// returns -1 when none is checked.
		sex = ((RadioButton) findViewById(rgSex.getCheckedRadioButtonId()))
				.getTag().toString();
		rgSex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// 获取变更后的选中项的ID
				sex = ((RadioButton) findViewById(checkedId)).getTag()
						.toString();
			}
		});
		ed_name = (EditText) findViewById(R.id.ed_name);
		ed_pwd = (EditText) findViewById(R.id.ed_password);
		tv_face = (ImageView) this.findViewById(R.id.tv_face);
		ll_uploadFace = (LinearLayout) findViewById(R.id.ll_uploadFace);
		ed_name.addTextChangedListener(this);
		ed_pwd.addTextChangedListener(this);
		tv_uploadFace = (TextView) findViewById(R.id.tv_uploadFace);

		imgBack = (ImageView) findViewById(R.id.img_back);
	}

	private void initData() {
		// The null guards let a repeated call reuse the existing queue and dialog instead of
		// creating new ones.
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(this);
		}
		if (dialog == null) {
			dialog = new ProgressDialog(this);
		}
		Intent intent = getIntent();
		if (intent.hasExtra("phone")) {
			phone = intent.getStringExtra("phone");
		}
		if (intent.hasExtra("code")) {
			code = intent.getStringExtra("code");
		}
		if (intent.hasExtra("is_other_login")) {
			isOtherLogin = intent.getBooleanExtra("is_other_login", false);
		}
		if (isOtherLogin) {
			ll_uploadFace.setVisibility(View.GONE);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are ignored entirely, so btp and the button keep their previous state.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case CAMERA_IMAGE:
				try {
					// Starts cropping the captured photo from the Uri the listener holds; any
					// exception is swallowed and the screen stays unchanged.
					changeListener.startPhotoZoom(changeListener.getImageUri());
					break;
				} catch (Exception e) {
				}
				break;
			case LOCAL_IMAGE:
				// checkImage decodes a compressed bitmap and records its path; cropping starts
				// only when decoding succeeded.
				btp = checkImage(data);
				if (btp != null) {
					changeListener.startPhotoZoom(data.getData());
				}

				break;
			case ZOOM_IMAGE:
				if (data != null) {
					Bundle extras = data.getExtras();
					if (extras != null) {
						// The crop result arrives as a bitmap under the "data" extra; it replaces
						// btp and is stored for upload by loadFaceThread.
						btp = (Bitmap) extras.getParcelable("data");
						tv_face.setImageBitmap(btp);
						tv_uploadFace.setText("重新上传");

						loadFaceThread();

					}
				}
				break;
			default:
				break;
			}
			// This is needed because onTextChanged fires only on edits, so an image chosen after
			// typing must enable the button here; this block never disables it.
			if (btp != null) {
				hasImage = true;
				if (ed_name.getText().toString().trim().length() > 0
						&& ed_pwd.getText().toString().trim().length() > 0) {
					bt_next_step.setEnabled(true);
				}
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Resolves the content Uri to a file path and decodes a compressed bitmap from it, recording
	 * the path on the listener only when decoding succeeded. On failure it logs and returns null;
	 * newHeader always mirrors the last result.
	 */
	private Bitmap checkImage(Intent data) {
		if (changeListener == null)
			changeListener = new SelectImageListener(this, tv_uploadFace);
		Bitmap bitmap = null;
		try {
			Uri originalUri = data.getData();
			String imagePath = getRealPathFromURI(originalUri);
			Log.d("yzh", "imagePath" + imagePath);
			bitmap = Compress.compressPicToBitmap(new File(imagePath));
			if (bitmap != null) {
				changeListener.setImagePath(imagePath);
			}
		} catch (Exception e) {
			Log.e("checkImage", e.getMessage());
		} finally {
			newHeader = bitmap;
		}
		return newHeader;
	}

	private Bitmap newHeader;

	/**
	 * Reads the DATA column of the first row returned for the Uri. A null cursor throws, so the
	 * return value is always the column value, never the Uri string it starts with.
	 */
	private String getRealPathFromURI(Uri contentUri) {
		String res = contentUri.toString();
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(contentUri, proj, null, null, null);
		if (cursor == null) {
			throw new NullPointerException("reader file field");
		}
		if (cursor != null) {
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			res = cursor.getString(column_index);
			try {
				// Managed cursors are closed here only below API 14; on later versions the
				// activity is left to manage them.
				if (Integer.parseInt(Build.VERSION.SDK) < 14)
					cursor.close();
			} catch (Exception e) {
			}
		}
		return res;

	}

	// Keeps the chosen avatar and its path for the registration request
	private void loadFaceThread() {
		registerInfo[4] = btp;
		registerInfo[5] = changeListener.getImagePath();
	}

	// Hides the progress dialog and tells the user on the main thread that the request failed
	private void notifyRequestFailed() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (dialog != null) {
					dialog.hide();
				}
				ToastUtil.show(RegisterUploadUserInfo.this, "网络异常，请重试");
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The dialog is created in initData, so it exists here; dismissing it keeps its window
		// from outliving the activity.
		if (btp != null) {
			btp.recycle();
		}
		dialog.dismiss();
	}

	private void register() {
		// Only the emptiness check trims the password; slot 2 stores it untrimmed, so surrounding
		// spaces are sent, while the name is sent trimmed.
		if (ed_name.getText().toString().trim().length() == 0
				|| ed_pwd.getText().toString().trim().length() == 0) {
			Toast.makeText(getApplicationContext(), "昵称或密码不能为空",
					Toast.LENGTH_SHORT).show();
			return;
		}
		registerInfo[0] = ed_name.getText().toString().trim();
		if (code != null) {
			registerInfo[1] = code.trim();
		}
		registerInfo[2] = ed_pwd.getText().toString();

		if (phone != null) {
			registerInfo[3] = phone.trim();
		}
		try {
			// The third-party path skips the avatar check; the ordinary path needs both a bitmap
			// and the stored path, and otherwise shows a prompt and sends nothing.
			if (isOtherLogin) {
				requestOtherRegister(registerInfo);

			} else {
				if (btp == null || registerInfo[5] == null) {
					ToastUtil.show(this, "请上传头像");
					return;
				}

				requestRegister(registerInfo);
			}

		} catch (Exception e) {
			// Failures while building the request are only printed.
			e.printStackTrace();
		}

	}

	private void initListener() {
		ll_uploadFace.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The item clicks go to changeListener, which starts the camera or gallery flow
				// whose results come back to onActivityResult.
				new AlertDialog.Builder(RegisterUploadUserInfo.this)
						.setTitle("选择头像").setItems(R.array.camera, changeListener)
						.show();
			}
		});
		bt_next_step.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				register();
			}
		});
		imgBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RegisterUploadUserInfo.this.finish();
			}
		});
	}

	/**
	 * Builds the form fields from optional intent extras, then from registerInfo slots 3, 0, 2 and
	 * 1 as login, uname, password and code, leaving out any null value.
	 */
	public void requestRegister(Object objdata) throws Exception {
		dialog.show();
		dialog.setMessage("请稍候...");
		final String url = AppConfig.getHostUrl("Oauth", "register");
		Log.d("metaUrl", url);
		final Map<String, String> data = new HashMap<String, String>();
		Intent intentall = getIntent();
		String flag = null;
		String period_cycle = null;
		String last_period = null;
		String expected_date = null;
		String baby_birthday = null;
		if (intentall.hasExtra("flag")) {

			flag = intentall.getStringExtra("flag");
		}
		if (intentall.hasExtra("period_cycle")) {
			period_cycle = intentall.getStringExtra("period_cycle");
		}
		if (intentall.hasExtra("last_period")) {
			last_period = intentall.getStringExtra("last_period");
		}
		if (intentall.hasExtra("expected_date")) {
			expected_date = intentall.getStringExtra("expected_date");
		}
		if (intentall.hasExtra("baby_birthday")) {
			baby_birthday = intentall.getStringExtra("baby_birthday");
		}
		// For example, flag "-1" is left out, while flag "2" is sent as flag=2.
		if (flag != null && !"-1".equals(flag)) {
			data.put("flag", flag);
		}
		if (period_cycle != null) {
			data.put("period_cycle", period_cycle);
		}
		if (last_period != null) {
			data.put("last_period", last_period);
		}
		if (expected_date != null) {
			data.put("expected_date", expected_date);
		}
		if (baby_birthday != null) {
			data.put("baby_birthday", baby_birthday);
		}

		// objdata must be the registerInfo array; the casts rely on its slot layout.
		Object[] re = (Object[]) objdata;
		String login = (String) re[3];
		String password = (String) re[2];

		if (login != null) {
			data.put("login", login);
		}
		if ((String) re[0] != null) {
			data.put("uname", (String) re[0]);
		}
		if (password != null) {
			data.put("password", password);
		}
		if ((String) re[1] != null) {
			data.put("code", (String) re[1]);
		}
		Log.d("mateData", data.keySet().toString());

		final Bitmap picBitMap = (Bitmap) re[4];
		String imagePath = (String) re[5];

		// The request is sent only when an avatar path exists. It goes as a multipart field "pic"
		// on a background thread. The reply is posted to the handler as 288 so it is parsed on the
		// main thread, and a failed post hides the dialog and shows a message.
		if (imagePath != null) {
			final File file = new File(imagePath);
			new Thread(new Runnable() {
				@Override
				public void run() {
					// The uploaded bytes come from compressing the file at the stored path again,
					// not from the cropped bitmap in slot 4.
					FormFile formfile = new FormFile(
							Compress.compressPic(file), file.getName(), "pic",
							"application/octet-stream");
					try {
						String r = FormPost.post(url, data, formfile);
						Message message = handler.obtainMessage();
						message.what = 288;
						message.obj = r;
						handler.sendMessage(message);
					} catch (Exception e) {
						e.printStackTrace();
						notifyRequestFailed();
					}
				}
			}).start();

		}

	}

	/**
	 * Binds a third-party account: it adds type, type_uid, access_token and refresh_token from the
	 * intent, plus uname and password, but no login or code. Without an avatar path it posts the
	 * plain form through the request queue.
	 */
	public void requestOtherRegister(Object objdata) throws Exception {
		dialog.show();
		dialog.setMessage("请稍候...");
		final String url = AppConfig.getHostUrl("Oauth", "bind_other_login");
		Log.d("metaUrl", url);
		final Map<String, String> data = new HashMap<String, String>();
		Intent intentall = getIntent();
		String flag = null;
		String period_cycle = null;
		String last_period = null;
		String expected_date = null;
		String baby_birthday = null;
		if (intentall.hasExtra("type")) {
			String type = intentall.getStringExtra("type");
			if (type != null) {
				data.put("type", type);

			}
		}

		if (intentall.hasExtra("type_uid")) {
			String type_uid = intentall.getStringExtra("type_uid");
			if (type_uid != null) {
				data.put("type_uid", type_uid);
			}
		}

		if (intentall.hasExtra("access_token")) {
			String access_token = intentall.getStringExtra("access_token");
			if (access_token != null) {
				data.put("access_token", access_token);
			}
		}

		if (intentall.hasExtra("refresh_token")) {
			String refresh_token = intentall.getStringExtra("refresh_token");
			if (refresh_token != null) {
				data.put("refresh_token", refresh_token);
			}
		}

		if (intentall.hasExtra("flag")) {

			flag = intentall.getStringExtra("flag");
		}
		if (intentall.hasExtra("period_cycle")) {
			period_cycle = intentall.getStringExtra("period_cycle");
		}
		if (intentall.hasExtra("last_period")) {
			last_period = intentall.getStringExtra("last_period");
		}
		if (intentall.hasExtra("expected_date")) {
			expected_date = intentall.getStringExtra("expected_date");
		}
		if (intentall.hasExtra("baby_birthday")) {
			baby_birthday = intentall.getStringExtra("baby_birthday");
		}
		if (flag != null && !"-1".equals(flag)) {
			data.put("flag", flag);
		}
		if (period_cycle != null) {
			data.put("period_cycle", period_cycle);
		}
		if (last_period != null) {
			data.put("last_period", last_period);
		}
		if (expected_date != null) {
			data.put("expected_date", expected_date);
		}
		if (baby_birthday != null) {
			data.put("baby_birthday", baby_birthday);
		}
		Object[] re = (Object[]) objdata;
		String password = (String) re[2];

		if ((String) re[0] != null) {
			data.put("uname", (String) re[0]);
		}

		if (password != null) {
			data.put("password", password);
		}
		Log.d("mateData", data.keySet().toString());

		String imagePath = (String) re[5];

		if (imagePath != null) {
			final File file = new File(imagePath);
			new Thread(new Runnable() {
				@Override
				public void run() {
					FormFile formfile = new FormFile(
							Compress.compressPic(file), file.getName(), "pic",
							"application/octet-stream");
					try {
						String r = FormPost.post(url, data, formfile);
						Message message = handler.obtainMessage();
						message.what = 288;
						message.obj = r;
						handler.sendMessage(message);
					} catch (Exception e) {
						e.printStackTrace();
						notifyRequestFailed();
					}
				}
			}).start();

		} else {
			NormalPostRequest request = new NormalPostRequest(url,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							Message message = handler.obtainMessage();
							message.what = 288;
							// The JSON is turned back into text because the handler's 288 case
							// parses a string, so both paths share one parser.
							message.obj = response.toString();
							handler.sendMessage(message);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							notifyRequestFailed();
						}
					}, data);

			requestQueue.add(request);
		}

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// With a third-party login the button needs only non-blank name and password; otherwise a
		// chosen image is also required.
		if (isOtherLogin) {
			if (ed_name.getText().toString().trim().length() > 0
					&& ed_pwd.getText().toString().trim().length() > 0) {
				bt_next_step.setEnabled(true);
			} else {
				bt_next_step.setEnabled(false);
			}
		} else {
			if (hasImage && ed_name.getText().toString().trim().length() > 0
					&& ed_pwd.getText().toString().trim().length() > 0) {
				bt_next_step.setEnabled(true);
			} else {
				bt_next_step.setEnabled(false);
			}
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}

	/**
	 * Created as a field on the main thread, so handleMessage runs on the main thread. Case 288
	 * reads "status": 0 shows the server's message, 1 saves the credentials and moves on, and any
	 * other status only hides the dialog. Parse errors are printed.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 281:
				if (dialog != null) {
					dialog.hide();
				}
				break;
			case 288: {
				String jdata = (String) msg.obj;
				dialog.hide();
				Gson gson = new Gson();
				JSONObject json;
				try {
					json = new JSONObject(jdata);
					int status = json.getInt("status");
					if (status == 0) {
						LoginFail loginFail = gson.fromJson(jdata,
								LoginFail.class);
						ToastUtil.show(RegisterUploadUserInfo.this,
								loginFail.getMsg());
					} else if (status == 1) {
						LoginSuccess loginSuccess = gson.fromJson(jdata,
								LoginSuccess.class);
						LoginData saveloginData = new LoginData();

						// Token, secret and uid are saved before loginedGoto so the next screen
						// starts with stored credentials.
						Token.getInstance().saveToken(
								loginSuccess.getOauth_token());
						Token.getInstance().saveTokenSecret(
								loginSuccess.getOauth_token_secret());
						Token.getInstance().saveUid(loginSuccess.getUid());
						saveloginData.saveLoginSuccess(loginSuccess);
						loginedGoto();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			}
			}

		}
	};

	/**
	 * Records the login count under "config", hides the soft keyboard, starts HomeActivity, and
	 * then calls popAllActivityExceptOne with HomeActivity.
	 */
	public void loginedGoto() {
		mCount++;
		SharedPreferencesUtil.put("config","logingcounts",mCount);
		ComperInputMethodManager.hideSoftInput(this);
		Intent intent = new Intent(this, HomeActivity.class);
		startActivity(intent);
		AppActivityManager.getScreenManager().popAllActivityExceptOne(
				HomeActivity.class);
	}
}
