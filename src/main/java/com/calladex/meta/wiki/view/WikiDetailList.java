/*
 * Lists the articles of one wiki category (lid) with pull-to-refresh and load-more. onCreate shows
 * the first page stored by WikiData straight away. After that, the PullCallback's refresh and
 * load-more calls go through loadPage, which posts lid and page and parses the reply with Gson.
 * setData then replaces the adapter's items for page 1 or appends them for later pages. The page
 * counter, isLoading and isHasLoadedAll are shared with the callback, which reports them back to
 * the pull view.
 */
package com.calladex.meta.wiki.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.calladex.engine.net.volley.RequestQueue;
import com.calladex.engine.net.volley.Response;
import com.calladex.engine.net.volley.VolleyError;
import com.calladex.engine.net.volley.toolbox.NormalPostRequest;
import com.calladex.engine.net.volley.toolbox.Volley;
import com.calladex.meta.R;
import com.calladex.meta.activate.model.Token;
import com.calladex.meta.baseclass.AppConfig;
import com.calladex.meta.baseclass.BaseFragmentActivity;
import com.calladex.meta.utils.ToastUtil;
import com.calladex.meta.view.pulltoloadview.PullCallback;
import com.calladex.meta.view.pulltoloadview.PullToLoadView;
import com.calladex.meta.wiki.adapter.WikiDetailRecyclerAdapter;
import com.calladex.meta.wiki.model.WikiArticleSort;
import com.calladex.meta.wiki.model.WikiData;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class WikiDetailList extends BaseFragmentActivity {
	private TextView title;
	private RequestQueue requestQueue;
	private String titleString;
	private String lid;
	private WikiArticleSort wikiArticleSort;
	private RecyclerView recyclerWiki;
	private PullToLoadView lvWiki;
	/**
	 * Set true just before a request is queued and back to false in both the success and error
	 * listeners.
	 */
	private boolean isLoading = false;
	private WikiDetailRecyclerAdapter recyclerAdapter;
	/**
	 * True once the latest response held fewer than 20 articles; it is reported to the view as
	 * "nothing more to load".
	 */
	private boolean isHasLoadedAll = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wikidetaillist);
		initView();
		initData();
		// Shows this category's page 1 stored by WikiData straight away. The network load
		// started by initLoad later replaces it when its response arrives.
		WikiData wikiData = new WikiData();
		wikiArticleSort = wikiData.getWikiArticleSort(lid);
		setData(1);
	}

	private void initView() {
		title = (TextView) findViewById(R.id.title);
		lvWiki = (PullToLoadView) findViewById(R.id.lv_wiki_detail);
		recyclerWiki = lvWiki.getRecyclerView();
		lvWiki.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
				android.R.color.holo_orange_light, android.R.color.holo_green_light);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
		recyclerWiki.setLayoutManager(linearLayoutManager);
		lvWiki.isLoadMoreEnabled(true);
	}

	private void initData() {
		Intent intent = getIntent();
		lid = intent.getStringExtra("lid");
		titleString = intent.getStringExtra("title");
		// initView runs first in onCreate, so title is already bound here.
		if (title != null)
			title.setText(titleString);

		lvWiki.setPullCallback(new PullCallback() {

			@Override
			public void onLoadMore() {
				// The counter advances before the request; the error listener steps it back if
				// this page fails.
				page++;
				loadPage(page);
			}

			@Override
			public void onRefresh() {
				page = 1;
				loadPage(page);
			}

			@Override
			public boolean isLoading() {
				return isLoading;
			}

			@Override
			public boolean hasLoadedAllItems() {
				return isHasLoadedAll;
			}
		});
		lvWiki.initLoad();
	}

	/**
	 * Holds the page last requested. loadPage's parameter shadows it, so the listeners reach it
	 * through WikiDetailList.this.page.
	 */
	int page = 1;

	private void loadPage(final int page) {
		// Logged out: ends the pull indicator and sends nothing.
		if (!Token.getInstance().isHasLogin()) {// 未登录
			lvWiki.setComplete();
			return;
		}
		if (lid == null)
			return;

		if (requestQueue == null)
			requestQueue = Volley.newRequestQueue(getApplicationContext());
		String unCollectUrl = AppConfig.getHostUrl("Repository", "getArticle");
		Map<String, String> params = new HashMap<String, String>();
		params.put("lid", lid);
		params.put("page", "" + page);
		final Gson gson = new Gson();
		NormalPostRequest normalPostRequest = new NormalPostRequest(unCollectUrl, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				// Each response overwrites wikiArticleSort. Page 1 is saved under the category,
				// so the stored data is always its most recently loaded first page.
				isLoading = false;
				wikiArticleSort = gson.fromJson(response.toString(), WikiArticleSort.class);
				setData(page);
				WikiData wikiData = new WikiData();
				if (page == 1)
					wikiData.saveWikiArticleSort(wikiArticleSort, lid);
				lvWiki.setComplete();

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				isLoading = false;
				// Rolls back only if no newer page was requested meanwhile. For example, page 3
				// fails while the field is still 3, so the field becomes 2 and the next load-more
				// asks for 3 again; a failed page 1 is never rolled back.
				if (page > 1 && WikiDetailList.this.page == page)
					WikiDetailList.this.page = page - 1;
				ToastUtil.show(getApplicationContext(), "加载失败，请重试");
				lvWiki.setComplete();
			}
		}, params);
		isLoading = true;
		requestQueue.add(normalPostRequest);
	}

	private void setData(int page){
		if (wikiArticleSort != null) {
			// 20 is taken as a full page. A reply with 15 articles sets isHasLoadedAll, which
			// stops further load-more.
			isHasLoadedAll = wikiArticleSort.getData().size() < 20;
			// The adapter is created on the first data that arrives, whether stored or from the
			// network.
			if (recyclerAdapter == null) {
				recyclerAdapter = new WikiDetailRecyclerAdapter(this);
				recyclerWiki.setAdapter(recyclerAdapter);
			}
			// Page 1 replaces the list, e.g. on refresh; any other page appends to it.
			if (page == 1) {
				recyclerAdapter.setData(wikiArticleSort);
			} else {
				recyclerAdapter.addDatas(wikiArticleSort);
			}
		}
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.img_back:
			finish();
			break;
		}
	}

}
