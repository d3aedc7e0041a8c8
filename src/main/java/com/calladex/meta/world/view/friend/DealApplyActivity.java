/*
 * Lists incoming friend applications page by page. initData fetches the API and starts a refresh;
 * refresh resets page to 1 and fetches it, and getRefresh creates the DealApplyAdapter on first
 * use and replaces its data. Loading more fetches the next page through loadData, and getLoadData
 * appends it as footer data. page is the state these calls share.
 */
package com.calladex.meta.world.view.friend;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calladex.meta.R;
import com.calladex.meta.background.api.MetaApi;
import com.calladex.meta.baseclass.MetaAbstractActivity;
import com.calladex.meta.baseclass.MetaAbstractListview;
import com.calladex.meta.baseclass.MetaAdapterObject;
import com.calladex.meta.baseclass.MetaComperApplication;
import com.calladex.meta.metamodel.MetaObject;
import com.calladex.meta.world.adapter.DealApplyAdapter;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class DealApplyActivity extends MetaAbstractActivity {

	/**
	 * Assigned in initData just before the first startRefresh; refresh and loadData both need it.
	 */
	private MetaApi.ApiMembers api;
	private TextView title;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		default:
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
	public int getLayoutId() {
		return R.layout.activity_deal_apply;
	}

	@Override
	public void initView() {
		title = (TextView) findViewById(R.id.title);
		title.setText("新的朋友");
		// listview and adapter are not declared here; both come from the base class.
		listview = (MetaAbstractListview) findViewById(R.id.lv_apply);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		api = MetaComperApplication.getApiMembers();
		startRefresh();

	}

	/**
	 * Number of the last page fetched; reset to 1 on every refresh.
	 */
	int page = 1;

	@Override
	public MetaObject refresh() throws ClientProtocolException, JSONException,
			IOException, Exception {
		// Resetting here keeps paging in step after a pull to refresh.
		page = 1;
		return api.getMyMessage(page);
	}

	@Override
	public void getRefresh(MetaObject objectMeta) {
		super.getRefresh(objectMeta);
		MetaAdapterObject result = (MetaAdapterObject) objectMeta;
		if (adapter == null) {
			adapter = new DealApplyAdapter(getLayoutInflater());
			listview.setAdapter(adapter);
		}
		adapter.updateDatas(result);
	}

	@Override
	public MetaObject loadData() throws ClientProtocolException, JSONException,
			IOException, Exception {
		// The next page is requested and the page advances only once it has loaded, so the first
		// load more after a refresh asks for page 2.
		MetaObject result = api.getMyMessage(page + 1);
		// If getMyMessage throws, page is not advanced and the same page is asked for on the next
		// attempt.
		page++;
		return result;
	}

	@Override
	public void getLoadData(MetaObject objectMeta) {
		super.getLoadData(objectMeta);
		MetaAdapterObject result = (MetaAdapterObject) objectMeta;
		// The adapter is created only in getRefresh, so a refresh must have completed before this
		// appends rows after those already shown.
		adapter.addFooterDatas(result);
	}

	@Override
	public MetaObject initData() throws ClientProtocolException, JSONException,
			IOException, Exception {
		return null;
	}

}
