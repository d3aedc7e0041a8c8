/*
 * Shows a user's avatar, name, stage and age with location, taken from the UserInfo passed as
 * "user_info", and lets the avatar be replaced. Tapping the avatar opens the SelectImageListener
 * picker, and the crop result starts UploadAvatarBackground with the picked file path. The edit
 * button consults Token to prompt for profile completion, prompt for login, or open
 * UserPersonHome. Both the back key and the back image go to HomeActivity and finish this screen.
 * A ModifyUserInfoEvent replaces the user and redraws the header.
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
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calladex.engine.net.volley.RequestQueue;
import com.calladex.engine.net.volley.toolbox.Volley;
import com.calladex.meta.R;
import com.calladex.meta.activate.model.Token;
import com.calladex.meta.baseclass.BaseFragmentActivity;
import com.calladex.meta.home.view.HomeActivity;
import com.calladex.meta.userInfo.model.ModifyUserInfoEvent;
import com.calladex.meta.userInfo.model.UploadAvatarBackground;
import com.calladex.meta.userInfo.model.UserInfo;
import com.calladex.meta.utils.Compress;
import com.calladex.meta.utils.SelectImageListener;
import com.calladex.meta.view.CircularImage;
import com.calladex.comperlibrary.ComperBitmapUtils;

import java.io.File;

public class UserInfoShow extends BaseFragmentActivity {
	private TextView stage, info, title;
	private ImageView imageMore;
	private CircularImage useriocn;
	private ComperBitmapUtils btmUtil;
	private SelectImageListener changeListener;
	private UserInfo userInfo;
	private RequestQueue requestQueue;
	private Button editUserInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.otheruserhome);
		initView();
		initData();
		updateUserInfo();
	}

	public void initView() {
		useriocn = (CircularImage) findViewById(R.id.user_icon);
		title = (TextView) findViewById(R.id.title);
		stage = (TextView) findViewById(R.id.home_user_stage);
		info = (TextView) findViewById(R.id.home_user_info);
		imageMore = (ImageView) findViewById(R.id.home_block);
		editUserInfo = (Button) findViewById(R.id.edit_user_info);
	}

	public void initData() {
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(this);
		}
		// The dialog field is declared further down with a null initializer, so this check creates
		// it once. The same dialog is later handed to UploadAvatarBackground.
		if(dialog == null){
			dialog = new ProgressDialog(this);
		}
		imageMore.setVisibility(View.GONE);
		changeListener = new SelectImageListener(this);
		// With no extra, userInfo is null: updateUserInfo draws nothing and the edit button passes
		// null onward.
		userInfo = (UserInfo) getIntent().getSerializableExtra("user_info");
		editUserInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The profile-completion check comes before the login check, so while
				// saveIsPrefectKanKan has not been cleared the completion prompt wins even for a
				// user who is not logged in.
				if (Token.getInstance().isPrefectKanKan()) {
					ShowNotifyView.getInstance().setInfo(
							UserInfoShow.this, v, userInfo);
				} else {
					if (!Token.getInstance().isHasLogin()) {
						ShowNotifyView.getInstance().setLoginInfo(
								UserInfoShow.this, v);
					} else {
						Intent intent = new Intent(UserInfoShow.this,
								UserPersonHome.class);
						intent.putExtra("notRestartHomeAct", true);
						intent.putExtra("user_info", userInfo);
						startActivity(intent);
					}
				}
			}
		});
	}

	public void updateUserInfo() {
		if (userInfo != null) {
			// The bitmap helper is created lazily on the first redraw with a user present, and
			// reused after that.
			if (btmUtil == null) {
				btmUtil = new ComperBitmapUtils(this);
			}
			showHeader(btmUtil, userInfo, useriocn, title, stage, info);
		}
	}

	/** Fills the otheruserhome header from the user; OtherUserHome shows hers the same way. */
	static void showHeader(ComperBitmapUtils btmUtil, UserInfo userInfo, CircularImage useriocn, TextView title,
			TextView stage, TextView info) {
		btmUtil.display(useriocn, userInfo.getAvatar_big());
		title.setText(userInfo.getUname());
		stage.setText(userInfo.getStage_detail_name());
		// An age of exactly "0" hides the info line. Otherwise an age of "25" with location
		// "Shanghai" reads "25岁   Shanghai".
		if ("0".equals(userInfo.getUser_age())) {
			info.setVisibility(View.GONE);
		} else {
			info.setVisibility(View.VISIBLE);
			info.setText(userInfo.getUser_age() + "岁   "
					+ userInfo.getLocation());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			restartHomeActivity();
			break;
		// The avatar tap opens the same picker dialog as in Perfectpersonaldata, backed by a
		// listener built without a label view.
		case R.id.user_icon:
			new AlertDialog.Builder(this).setTitle("选择头像")
					.setItems(R.array.camera, changeListener).show();
			break;
		}
	}
	public final int CAMERA_IMAGE = 0x1;
	public final int LOCAL_IMAGE = 0x2;
	public final int ZOOM_IMAGE = 0x3;
	Bitmap btp = null;

	/**
	 * The outer Throwable catch also swallows errors such as OutOfMemoryError from compression, so
	 * any failure returns null. The path is stored only when a bitmap was produced.
	 */
	private Bitmap checkImage(Intent data) {
		if (changeListener == null) {
			changeListener = new SelectImageListener(this);
		}
		Bitmap bitmap = null;
		try {
			try {
				// 通过Uri拿到文件绝对路径，再得到压缩后的bitmap
				Uri originalUri = data.getData();
				String path = getRealPathFromURI(originalUri);
				bitmap = Compress.compressPicToBitmap(new File(path));
				if (bitmap != null) {
					changeListener.setImagePath(path);
				}
			} catch (Exception e) {
				
				Log.e("checkImage", e.getMessage());
			}
		} catch (Throwable e) {
		}
		return bitmap;
	}

	// 得到真实路径==========
	private String getRealPathFromURI(Uri contentUri) {
		String result = contentUri.toString();
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(contentUri, proj, null, null, null); // 根据实际不同的版本来选择是否Activity的管理
		if (cursor == null) {
			throw new NullPointerException("reader file field");
		}
		if (cursor != null) {
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			result = cursor.getString(column_index);
			try {
				// Only below API 14 is the cursor closed here; otherwise managedQuery leaves it to
				// the activity.
				if (Integer.parseInt(Build.VERSION.SDK) < 14) {
					cursor.close();
				}
			} catch (Exception e) {
			}
		}
		return result;
	}
	private ProgressDialog dialog = null;
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are ignored. Camera and gallery results go on to cropping, and the
		// crop result triggers the upload.
		if (resultCode == RESULT_OK) {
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
						// The upload sends the file at changeListener's stored path, not the
						// cropped bitmap. With no path set, nothing is uploaded.
						String fileName = changeListener.getImagePath();
						if (fileName != null) {
							// 更新用户头像
							try {
								UploadAvatarBackground.getInstance(
										UserInfoShow.this, dialog)
										.requestUploadAvatar(fileName);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first starts HomeActivity and finishes, then still passes the key to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			restartHomeActivity();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 返回首页并结束当前页面
	 */
	public void restartHomeActivity() {
		// The isRestartHomeAct flag goes to HomeActivity along with the intent.
		Intent intent = new Intent(this, HomeActivity.class);
		intent.putExtra("isRestartHomeAct", true);
		startActivity(intent);
		finish();
	}

	@SuppressWarnings("unused")
	public void onEventMainThread(ModifyUserInfoEvent event) {
		userInfo = event.getUserInfo();
		updateUserInfo();
	}
}
