package com.calladex.meta.background.chat;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calladex.engine.image.RecyclingImageView;
import com.calladex.engine.image.SdcardImageLoader;
import com.calladex.meta.R;
import com.calladex.meta.baseclass.BaseFragmentActivity;
import com.calladex.meta.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the pictures on the device (MediaStore, newest first) to pick up to nine from. "发送"
 * returns RESULT_OK with one extra per chosen picture whose key is the file's path, which is how
 * AskQuestionChatActivity reads the result; back returns RESULT_CANCELED.
 */
public class SelectImageActivity extends BaseFragmentActivity {
	private static final int MAX_COUNT = 9;
	private static final int REQUEST_READ_STORAGE = 1;

	private TextView mtitle;
	private TextView tvSend;
	private TextView tvEmpty;
	private GridView gridView;
	private ImageGridAdapter adapter;
	/** Every picture found, as file paths. */
	private List<String> paths = new ArrayList<String>();
	/** The chosen paths, in the order they were tapped. */
	private ArrayList<String> selected = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_image);
		initView();
		initData();
	}

	public void initView() {
		mtitle = (TextView) findViewById(R.id.title);
		tvSend = (TextView) findViewById(R.id.tv_right);
		tvEmpty = (TextView) findViewById(R.id.tv_select_empty);
		gridView = (GridView) findViewById(R.id.gv_select_image);
		findViewById(R.id.img_back).setOnClickListener(this);
		tvSend.setOnClickListener(this);
	}

	public void initData() {
		mtitle.setText(R.string.select_image_title);
		adapter = new ImageGridAdapter();
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = paths.get(position);
				if (selected.contains(path)) {
					selected.remove(path);
				} else if (selected.size() >= MAX_COUNT) {
					ToastUtil.show(SelectImageActivity.this, R.string.select_image_max);
					return;
				} else {
					selected.add(path);
				}
				updateSendText();
				adapter.notifyDataSetChanged();
			}
		});
		updateSendText();
		// The pictures are read once the storage permission is there; otherwise it is asked for
		// and onRequestPermissionsResult reads them.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
				== PackageManager.PERMISSION_GRANTED) {
			loadImages();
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
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				loadImages();
			} else {
				tvEmpty.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Reads the paths of the device's pictures, newest first, keeping only files that exist.
	 */
	private void loadImages() {
		paths.clear();
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor != null) {
			int column = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			while (cursor.moveToNext()) {
				String path = cursor.getString(column);
				if (path != null && new File(path).exists()) {
					paths.add(path);
				}
			}
			cursor.close();
		}
		tvEmpty.setVisibility(paths.size() == 0 ? View.VISIBLE : View.GONE);
		adapter.notifyDataSetChanged();
	}

	/**
	 * "发送" with the count once something is chosen, e.g. "发送(2/9)".
	 */
	private void updateSendText() {
		String send = getString(R.string.select_image_send);
		if (selected.size() > 0) {
			send = send + "(" + selected.size() + "/" + MAX_COUNT + ")";
		}
		tvSend.setText(send);
	}

	/**
	 * Hands the chosen paths back as the keys of the result's extras.
	 */
	private void sendSelected() {
		if (selected.size() == 0) {
			ToastUtil.show(this, R.string.select_image_none);
			return;
		}
		Bundle bundle = new Bundle();
		for (String path : selected) {
			bundle.putString(path, path);
		}
		Intent data = new Intent();
		data.putExtras(bundle);
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_right:
			sendSelected();
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	/**
	 * Square thumbnails, three to a row, with a check mark on the chosen ones.
	 */
	private class ImageGridAdapter extends BaseAdapter {
		private SdcardImageLoader imageLoader;
		private int size;

		public ImageGridAdapter() {
			size = getResources().getDisplayMetrics().widthPixels / 3;
			imageLoader = new SdcardImageLoader(SelectImageActivity.this, size, size);
		}

		@Override
		public int getCount() {
			return paths.size();
		}

		@Override
		public Object getItem(int position) {
			return paths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_select_image, null);
				convertView.setLayoutParams(new AbsListView.LayoutParams(size, size));
				holder = new ViewHolder();
				holder.image = (RecyclingImageView) convertView.findViewById(R.id.iv_select_image);
				holder.check = (ImageView) convertView.findViewById(R.id.iv_select_check);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String path = paths.get(position);
			imageLoader.downLoad(path, holder.image, size, size, R.drawable.kongbai);
			holder.check.setImageResource(selected.contains(path) ? R.drawable.choosed
					: R.drawable.un_choosed);
			return convertView;
		}
	}

	private class ViewHolder {
		RecyclingImageView image;
		ImageView check;
	}
}
