/*
 * Shows the users returned by getInterestUsers in a PersonAdapter list. The list loads when the
 * screen starts and again whenever the change control is tapped, and each load replaces all rows.
 * The pull-to-refresh and load-more callbacks are empty and loadData returns null, so there is no
 * paging.
 */
package com.calladex.meta.world.view;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calladex.meta.R;
import com.calladex.meta.background.api.MetaApi;
import com.calladex.meta.baseclass.MetaAbstractActivity;
import com.calladex.meta.baseclass.MetaAdapterObject;
import com.calladex.meta.metamodel.MetaObject;
import com.calladex.meta.userInfo.adapter.PersonAdapter;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class MyFriendActivity extends MetaAbstractActivity {

	private ListView listView; // 总信息
	private PersonAdapter adapter;
	private MetaApi.ApiMembers api;
	private TextView mtitle;
	private ProgressDialog dialog;

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.onchange:
			// Reruns the superclass refresh path, which fetches the list again.
			startRefresh();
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
		api = new MetaApi.ApiMembers();
		listView.setAdapter(adapter);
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
	public MetaObject initData() throws ClientProtocolException, JSONException,
			IOException, Exception {
		return null;
	}

	@Override
	public MetaObject refresh() throws ClientProtocolException, JSONException,
			IOException, Exception {
		// Runs through the superclass refresh path, which hands the result to getRefresh.
		return api.getInterestUsers();
	}

	@Override
	public void getRefresh(MetaObject objectMeta) {
		super.getRefresh(objectMeta);
		// A null result leaves the current rows in place; otherwise every row is replaced.
		if (objectMeta != null) {
			MetaAdapterObject result = (MetaAdapterObject) objectMeta;
			adapter.updateDatas(result);
		}

	}

	@Override
	public MetaObject loadData() {
		return null;
	}

}
