/*
 * Shows a find-friends screen: users from api.getInterestUsers in a PersonAdapter, plus a
 * MeFriends fragment for the logged-in uid placed in frag_me_friends. initView builds the adapter,
 * its own MetaApi.ApiMembers and the fragment, and initData starts the first refresh. The onchange
 * view starts the same fetch again. getRefresh replaces the adapter's rows and ignores a null
 * result; loadData returns null.
 */
package com.calladex.meta.world.view.friend;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calladex.meta.R;
import com.calladex.meta.activate.model.Token;
import com.calladex.meta.background.api.MetaApi;
import com.calladex.meta.baseclass.MetaAbstractActivity;
import com.calladex.meta.baseclass.MetaAdapterObject;
import com.calladex.meta.metamodel.MetaObject;
import com.calladex.meta.userInfo.adapter.PersonAdapter;
import com.calladex.meta.userInfo.view.MeFriends;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class MyFriendActivity extends MetaAbstractActivity {

	private ListView listView;

	private TextView mtitle;

	private PersonAdapter adapter;

	private MetaApi.ApiMembers api;

	private ProgressDialog dialog;

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();

		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		// Runs the same fetch as initData, replacing the current rows.
		case R.id.onchange:
			startRefresh();
			break;
		default:
			break;
		}

	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {

	}

	@Override
	public void initView() {
		listView = (ListView) findViewById(R.id.ll_content);
		adapter = new PersonAdapter(getLayoutInflater());
		mtitle = (TextView) findViewById(R.id.title);
		mtitle.setText("找朋友");
		// Constructed here, unlike the other screens, which take their instance from
		// MetaComperApplication.
		api = new MetaApi.ApiMembers();
		listView.setAdapter(adapter);
		MeFriends meFriends = new MeFriends();
		meFriends.setToWho(Token.getInstance().getUid());
		// commit is asynchronous, so the fragment is attached after initView returns.
		getSupportFragmentManager().beginTransaction().add(R.id.frag_me_friends, meFriends).commit();
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		startRefresh();
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_my_friend;
	}

	@Override
	public MetaObject refresh() throws ClientProtocolException, JSONException,
			IOException, Exception {
		return api.getInterestUsers();
	}

	@Override
	public void getRefresh(MetaObject objectMeta) {
		super.getRefresh(objectMeta);
		// A null result keeps the rows already shown.
		if (objectMeta != null) {
			MetaAdapterObject result = (MetaAdapterObject) objectMeta;
			adapter.updateDatas(result);
		}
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
