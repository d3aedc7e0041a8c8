/*
 * Compresses a chosen image, uploads it as the user's avatar, then reloads the profile on success.
 * One shared instance is reused. requestUploadAvatar shows the dialog and starts a worker thread
 * that posts the file as multipart form data, then reports back through the handler with 288 and
 * the response text, or with 281 on failure. The handler dismisses the dialog, shows a toast, and
 * on status 1 starts a profile fetch.
 */
package com.calladex.meta.userInfo.model;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.calladex.meta.background.net.FormFile;
import com.calladex.meta.background.net.FormPost;
import com.calladex.meta.baseclass.AppConfig;
import com.calladex.meta.utils.Compress;
import com.calladex.meta.utils.ToastUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UploadAvatarBackground {

	/**
	 * Created once. Later getInstance calls return it with the activity and dialog they pass, so
	 * the latest screen is used.
	 */
	private static UploadAvatarBackground instance = null;

	// 上下文
	private Activity context;
	// 进度
	private ProgressDialog dialog;

	/**
	 * 实例化上传头像后台控制逻辑
	 * 
	 * @param context  上下文
	 * 
	 * @param dialog 进度条
	 */
	
	private UploadAvatarBackground(Activity context, ProgressDialog dialog) {
		this.dialog = dialog;
		this.context = context;
	}
	
	

	/**
	 * 获取实例
	 */
	public static UploadAvatarBackground getInstance(Activity context,
			ProgressDialog dialog) {
		if (instance == null) {
			instance = new UploadAvatarBackground(context, dialog);
		}
		instance.context = context;
		instance.dialog = dialog;
		return instance;
	}

	/**
	 * 压缩并上传头像
	 * 
	 * @param uploadImages
	 *            图片路径
	 */
	public void requestUploadAvatar(final String uploadImages) throws Exception {
		// Shown before the worker starts and dismissed by the handler when message 281 or 288
		// arrives.
		dialog.show();
		dialog.setMessage("请稍候...");

		final String url = AppConfig.getHostUrl(
				UserInfoModAndAct.MOD_USERINFO,
				UserInfoModAndAct.ACT_UPLOAD_AVATAR);

		Log.d("metaUrl", url);
		// The File only names the path; the compression happens later on the worker thread, not on
		// the caller's thread.
		final File file = new File(uploadImages);

		new Thread(new Runnable() {

			@Override
			public void run() {
				// The compressed data is sent under form field "pic" with the original file's
				// name.
				FormFile formFile = new FormFile(Compress.compressPic(file),
						file.getName(), "pic", "application/octet-stream");
				try {
					// No extra form fields, so the request carries only the image part.
					Map<String, String> param = new HashMap<String, String>();
					
					String s = FormPost.post(url, param, formFile);
					Message message = handler.obtainMessage();
					message.what = 288;
					message.obj = s;
					handler.sendMessage(message);
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(281);
				} 
			}
		}).start();
	}

	/**
	 * Built with the no-argument Handler constructor, so it binds to the looper of the thread that
	 * created the singleton, and the dialog and toast work runs there rather than on the worker.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 281:
				if (dialog != null) {
					dialog.dismiss();
				}
				ToastUtil.show(context, "上传失败，请重试");
				break;
			case 288:
				// 上传图片完成
				try {
					if (dialog != null) {
						dialog.dismiss();
					}
					// The dialog is already closed here, so a body that is not JSON, or that lacks
					// status or msg, only prints the exception and shows no toast.
					JSONObject jsonObject = new JSONObject((String) msg.obj);
					int status = jsonObject.getInt("status");
					String msgString = jsonObject.getString("msg");
					// The server's msg is shown for every status; only status 1 triggers the
					// profile reload.
					ToastUtil.show(context, msgString);
					if (status == 1) {
						// Uses the context from the latest getInstance call. Its fetch posts the
						// refreshed profile, including the new avatar URLs, on the EventBus.
						RequestUserInfoBackground	br = new RequestUserInfoBackground(
										 context);
						br.requestUserInfo();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};

}
