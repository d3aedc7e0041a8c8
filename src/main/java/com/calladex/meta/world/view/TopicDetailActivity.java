/*
 * Shows the posts of one forum section, passed in as the "topic" extra, one page at a time from
 * MetaApi.ApiCircles. refresh and loadData fetch a page by section id and the page counter, and
 * getRefresh and getLoadData give the result to the adapter, which replaces its rows on refresh
 * and appends them on load. The release button opens ReleasePostActivity, and the post id it
 * returns is fetched on a worker thread and handed to DetailHandler, which adds that post at the
 * top. Results for request 1000 delete or replace a single row in place.
 */
package com.calladex.meta.world.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calladex.meta.R;
import com.calladex.meta.activate.model.Token;
import com.calladex.meta.background.api.MetaApi;
import com.calladex.meta.baseclass.MetaAbstractActivity;
import com.calladex.meta.baseclass.MetaAbstractListview;
import com.calladex.meta.baseclass.MetaAdapterObject;
import com.calladex.meta.metamodel.MetaObject;
import com.calladex.meta.metamodel.TZModle;
import com.calladex.meta.metamodel.WeibaModle;
import com.calladex.meta.userInfo.model.UserInfo;
import com.calladex.meta.userInfo.model.UserInfoData;
import com.calladex.meta.utils.ToastUtil;
import com.calladex.meta.world.adapter.TopicDetailAdapter;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/**
 * 帖子详情
 * 
 */
public class TopicDetailActivity extends MetaAbstractActivity {

	private ImageView ivRight;
	/**
	 * Section whose posts are shown; its id goes with every page request and with the intent for a
	 * new post.
	 */
	private WeibaModle weiba;
	private TextView title;

	/**
	 * Last page loaded; refresh resets it to 1 and only loadData moves it on.
	 */
	int page = 1;
	private DetailHandler handler;
	/**
	 * Read when the class is first loaded and shared by all instances; onClick reads it again
	 * before the cellphone check.
	 */
	private static UserInfo userInfo;
	static {
		UserInfoData userInfoData = new UserInfoData();
		userInfo = userInfoData.getUserInfo(UserInfo.class);
	}
	private MetaApi.ApiCircles api;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			this.finish();
			break;
		// Posting first needs a login, then a profile with a non-empty cellphone. Only after both
		// checks is ReleasePostActivity opened, with request 1004 and the section id.
		case R.id.iv_right:
			if (!Token.getInstance().isHasLogin()) {
				ToastUtil.showToast("请登录后发布帖子");
				return;
			}
			userInfo = new UserInfoData().getUserInfo(UserInfo.class);
			if (userInfo == null || userInfo.getCellphone() == null
					|| userInfo.getCellphone().length() == 0) {

				ToastUtil.showToast("请完善信息后发布帖子");
				return;
			}
			Intent intent = new Intent(this, ReleasePostActivity.class);
			intent.putExtra("weibaId", weiba.getWeiba_id());
			startActivityForResult(intent, 1004);
			break;

		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		this.startRefresh();
	}

	@Override
	public void onLoadMore() {
		this.startLoadData();
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_topic_detail;
	}

	@Override
	public void initView() {
		ivRight = (ImageView) findViewById(R.id.iv_right);
		ivRight.setImageResource(R.drawable.release);
		ivRight.setVisibility(View.VISIBLE);
		title = (TextView) findViewById(R.id.title);
		listview = (MetaAbstractListview) findViewById(R.id.lv_topic_detail);
		adapter = new TopicDetailAdapter(getLayoutInflater());
		listview.setAdapter(adapter);
		api = new MetaApi.ApiCircles();
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		weiba = (WeibaModle) getIntent().getSerializableExtra("topic");
		if (weiba != null) {

			title.setText(weiba.getWeiba_name());

			this.startRefresh();// 下拉刷新
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Cancelled results and results that carry no intent are ignored for both request codes.
		if (resultCode != Activity.RESULT_OK || data == null) {
			return;
		}

		switch (requestCode) {
		case 1000:
			// A missing extra reads as -1. Type 1003 deletes the row at position. Any other type
			// replaces that row with the returned post, but only when the post is non-null and the
			// position is not negative.
			int pos = data.getIntExtra("position", -1);
			int type = data.getIntExtra("type", -1);
			if (type == 1003) {
				adapter.delItem(pos);
			} else {
				// 刷新
				TZModle tz = (TZModle) data.getSerializableExtra("tz");
				if (tz != null & pos >= 0) {
					adapter.updateItem(pos, tz);
				}
			}
			break;
		case 1004:
			// The new post's id is fetched again so that the full post can go to the top of the
			// list; a missing id passes -1 on.
			int postId = data.getIntExtra("postId", -1);
			getPostData(postId);
			break;
		default:
			break;
		}

	}

	private void getPostData(final int id) {
		// Created on the thread that runs onActivityResult, so handleMessage runs on that thread's
		// looper and can touch the adapter.
		if (handler == null) {
			handler = new DetailHandler();
		}
		new Thread(new Runnable() {

			@Override
			public void run() {
				// On success what stays 0 and obj holds the post. Any exception sets what to -1
				// and leaves obj null, and the message is sent in both cases.
				Message message = handler.obtainMessage();
				try {
					TZModle model = (TZModle) api.getPostDetail(id);
					message.obj = model;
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

	@Override
	public MetaObject initData() throws ClientProtocolException, JSONException,
			IOException, Exception {
		// Loads nothing; the first page comes from the refresh that initData starts.
		return null;
	}

	@Override
	public MetaObject refresh() throws ClientProtocolException, JSONException,
			IOException, Exception {
		page = 1;
		return api.getTopicDetail(weiba.getWeiba_id(), page);
	}

	@Override
	public void getRefresh(MetaObject objectMeta) {
		super.getRefresh(objectMeta);
		MetaAdapterObject data = (MetaAdapterObject) objectMeta;
		if (data != null)
			adapter.updateDatas(data);
	}

	@Override
	public MetaObject loadData() throws ClientProtocolException, JSONException,
			IOException, Exception {
		// Advanced once the request went through, so after a refresh the calls go 2, 3, 4 and so on.
		MetaObject result = api.getTopicDetail(weiba.getWeiba_id(), page + 1);
		page++;
		return result;
	}

	@Override
	public void getLoadData(MetaObject objectMeta) {
		super.getLoadData(objectMeta);
		MetaAdapterObject data = (MetaAdapterObject) objectMeta;
		if (data != null) {
			// A missing or empty list ends paging: a toast is shown and pull-to-load is switched
			// off.
			if (data.listdate != null && data.listdate.size() != 0)
				adapter.addFooterDatas(data);
			else {
				ToastUtil.showToast("暂无更多");
				listview.setPullLoadEnable(false);
			}
		}

	}

	/**
	 * Receives the result of getPostData: -1 shows a failure toast, otherwise a non-null post is
	 * added as the list header.
	 */
	private class DetailHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == -1) {
				// 获取失败
				ToastUtil.showToast("信息获取失败");
			} else {
				TZModle newTz = (TZModle) msg.obj;
				if (newTz != null && adapter != null) {
					adapter.addHeader(newTz);
				}
			}
		}

	}
}
