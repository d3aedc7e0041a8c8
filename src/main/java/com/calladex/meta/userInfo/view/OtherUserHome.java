/*
 * Wires the header views and a post list into the scroll view, then hands all loading to
 * OtherHomeAdapter. initData gives the adapter the visited uname and starts the first load, and
 * the refresh and load-more callbacks forward to it. The three hooks that return a MetaObject
 * return null, since the data arrives through the adapter instead.
 */
package com.calladex.meta.userInfo.view;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calladex.comperlibrary.ComperBitmapUtils;
import com.calladex.meta.R;
import com.calladex.meta.baseclass.MetaAbstractActivity;
import com.calladex.meta.metamodel.MetaObject;
import com.calladex.meta.userInfo.adapter.OtherHomeAdapter;
import com.calladex.meta.userInfo.model.UserInfo;
import com.calladex.meta.view.CircularImage;
import com.calladex.meta.view.MetaScrollView;

/**
 * Another user's home page, opened with her uname as "towho": her header, then her posts page by
 * page.
 */
public class OtherUserHome extends MetaAbstractActivity {
	private TextView stage, info, title;
	private CircularImage useriocn;
	private ComperBitmapUtils btmUtil;

	@Override
	public int getLayoutId() {
		return R.layout.otheruserhome;
	}

	@Override
	public void initView() {
		useriocn = (CircularImage) findViewById(R.id.user_icon);
		title = (TextView) findViewById(R.id.title);
		stage = (TextView) findViewById(R.id.home_user_stage);
		info = (TextView) findViewById(R.id.home_user_info);
		// Hides the edit control, so this header offers no profile editing.
		findViewById(R.id.edit_user_info).setVisibility(View.GONE);
		MetaScrollView scrollView = (MetaScrollView) findViewById(R.id.home_scroll);
		ListView lv = (ListView) findViewById(R.id.home_tz_list);
		scrollView.setHeader(lv);
		// The adapter receives the scroll view as well as the list; adapter is a field inherited
		// from MetaAbstractActivity.
		adapter = new OtherHomeAdapter(getLayoutInflater(), scrollView);
		lv.setAdapter(adapter);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		((OtherHomeAdapter) adapter).setInitAct("name", getIntent().getStringExtra("towho"));
		// Starts the first load after the adapter has received the "towho" uname under the key
		// "name"; a missing extra passes null.
		adapter.startinitDatas();
	}

	/**
	 * Fills the header as UserInfoShow does; a null user leaves it as it was.
	 */
	public void updateUserInfo(UserInfo userInfo) {
		if (userInfo != null) {
			// Created for the first non-null user and reused for later header updates.
			if (btmUtil == null) {
				btmUtil = new ComperBitmapUtils(this);
			}
			UserInfoShow.showHeader(btmUtil, userInfo, useriocn, title, stage, info);
		}
	}

	@Override
	public void onRefresh() {
		adapter.startrefreshData();
	}

	@Override
	public void onLoadMore() {
		adapter.startloadMoreDatas();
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
	public MetaObject initData() {
		return null;
	}
}
