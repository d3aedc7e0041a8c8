/*
 * Shows nearby people in a pull-to-load list, but only to a logged-in user whose stored profile
 * has a cellphone, and only once a location has been supplied. setLocation re-reads the stored
 * UserInfo and picks one of three states: both views hidden, the tvMessage hint instead of the
 * list, or the list shown with the location passed to NeibourFriendAdapter. Pull events go
 * straight to the adapter's own refresh and load-more calls; getRefresh and getLoadDatas are left
 * empty here.
 */
package com.calladex.meta.world.view.friend;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calladex.meta.R;
import com.calladex.meta.activate.model.Token;
import com.calladex.meta.baseclass.MetaAbstractFragment;
import com.calladex.meta.baseclass.MetaAbstractListview;
import com.calladex.meta.metamodel.MetaObject;
import com.calladex.meta.metamodel.MyLocation;
import com.calladex.meta.userInfo.adapter.NeibourFriendAdapter;
import com.calladex.meta.userInfo.model.UserInfo;
import com.calladex.meta.userInfo.model.UserInfoData;

/**
 * 附近
 */
public class NearFriendsFragment extends MetaAbstractFragment {
	private TextView title;
	private TextView tvMessage;
	/**
	 * Static, first read when the class loads and read again in setLocation, so a later login or
	 * phone binding is seen.
	 */
	private static UserInfo userInfo = new UserInfoData()
			.getUserInfo(UserInfo.class);

	/**
	 * Uses tvMessage, listview and adapter, so initView must have run first.
	 */
	public void setLocation(MyLocation location) {
		// 没有登录或者没有绑定手机号 不显示 附近的人
		userInfo = new UserInfoData().getUserInfo(UserInfo.class);
		// Being logged in with an empty cellphone string hides everything, the same as being
		// logged out.
		if (!Token.getInstance().isHasLogin()
				|| userInfo == null
				|| userInfo.getCellphone() == null
				|| userInfo.getCellphone().length() == 0) {
			tvMessage.setVisibility(View.GONE);
			listview.setVisibility(View.GONE);
		} else {// 没有定位时 listview隐藏，显示提示
			if (location == null) {
				tvMessage.setVisibility(View.VISIBLE);
				listview.setVisibility(View.GONE);
			} else {// 定位后listview显示 提示隐藏
				tvMessage.setVisibility(View.GONE);
				listview.setVisibility(View.VISIBLE);
				((NeibourFriendAdapter) adapter).setLocation(location);
			}
		}
	}

	@Override
	public void initIntentData() {

	}

	@Override
	public int getLayoutId() {
		return R.layout.near_friend_frag;
	}

	/**
	 * 初始化widget
	 */
	@Override
	public void initView() {
		tvMessage = (TextView) findViewById(R.id.tv_message);
		listview = (MetaAbstractListview) findViewById(R.id.lv_near_friend);
		// Cast back in setLocation, so this adapter must stay a NeibourFriendAdapter.
		adapter = new NeibourFriendAdapter(getActivity().getLayoutInflater());
		listview.setAdapter(adapter);
		listview.setPullLoadEnable(true);
		title = (TextView) findViewById(R.id.title);
		title.setText("附近");
	}

	@Override
	public void initData(Bundle savedInstanceState) {

	}

	@Override
	public void initListener() {

	}

	@Override
	public void getRefresh(MetaObject metaObject) {
	}

	@Override
	public void onRefresh() {
		// No loading is done here; the adapter is asked to start its own refresh.
		adapter.startrefreshData();

	}

	@Override
	public void onLoadMore() {
		adapter.startloadMoreDatas();
	}

	@Override
	public void getLoadDatas(MetaObject metaObject) {
	}
}
