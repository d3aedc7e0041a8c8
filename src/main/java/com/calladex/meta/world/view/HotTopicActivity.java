/*
 * Lists hot circle topics in a paged list. Refresh reloads page 1 and replaces the adapter's rows,
 * while load-more fetches the next page and appends it. Both paths share the page counter: refresh
 * resets it and a load advances it only after a non-null page arrives. Header icons open search
 * and the message screen.
 */
package com.calladex.meta.world.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.calladex.meta.R;
import com.calladex.meta.background.api.ApiCircle;
import com.calladex.meta.background.api.MetaApi;
import com.calladex.meta.baseclass.MetaAbstractActivity;
import com.calladex.meta.metamodel.CircleListModle;
import com.calladex.meta.metamodel.MetaObject;
import com.calladex.meta.myMessage.view.MyMessageActivity;
import com.calladex.meta.other.SearchActivity;
import com.calladex.meta.view.MetaListview;
import com.calladex.meta.world.adapter.HotTopicAdapter;
import com.calladex.meta.world.view.friend.ContactActivity;
import com.calladex.meta.world.view.friend.MyFriendActivity;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class HotTopicActivity extends MetaAbstractActivity {

	private ImageView ivBack, ivCommentMe,ivSearch;

	/**
	 * Number of the last page shown; 1 after a refresh.
	 */
	int page=1;
	private ApiCircle api;
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;

		case R.id.iv_search_topic:
			Intent intent = new Intent(this,SearchActivity.class);
			// Search opens with the fixed type extra 1006.
			intent.putExtra("type",1006);
			startActivity(intent);
			break;
			
		case R.id.iv_contact:
			startActivity(new Intent(this, ContactActivity.class));
			break;
		case R.id.iv_find_friend:
			startActivity(new Intent(this, MyFriendActivity.class));
			break;
			
		case R.id.iv_comment_me:
			Intent it = new Intent(this,MyMessageActivity.class);
			startActivity(it);
			break;
		}

	}

	@Override
	public void onRefresh() {
		startRefresh();
	}

	@Override
	public void onLoadMore() {
		startLoadData();
	}

	@Override
	public void initView() {
		ivBack = (ImageView) findViewById(R.id.iv_back);
		ivCommentMe = (ImageView) findViewById(R.id.iv_comment_me);
		ivSearch = (ImageView) findViewById(R.id.iv_search_topic);
		listview = (MetaListview) findViewById(R.id.lv_hot_topic);
		
		ivBack.setOnClickListener(this);
		ivCommentMe.setOnClickListener(this);
		ivSearch.setOnClickListener(this);
		// The adapter is attached before any data is requested; the refresh started in initData
		// fills it.
		api = new MetaApi.ApiCircles();
		adapter = new HotTopicAdapter(getLayoutInflater());
		listview.setAdapter(adapter);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		startRefresh();
		
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_hot_topic;
	}

	@Override
	public MetaObject initData() throws ClientProtocolException, JSONException,
			IOException, Exception {
		return null;
	}

	@Override
	public MetaObject refresh() throws ClientProtocolException, JSONException,
			IOException, Exception {
		// Resets the counter so the next load-more asks for page 2 again.
		page = 1;
		return api.getCircleList(page);
	}

	@Override
	public void getRefresh(MetaObject objectMeta) {
		super.getRefresh(objectMeta);
		CircleListModle result = (CircleListModle) objectMeta;
		if(result != null){
			// Replaces the existing rows; a null result leaves the list as it was.
			adapter.updateDatas(result);
		}
	}

	@Override
	public MetaObject loadData() throws ClientProtocolException, JSONException,
			IOException, Exception {
		// With page 1 shown, the next request asks for page 2. The counter advances only once
		// that page has arrived.
		return api.getCircleList(page + 1);
	}

	@Override
	public void getLoadData(MetaObject objectMeta) {
		super.getLoadData(objectMeta);
		CircleListModle result = (CircleListModle) objectMeta;
		if(result != null){
			// Advances only on a non-null result, so a failed load asks for the same page next
			// time.
			page++;
			adapter.addFooterData(result);
		}
	}

}
