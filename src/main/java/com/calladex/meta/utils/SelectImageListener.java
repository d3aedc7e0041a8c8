package com.calladex.meta.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.TextView;

import java.io.File;

/**
 * Handles the avatar dialog built from R.array.camera (item 0 takes a photo, item 1 picks one
 * from the album) and the crop step after it. The activity receives the results under
 * CAMERA_IMAGE, LOCAL_IMAGE and ZOOM_IMAGE; the path of the chosen picture is kept here for the
 * upload (getImagePath).
 */
public class SelectImageListener implements DialogInterface.OnClickListener {
	private static final String TAG = "SelectImageListener";
	/** The FileProvider's authority, as AndroidManifest.xml declares it. */
	public static final String FILE_PROVIDER = "com.calladex.meta.fileprovider";
	public static final int CAMERA_IMAGE = 1;
	public static final int LOCAL_IMAGE = 2;
	public static final int ZOOM_IMAGE = 3;
	private static final int AVATAR_SIZE = 200;

	private Activity activity;
	/** The "upload avatar" label of the screen, when it has one. */
	private TextView tv_uploadFace;
	private String imagePath;

	public SelectImageListener(Activity activity) {
		this.activity = activity;
	}

	public SelectImageListener(Activity activity, TextView tv_uploadFace) {
		this.activity = activity;
		this.tv_uploadFace = tv_uploadFace;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		if (which == 0) {
			takePhoto();
		} else {
			pickPhoto();
		}
	}

	/**
	 * The camera writes its picture to a new file whose path becomes the image path.
	 */
	private void takePhoto() {
		File dir = null;
		if (SociaxUIUtils.isExitsSdcard()) {
			dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		}
		if (dir == null) {
			dir = activity.getFilesDir();
		}
		dir.mkdirs();
		File file = new File(dir, "avatar_" + System.currentTimeMillis() + ".jpg");
		imagePath = file.getAbsolutePath();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Android 7+ refuses a file:// Uri in an intent. Older versions keep it, as the write grant
		// reaches EXTRA_OUTPUT only from Android 5.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Build.VERSION.SDK_INT < 24 ? Uri.fromFile(file) : getImageUri());
		intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		start(intent, CAMERA_IMAGE);
	}

	private void pickPhoto() {
		Intent intent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		start(intent, LOCAL_IMAGE);
	}

	/**
	 * Opens the system crop screen on uri for a square AVATAR_SIZE picture, returned as the
	 * "data" extra of the ZOOM_IMAGE result.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", AVATAR_SIZE);
		intent.putExtra("outputY", AVATAR_SIZE);
		intent.putExtra("return-data", true);
		start(intent, ZOOM_IMAGE);
	}

	private void start(Intent intent, int requestCode) {
		try {
			activity.startActivityForResult(intent, requestCode);
		} catch (ActivityNotFoundException e) {
			Log.e(TAG, "no activity for " + intent.getAction());
			ToastUtil.show(activity, "没有可用的应用");
		}
	}

	public String getImagePath() {
		return imagePath;
	}

	/** The picture at getImagePath as a content Uri that another app (camera, crop) may be granted. */
	public Uri getImageUri() {
		return FileProvider.getUriForFile(activity, FILE_PROVIDER, new File(imagePath));
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}
}
