/*
 * Collects a name, a verification code, a password and a phone number to complete a user's
 * profile, optionally with a new avatar, and posts them to the Member/perfect_base endpoint. The
 * avatar comes from the camera or the gallery through SelectImageListener; the results come back
 * in onActivityResult, which keeps the bitmap in btp and the chosen file path in the listener.
 * Tapping the confirm image checks that every field is filled, checkVerifyCode packs the values
 * into registerInfo, and requestPrefectBase sends them. With an image path it sends a multipart
 * upload on a worker thread; without one it sends a Volley form post. Both routes end in
 * saveUploadSuccess, which on status 1 calls saveIsPrefectKanKan(false), refreshes the cached user
 * info and closes the screen.
 */
package com.calladex.meta.userInfo.view;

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
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calladex.engine.image.RecyclingImageView;
import com.calladex.engine.image.RoundImageLoader;
import com.calladex.engine.net.volley.RequestQueue;
import com.calladex.engine.net.volley.Response;
import com.calladex.engine.net.volley.VolleyError;
import com.calladex.engine.net.volley.toolbox.NormalPostRequest;
import com.calladex.engine.net.volley.toolbox.Volley;
import com.calladex.meta.R;
import com.calladex.meta.activate.model.Token;
import com.calladex.meta.background.net.FormFile;
import com.calladex.meta.background.net.FormPost;
import com.calladex.meta.baseclass.AppConfig;
import com.calladex.meta.baseclass.BaseFragmentActivity;
import com.calladex.meta.userInfo.model.RequestUserInfoBackground;
import com.calladex.meta.userInfo.model.UserInfo;
import com.calladex.meta.utils.Compress;
import com.calladex.meta.utils.FunctionVerifyCode;
import com.calladex.meta.utils.SelectImageListener;
import com.calladex.meta.utils.ToastUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Perfectpersonaldata extends BaseFragmentActivity{
	private EditText ed_name,ed_verifycode,ed_pwd,ed_phone;
	private TextView getcode;
	private TextView title;
	private ImageView img;
	private TextView tv_uploadFace;
	private RelativeLayout rl_upload_head;
	private RecyclingImageView header;
	/**
	 * Slot order is fixed: 0 name, 1 code, 2 password, 3 phone, 4 btp, 5 image path.
	 * requestPrefectBase reads the slots by index, so the two places must stay in step.
	 */
	private Object[] registerInfo = new Object[6];
	private RequestQueue requestQueue;
	private SelectImageListener changeListener;
	private UserInfo userInfo = null;
	/**
	 * Holds the latest bitmap, taken either from the compressed gallery file or from the crop
	 * result.
	 */
	Bitmap btp = null;
	private ProgressDialog dialog = null;
	/**
	 * The handler is created with the activity on its thread, so the upload worker hands its
	 * results back here. Only what == 0x120 is handled, carrying the raw response string from
	 * FormPost; any other code is ignored.
	 */
	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case 0x120:
				String stringResult = (String) msg.obj;
				saveUploadSuccess(stringResult);
				break;
			}
		}
		
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.perfectpersonaldata);
		initView();
		initData();
		setData();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// Both the avatar label and the header row open the same picker dialog, whose item clicks
		// go to changeListener.
		case R.id.tv_uploadFace:
		case R.id.rl_upload_head:
			new AlertDialog.Builder(this)
			.setTitle("选择头像")
			.setItems(R.array.camera, changeListener)
			.show();
			break;
		case R.id.img_back:
			finish();
			break;
		case R.id.img_right:
			// Each field must be non-blank after trimming before verification starts; otherwise
			// only a toast appears and nothing is sent.
			if(ed_name.getText().toString().trim().length()>0
			  &&ed_verifycode.getText().toString().trim().length()>0
			  &&ed_pwd.getText().toString().trim().length()>0
			  &&ed_phone.getText().toString().trim().length()>0){
				checkVerifyCode();
			}else {
              ToastUtil.show(this, "所有信息都是必填");
			}
			//上传用户多种信息
			break;
		case R.id.getcode:
			sendCode();
			break;
		}
	}
	FunctionVerifyCode verify;
	/**
	 * A new FunctionVerifyCode bound to the phone field and the getcode view is built on every
	 * tap. The bind code is requested only when the phone number passes its check.
	 */
	public void sendCode(){
		verify = new FunctionVerifyCode(this, ed_phone, getcode);
		if(verify.checkPhoneNumber()){
			verify.getRegisterVerify("Member", "send_bind_code");
		}
	}
	public void initView(){
		getcode  = (TextView) findViewById(R.id.getcode);
		ed_name  = (EditText) findViewById(R.id.user_name);
		ed_pwd   = (EditText) findViewById(R.id.user_psw);
		ed_verifycode = (EditText) findViewById(R.id.yzm);
		ed_phone = (EditText) findViewById(R.id.telphone);
		title    = (TextView) findViewById(R.id.title);
		img      = (ImageView) findViewById(R.id.img_right);
		tv_uploadFace = (TextView) findViewById(R.id.tv_uploadFace);
		rl_upload_head = (RelativeLayout) findViewById(R.id.rl_upload_head);
		header = (RecyclingImageView) findViewById(R.id.user_header);
	}
	/**
	 * Must run after initView, because it uses title, img and tv_uploadFace. The null guards keep
	 * an existing queue and dialog. The "user_info" extra is optional; without it userInfo stays
	 * null.
	 */
	public void initData(){
		if(requestQueue==null){
			requestQueue = Volley.newRequestQueue(this);
		}
		if(dialog==null){
			dialog = new ProgressDialog(this);
		}
		title.setText("完善资料");
		img.setVisibility(View.VISIBLE);
		img.setImageResource(R.drawable.ok);
		changeListener = new SelectImageListener(this,tv_uploadFace);
		Intent intent = getIntent();
		if(intent.hasExtra("user_info")){
			userInfo = (UserInfo) intent.getSerializableExtra("user_info");
		}
	}
	/**
	 * 若头像不为空，则给控件赋值
	 */
	private void setData() {
		// The avatar is loaded only when a user is present and avatar_big is non-empty; otherwise
		// the layout's default image stays.
		if(userInfo!=null&&userInfo.getAvatar_big()!=null&&userInfo.getAvatar_big().length()>0){
			tv_uploadFace.setText("重新上传");
			RoundImageLoader imageLoader = new RoundImageLoader(this);
			imageLoader.downLoad(userInfo.getAvatar_big(), header, R.drawable.default_user);
		}
	}
	
	protected void checkVerifyCode() {
		// This instance is separate from the one in sendCode and is used here only for the phone
		// check.
		FunctionVerifyCode verify = new FunctionVerifyCode(ed_phone, ed_verifycode, false, this);
		if(verify.checkPhoneNumber()){
			if(ed_verifycode.getText().toString().trim().length() <= 0){
				Toast.makeText(getApplicationContext(), "请输入验证码", 0).show();
			}else{
				registerInfo[0] = ed_name.getText().toString().trim();
				registerInfo[1] = ed_verifycode.getText().toString().trim();
				// The password is the only value not trimmed, so any surrounding spaces are sent
				// as typed.
				registerInfo[2] = ed_pwd.getText().toString();
				registerInfo[3] = ed_phone.getText().toString().trim();
				registerInfo[4] = btp;
				registerInfo[5] = changeListener.getImagePath();
				try {
					requestPrefectBase(registerInfo);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		}
	}
	
	
	
	//得到真实路径==========
	private String getRealPathFromURI(Uri contentUri) {
		String result = contentUri.toString();
		String[] proj = { MediaStore.Images.Media.DATA };  
		Cursor cursor = managedQuery(contentUri, proj, null, null, null); //根据实际不同的版本来选择是否Activity的管理  
		if (cursor == null) {
		    throw new NullPointerException("reader file field");
		}
		if (cursor != null) {  
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);  
			cursor.moveToFirst();  
			result = cursor.getString(column_index); 
			try{
			    // The SDK string is parsed, and the cursor is closed by hand only below API 14.
			    // Cursors from managedQuery are otherwise left to the activity.
			    if(Integer.parseInt(Build.VERSION.SDK) < 14) {  
			        cursor.close();  
			    }  
			}catch(Exception e){}
		}  
		return result;
	}
	/**
	 * Returns the compressed bitmap, or null on any exception. The path is stored in
	 * changeListener only when compression produced a bitmap, so registerInfo[5] then names that
	 * gallery file.
	 */
	private Bitmap checkImage(Intent data) {
		if(changeListener == null){
			changeListener = new SelectImageListener(this,tv_uploadFace);
		}
		Bitmap bitmap = null;
		try {
			//通过Uri拿到文件绝对路径，再得到压缩后的bitmap
			Uri originalUri = data.getData();        
			String path = getRealPathFromURI(originalUri);
			bitmap = Compress.compressPicToBitmap(new File(path));
			if(bitmap!=null){
				changeListener.setImagePath(path);
			}
		} catch (Exception e) {
			Log.e("checkImage", e.getMessage());
		}
		return bitmap;
	}
    /**
     * Incoming results are matched against these request codes in onActivityResult.
     */
    public final int CAMERA_IMAGE = 0x1;
	public final int LOCAL_IMAGE = 0x2;
	public final int ZOOM_IMAGE=0x3; 
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results fall through untouched. A camera result is cropped from
		// changeListener's image URI. A gallery image is cropped only if it compressed. The crop
		// returns its bitmap in the "data" extra.
		if(resultCode==RESULT_OK){
			switch (requestCode) {
			case CAMERA_IMAGE:
				try {
					changeListener.startPhotoZoom(changeListener.getImageUri());
				} catch (Exception e) {
				}
				break;
			case LOCAL_IMAGE:
				btp = checkImage(data);
				if (btp != null) {
					changeListener.startPhotoZoom(data.getData());
				}
				break;
			case ZOOM_IMAGE:
				if (data != null) {
					Bundle extras = data.getExtras();
					if (extras != null) {
						btp = extras.getParcelable("data");
			            header.setImageBitmap(btp);
			            tv_uploadFace.setText("重新上传");
					}
				}
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Expects the registerInfo layout. The phone goes out as "login", and the log line leaves out
	 * the password.
	 */
	public void requestPrefectBase(Object object) throws Exception{
		dialog.show();
		dialog.setMessage("请稍候...");
		final String url = AppConfig.getHostUrl("Member", "perfect_base");
		Log.d("metaUrl", url);
    	final Map<String, String> map = new HashMap<String, String>();
    	Object[] obs = (Object[]) object;
    	String login = (String)obs[3];
    	String password = (String)obs[2];
    	//phone code uname password
    	map.put("login", login);
    	map.put("uname", (String)obs[0]);
    	map.put("password", password);
    	map.put("code", (String)obs[1]);
    	Log.d("metaData", "&login="+login+"&uname="+(String)obs[0]+"&code="+(String)obs[1]);
    	String path = (String)obs[5];
    	Log.d("metaData", String.valueOf(path));
    	// A non-null, non-empty path selects the multipart route: the file is compressed and sent
    	// as part "pic" with an octet-stream type, on a new thread, together with the same form
    	// map.
    	if(path!=null&&!"".equals(path)){
			final File file = new File(path);
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					FormFile formfile = new FormFile(Compress.compressPic(file), file.getName(), "pic", "application/octet-stream");
					try {
						String stringResult = FormPost.post(url, map, formfile);
						Message message = handler.obtainMessage();
						message.what = 0x120;
						message.obj = stringResult;
						handler.sendMessage(message);
					} catch (Exception e) {
						Log.d("metaData", e.toString());
						// The failure is reported through the handler so that the dialog and the
						// toast are touched on the activity's thread.
						handler.post(new Runnable() {
							@Override
							public void run() {
								dialog.hide();
								ToastUtil.show(Perfectpersonaldata.this, "失败，请重试...");
							}
						});
						
					}
				}
			}).start();
		}else{
			// With no image the same map goes through Volley. The JSON reply is turned back into a
			// string so that saveUploadSuccess parses both routes alike.
			NormalPostRequest normalPostRequest = new NormalPostRequest(url, 
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							saveUploadSuccess(response.toString());
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							Log.d("metaData", error.toString());
							dialog.hide();
							ToastUtil.show(Perfectpersonaldata.this, "失败，请重试...");
						}
					}, map);
			requestQueue.add(normalPostRequest);
		}
    	
    }
	/**
	 * Expects JSON with an int "status" and a string "msg", and the msg is always shown. For
	 * example, {"status":0,"msg":"..."} shows the message and leaves the screen open. Only status
	 * 1 saves the flag, refreshes the user and finishes. Parse errors are printed and the screen
	 * stays.
	 */
	private void saveUploadSuccess(String response) {
		dialog.hide();
		try {
			JSONObject jsonObject = new JSONObject(response);
			int status = jsonObject.getInt("status");
			String msg = jsonObject.getString("msg");
			ToastUtil.show(Perfectpersonaldata.this, msg);
			if(status==1){
				Token.getInstance().saveIsPrefectKanKan(false);
				RequestUserInfoBackground requestUserInfoBackground = new RequestUserInfoBackground(Perfectpersonaldata.this);
				requestUserInfoBackground.requestUserInfo();//更新本地数据的用户信息值
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The dialog is created in initData during onCreate, so it is non-null here.
		dialog.dismiss();
	}

}
