package com.calladex.meta.world.view;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calladex.meta.R;
import com.calladex.meta.background.api.MetaApi;
import com.calladex.meta.background.net.FormFile;
import com.calladex.meta.baseclass.MetaAbstractActivity;
import com.calladex.meta.baseclass.MetaComperApplication;
import com.calladex.meta.metamodel.BackMessage;
import com.calladex.meta.metamodel.MetaObject;
import com.calladex.meta.utils.Compress;
import com.calladex.meta.utils.ProgressDialogUtils;
import com.calladex.meta.utils.ToastUtil;
import com.calladex.meta.view.selectPicture.adapter.GridSelectAdapter;
import com.calladex.meta.view.selectPicture.model.ImageItem;
import com.calladex.meta.view.selectPicture.model.ImageItemData;
import com.calladex.meta.view.selectPicture.view.AwardSelectPicActivityActivity;
import com.calladex.meta.view.selectPicture.view.GalleryActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/**
 * 发布帖子: the text of a new post and up to 9 pictures, published into the circle whose
 * "weibaId" the caller passes. On success the new post's id goes back as "postId" with
 * RESULT_OK, so the circle's list can show it.
 */
public class ReleasePostActivity extends MetaAbstractActivity {

	private TextView title;
	private ImageView ivRight;
	private EditText etContent;
	private GridView gridView;
	private GridSelectAdapter gridAdapter;
	private int weibaId;
	private ProgressDialog dialog;
	private ReleaseHandler handler;
	private MetaApi.ApiCircles api;
	/**
	 * True from sending until the answer arrives, so a second tap does not post twice.
	 */
	private boolean isSending;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.img_right:
			doRelease();
			break;
		default:
			break;
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_release_post;
	}

	@Override
	public void initView() {
		title = (TextView) findViewById(R.id.title);
		title.setText("发布帖子");
		ivRight = (ImageView) findViewById(R.id.img_right);
		ivRight.setImageResource(R.drawable.ok);
		ivRight.setVisibility(View.VISIBLE);
		etContent = (EditText) findViewById(R.id.et_post_content);
		gridView = (GridView) findViewById(R.id.selected_pics_gridview);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		weibaId = getIntent().getIntExtra("weibaId", -1);
		// The picked pictures live in the shared ImageItemData buffer. A new screen starts with
		// none, so pictures left by another form are not posted here.
		if (savedInstanceState == null) {
			new ImageItemData(this).cleanItemsBuffer();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the grid shows what the picker and gallery screens changed.
		initMyData();
	}

	private void initMyData() {
		List<ImageItem> selected = new ImageItemData(this).getItems();
		if (gridAdapter == null) {
			gridAdapter = new GridSelectAdapter(this);
		}
		gridAdapter.setList(selected);
		gridView.setAdapter(gridAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The last cell is the add button while fewer than nine pictures are picked; any
				// other cell opens the gallery at that picture.
				if (position == gridAdapter.getCount() - 1
						&& !GridSelectAdapter.hasSelected9Pics) {
					Intent intent = new Intent(ReleasePostActivity.this,
							AwardSelectPicActivityActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(ReleasePostActivity.this,
							GalleryActivity.class);
					intent.putExtra("position", position);
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * An empty text (or only spaces) is refused. Otherwise the pictures are compressed and the
	 * post is sent off the main thread; the answer comes back through the handler.
	 */
	private void doRelease() {
		if (isSending) {
			return;
		}
		final String content = etContent.getText().toString().trim();
		if (content.length() == 0) {
			ToastUtil.showToast("请输入帖子内容");
			return;
		}
		List<ImageItem> list = new ImageItemData(this).getItems();
		final List<File> files = new ArrayList<File>();
		if (list != null) {
			for (ImageItem item : list) {
				files.add(new File(item.getPath()));
			}
		}
		if (api == null) {
			api = MetaComperApplication.getApiCircles();
		}
		if (handler == null) {
			handler = new ReleaseHandler();
		}
		isSending = true;
		dialog = ProgressDialogUtils.getProgressDialog(this);
		new Thread(new Runnable() {

			@Override
			public void run() {
				// what stays 0 on an answer from the server and is -1 after any exception.
				Message message = handler.obtainMessage();
				try {
					// With no pictures the array is empty, and addPost sends a plain post.
					FormFile[] formFiles = new FormFile[files.size()];
					for (int i = 0; i < files.size(); i++) {
						File file = files.get(i);
						formFiles[i] = new FormFile(Compress.compressPic(file),
								file.getName(), "pic", "application/octet-stream");
					}
					message.obj = api.addPost(weibaId, content, formFiles);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					message.what = -1;
				} catch (JSONException e) {
					e.printStackTrace();
					message.what = -1;
				} catch (IOException e) {
					e.printStackTrace();
					message.what = -1;
				} catch (Exception e) {
					e.printStackTrace();
					message.what = -1;
				}
				message.sendToTarget();
			}
		}).start();
	}

	private class ReleaseHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isSending = false;
			if (isFinishing()) {
				return;
			}
			if (dialog != null) {
				dialog.dismiss();
			}
			if (msg.what == -1) {
				ToastUtil.showToast("发布失败，请检查网络后重试");
				return;
			}
			BackMessage back = (BackMessage) msg.obj;
			if (back != null && back.getStatus() == 1) {
				ToastUtil.showToast(back.getMessage() != null ? back.getMessage() : "发布成功");
				Intent intent = new Intent();
				intent.putExtra("postId", back.getPostId());
				setResult(RESULT_OK, intent);
				finish();
			} else {
				// The server's reason, e.g. a circle that no longer exists.
				ToastUtil.showToast(back != null && back.getMessage() != null ? back.getMessage() : "发布失败");
			}
		}
	}

	/**
	 * Every way out (back, the back key, a published post) clears the picked pictures, so they
	 * do not carry over into the next form.
	 */
	@Override
	public void finish() {
		new ImageItemData(this).cleanItemsBuffer();
		super.finish();
	}

	@Override
	protected void onDestroy() {
		// Dismissed here so the dialog's window does not outlive the activity.
		if (dialog != null) {
			dialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {

	}

	@Override
	public MetaObject refresh() throws ClientProtocolException, JSONException,
			IOException, Exception {
		return null;
	}

	@Override
	public MetaObject loadData() throws ClientProtocolException, JSONException,
			IOException, Exception {
		return null;
	}

	@Override
	public MetaObject initData() throws ClientProtocolException, JSONException,
			IOException, Exception {
		return null;
	}
}
