package com.calladex.meta.view.selectPicture.view;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.GridView;
import android.widget.TextView;

import com.calladex.meta.R;
import com.calladex.meta.baseclass.BaseFragmentActivity;
import com.calladex.meta.utils.SelectImageListener;
import com.calladex.meta.utils.SociaxUIUtils;
import com.calladex.meta.utils.ToastUtil;
import com.calladex.meta.view.selectPicture.model.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Picture picker screen: a title bar (back, title, save) over a three-column grid. Subclasses fill
 * the grid in setAdapter, usually from getListImageItem(), and take photos with getPicFromCapture;
 * the shot is written to mCameraFile and comes back through onActivityResult.
 */
public class SelectPicActivity extends BaseFragmentActivity {
	private static final String TAG = "SelectPicActivity";
	private static final int REQUEST_READ_STORAGE = 1;
	private static final String KEY_CAMERA_FILE = "camera_file";

	protected TextView back, title, save;
	protected GridView selectGrid;
	/** The file the camera writes to; null until a capture is started. */
	protected File mCameraFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_pic_activity);
		// The camera app may push this screen out of memory, so the target file is kept across a
		// restore.
		if (savedInstanceState != null && savedInstanceState.getString(KEY_CAMERA_FILE) != null) {
			mCameraFile = new File(savedInstanceState.getString(KEY_CAMERA_FILE));
		}
		back = (TextView) findViewById(R.id.back);
		title = (TextView) findViewById(R.id.title);
		save = (TextView) findViewById(R.id.save);
		selectGrid = (GridView) findViewById(R.id.select_grid);
		setClickEvent();
		// The grid is filled once reading the pictures is allowed; if it is asked for,
		// onRequestPermissionsResult fills it (only with the camera tile when refused).
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
				== PackageManager.PERMISSION_GRANTED) {
			setAdapter();
		} else {
			ActivityCompat.requestPermissions(this,
					new String[] { Manifest.permission.READ_EXTERNAL_STORAGE },
					REQUEST_READ_STORAGE);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == REQUEST_READ_STORAGE) {
			setAdapter();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mCameraFile != null) {
			outState.putString(KEY_CAMERA_FILE, mCameraFile.getAbsolutePath());
		}
	}

	/**
	 * Subclasses attach their adapter to selectGrid here.
	 */
	protected void setAdapter() {
	}

	/**
	 * Back and save report to onClick.
	 */
	protected void setClickEvent() {
		back.setOnClickListener(this);
		save.setOnClickListener(this);
	}

	/**
	 * The pictures on the device, newest first, as unselected items holding their file paths. An
	 * unreadable store gives an empty list.
	 */
	protected List<ImageItem> getListImageItem() {
		List<ImageItem> list = new ArrayList<ImageItem>();
		Cursor cursor = null;
		try {
			cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.Media.DATA }, null, null,
					MediaStore.Images.Media.DATE_ADDED + " DESC");
			if (cursor != null) {
				int column = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				while (cursor.moveToNext()) {
					String path = cursor.getString(column);
					if (path != null && new File(path).exists()) {
						ImageItem item = new ImageItem();
						item.setPath(path);
						list.add(item);
					}
				}
			}
		} catch (SecurityException e) {
			Log.e(TAG, "no permission to read pictures", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * Starts the camera writing to a new file "IMG_<millis>.jpg", which becomes mCameraFile. The
	 * result arrives in onActivityResult with requestCode.
	 */
	public void getPicFromCapture(int requestCode) {
		File dir = null;
		if (SociaxUIUtils.isExitsSdcard()) {
			dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		}
		if (dir == null) {
			dir = getFilesDir();
		}
		dir.mkdirs();
		mCameraFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Build.VERSION.SDK_INT < 24 ? Uri.fromFile(mCameraFile)
				: FileProvider.getUriForFile(this, SelectImageListener.FILE_PROVIDER, mCameraFile));
		intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		try {
			startActivityForResult(intent, requestCode);
		} catch (ActivityNotFoundException e) {
			Log.e(TAG, "no camera app", e);
			ToastUtil.show(this, "没有可用的相机");
		}
	}
}
