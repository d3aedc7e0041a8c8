package com.calladex.meta.medicalHistory.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.calladex.meta.R;
import com.calladex.meta.baseclass.MetaAbstractActivity;
import com.calladex.meta.metamodel.HospitalinspectionModle;
import com.calladex.meta.metamodel.MetaObject;
import com.calladex.meta.metamodel.NetImageview;
import com.calladex.meta.metamodel.Photo;
import com.calladex.meta.view.selectPicture.ViewPagerActivity;
import com.calladex.meta.world.adapter.PictureGvAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/**
 * Read-only view of one check-up record, passed as the "modle" extra: its task, name, state,
 * date, note, pictures and its page (url) in a WebView. "编辑" opens IllCheckDetail on the same
 * record; when that saves, this screen returns RESULT_OK so the list that opened it reloads.
 */
public class CheckDetailActivity extends MetaAbstractActivity {
	private static final int REQUEST_EDIT = 1;

	private HospitalinspectionModle modle;
	private TextView title, tvEdit;
	private TextView tvTask, tvName, tvState, tvDate, tvMark;
	private GridView gvPics;
	private WebView webView;

	@Override
	public int getLayoutId() {
		return R.layout.activity_check_detail;
	}

	@Override
	public void initView() {
		title = (TextView) findViewById(R.id.title);
		tvEdit = (TextView) findViewById(R.id.tv_right);
		tvTask = (TextView) findViewById(R.id.tv_check_task);
		tvName = (TextView) findViewById(R.id.tv_check_name);
		tvState = (TextView) findViewById(R.id.tv_check_state);
		tvDate = (TextView) findViewById(R.id.tv_check_date);
		tvMark = (TextView) findViewById(R.id.tv_check_mark);
		gvPics = (GridView) findViewById(R.id.gv_check_pics);
		webView = (WebView) findViewById(R.id.wv_check);
		findViewById(R.id.img_back).setOnClickListener(this);
		tvEdit.setOnClickListener(this);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		modle = (HospitalinspectionModle) getIntent().getSerializableExtra("modle");
		if (modle == null) {
			finish();
			return;
		}
		title.setText(modle.getTask());
		tvEdit.setText(R.string.check_detail_edit);
		tvTask.setText(modle.getTask());
		tvName.setText(modle.getName());
		// 2 is a finished check: it shows its date (the finishing date when no date was given)
		// and its note.
		if (modle.getIsfinished() == 2) {
			tvState.setText(R.string.check_detail_finished);
			tvDate.setText(modle.getDate() != null && modle.getDate().length() > 0 ? modle
					.getDate() : modle.getFinishdate());
			tvDate.setVisibility(View.VISIBLE);
		} else {
			tvState.setText(R.string.check_detail_unfinished);
			tvDate.setVisibility(View.GONE);
		}
		if (modle.getMark() != null && modle.getMark().length() > 0) {
			tvMark.setText(modle.getMark());
		} else {
			tvMark.setText(R.string.check_detail_no_mark);
		}
		initPictures();
		initWebView();
	}

	/**
	 * The record's pictures as thumbnails; a tap opens them full screen at the tapped one.
	 */
	private void initPictures() {
		List<NetImageview> imgs = modle.getImgs();
		if (imgs == null || imgs.size() == 0) {
			gvPics.setVisibility(View.GONE);
			return;
		}
		final ArrayList<Photo> photoList = new ArrayList<Photo>();
		for (int i = 0; i < imgs.size(); i++) {
			Photo photo = new Photo();
			photo.setId(i);
			photo.setUrl(imgs.get(i).getUrl());
			photoList.add(photo);
		}
		gvPics.setVisibility(View.VISIBLE);
		gvPics.setAdapter(new PictureGvAdapter(this, photoList));
		gvPics.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(CheckDetailActivity.this, ViewPagerActivity.class);
				intent.putExtra("index", position);
				intent.putParcelableArrayListExtra("photolist", photoList);
				startActivity(intent);
			}
		});
	}

	/**
	 * The record's page, when it has one; a page that fails to load is hidden.
	 */
	private void initWebView() {
		if (modle.getUrl() == null || modle.getUrl().length() == 0) {
			webView.setVisibility(View.GONE);
			return;
		}
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description,
					String failingUrl) {
				view.setVisibility(View.GONE);
			}
		});
		webView.loadUrl(modle.getUrl());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.tv_right:
			Intent intent = new Intent(this, IllCheckDetail.class);
			intent.putExtra("modle", modle);
			startActivityForResult(intent, REQUEST_EDIT);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The record changed on the server, so the list behind is told to reload and this copy
		// closes.
		if (requestCode == REQUEST_EDIT && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		webView.destroy();
		super.onDestroy();
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
	}

	@Override
	public MetaObject refresh() {
		return null;
	}

	@Override
	public MetaObject loadData() {
		return null;
	}

	@Override
	public MetaObject initData() throws ClientProtocolException, JSONException,
			IOException, Exception {
		return null;
	}
}
