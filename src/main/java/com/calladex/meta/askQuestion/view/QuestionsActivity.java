/*
 * Shows the user's question history as a paged, pull-to-refresh list from the "Question"/"getList"
 * endpoint. At startup it shows the cached first page from AskQuestionData, and onResume then asks
 * the server for page 1. Each response is stored in allQuestionMap under its page number. setData
 * flattens the map into the adapter and chooses between the list and the ll_used view based on
 * getSetting_ask. Only page-1 responses are cached. While the screen is between onResume and
 * onPause, a NewChatMessgeEvent triggers a reload of page 1.
 */
package com.calladex.meta.askQuestion.view;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calladex.engine.dataSave.SharedPreferencesUtil;
import com.calladex.engine.net.volley.RequestQueue;
import com.calladex.engine.net.volley.Response;
import com.calladex.engine.net.volley.VolleyError;
import com.calladex.engine.net.volley.toolbox.NormalPostRequest;
import com.calladex.engine.net.volley.toolbox.Volley;
import com.calladex.meta.R;
import com.calladex.meta.askQuestion.adapter.QuestionHistoryAdapter;
import com.calladex.meta.askQuestion.model.AskQuestionData;
import com.calladex.meta.askQuestion.model.NewChatMessgeEvent;
import com.calladex.meta.askQuestion.model.QuestionHistoryBean;
import com.calladex.meta.askQuestion.model.QuestionHistoryItemBean;
import com.calladex.meta.baseclass.AppConfig;
import com.calladex.meta.baseclass.BaseFragmentActivity;
import com.calladex.meta.utils.ToastUtil;
import com.calladex.meta.view.pulltoloadview.PullCallback2;
import com.calladex.meta.view.pulltoloadview.PullToLoadView2;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class QuestionsActivity extends BaseFragmentActivity {
	private RequestQueue requestQueue;
	private QuestionHistoryBean questionHistoryBean;
	private ImageView ivRight;
	private TextView tvTitle;
	private Button btnAsk;
	private LinearLayout ll_used;
	private PullToLoadView2 pullToLoadView;
	private RecyclerView recyclerView;
	private GridLayoutManager layoutManager;
	/**
	 * Maps a page number to the items of that page. Loading page 1 clears the map, so it only
	 * holds pages loaded since the last refresh.
	 */
	private HashMap<Integer, List<QuestionHistoryItemBean>> allQuestionMap;
	private QuestionHistoryAdapter adapter;
	private ProgressDialog dialog;
	/**
	 * This is true from onResume to onPause. It gates the event-driven refresh.
	 */
	private boolean isCurrentPage=true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_questions);
		initView();
		initListener();
		initPullToLoadView();
		// Must come after initPullToLoadView, because setData sets the adapter on recyclerView,
		// which is assigned there.
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each return to the screen reloads page 1, which drops any later pages already loaded.
		requestQuestionHistory(1);
		isCurrentPage=true;
	}

	public void initView() {
		ivRight = (ImageView) findViewById(R.id.iv_right);
		ivRight.setVisibility(View.VISIBLE);
		ivRight.setImageResource(R.drawable.question_setting);
		tvTitle = (TextView) findViewById(R.id.title);
		tvTitle.setText("我的咨询");
		btnAsk = (Button) findViewById(R.id.btn_ask);
		ll_used = (LinearLayout) findViewById(R.id.ll_used);
		pullToLoadView = (PullToLoadView2) findViewById(R.id.pull_to_load_View);
	}

	private void initListener() {
		btnAsk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Defaults to true when the key was never stored.
				Boolean isFirstAsk = SharedPreferencesUtil.get(
						"config", "IS_FIRST_ASK",
						true, Boolean.class);
				// hasSet becomes true only when setting_ask is exactly "1". A null bean, "0" or
				// any other value leaves it false.
				boolean hasSet = false;
				if (questionHistoryBean == null) {
					hasSet = false;
				} else if ("0".equals(questionHistoryBean.getSetting_ask())) {
					hasSet = false;
				} else if ("1".equals(questionHistoryBean.getSetting_ask())) {
					hasSet = true;
				}
				// EditAskActivity with "first" opens only when both conditions hold. For example,
				// a first-time user whose setting_ask is "0" goes to EditAskActivity. A user whose
				// setting_ask is "1" goes straight to AskQuestionActivity.
				if (isFirstAsk && !hasSet) {
					Intent intent = new Intent(QuestionsActivity.this,
							EditAskActivity.class);
					intent.putExtra("first", true);
					startActivity(intent);
				} else {
					Intent intent = new Intent(QuestionsActivity.this,
							AskQuestionActivity.class);
					startActivity(intent);
				}
			}
		});
	}

	public void initData() {
		if (dialog == null) {
			dialog = new ProgressDialog(this);
		}
		// Shows the cached first page until the server's answer replaces it.
		loadBuffer();
		setData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.iv_right:
			Intent intent = new Intent(this, EditAskActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	private void setData() {
		// With no bean yet (no cache and no response), only ll_used is shown and the adapter is
		// not touched. A bean whose setting_ask is not "1" also shows ll_used, but the adapter
		// still receives the items.
		if (questionHistoryBean == null) {
			ll_used.setVisibility(View.VISIBLE);
			pullToLoadView.setVisibility(View.GONE);
			ivRight.setVisibility(View.GONE);
		} else {
			if ("1".equals(questionHistoryBean.getSetting_ask())) {
				ll_used.setVisibility(View.GONE);
				pullToLoadView.setVisibility(View.VISIBLE);
				ivRight.setVisibility(View.VISIBLE);
			} else {
				ll_used.setVisibility(View.VISIBLE);
				pullToLoadView.setVisibility(View.GONE);
				ivRight.setVisibility(View.GONE);
			}

			if (adapter == null) {
				adapter = new QuestionHistoryAdapter(this, getQuestionItems());
				recyclerView.setAdapter(adapter);
			} else {
				adapter.setData(getQuestionItems());
				adapter.notifyDataSetChanged();
			}
		}
	}

	private void requestQuestionHistory(int currentPage) {
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(this);
		}
		String url = AppConfig.getHostUrl("Question", "getList");
		Map<String, String> map = new HashMap<String, String>();
		map.put("page", currentPage + "");
		Log.d("dev", currentPage + "");
		NormalPostRequest request = new NormalPostRequest(url,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Log.d("dev", response.toString());
						Gson gson = new Gson();
						questionHistoryBean = gson.fromJson(
								response.toString(), QuestionHistoryBean.class);
						// The page is added before setData, so the list that setData builds
						// already contains it.
						addQuestionItems(questionHistoryBean.getNowPage(),
								questionHistoryBean.getData());
						setData();
						// 缓存数据
						AskQuestionData askQuestionData = new AskQuestionData(
								QuestionsActivity.this);
						// Only the first page is cached, which matches loadBuffer putting the
						// cached items under page 1.
						if (questionHistoryBean.getNowPage() == 1) {
							askQuestionData
									.saveQuestionHistoryBean(questionHistoryBean);
						}
						// Both callbacks end the pull indicator, so a failed load does not leave
						// it spinning.
						pullToLoadView.setComplete();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(QuestionsActivity.this, "网络请求失败，请重试");
						pullToLoadView.setComplete();
					}
				}, map);
		requestQueue.add(request);
	}

	/**
	 * Returns true when a cached bean existed; its items go in as page 1.
	 */
	private boolean loadBuffer() {
		AskQuestionData askQuestionData = new AskQuestionData(
				QuestionsActivity.this);
		questionHistoryBean = askQuestionData.getQuestionHistoryBean();
		if (questionHistoryBean != null) {
			addQuestionItems(1, questionHistoryBean.getData());
			return true;
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (requestQueue != null) {
			requestQueue.stop();
		}
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	private void initPullToLoadView() {
		recyclerView = pullToLoadView.getRecyclerView();
		if (layoutManager == null) {
			// A span count of 1 makes the grid a single-column list.
			layoutManager = new GridLayoutManager(this, 1);
		}
		layoutManager.setOrientation(GridLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(layoutManager);

		pullToLoadView.setPullCallback(new PullCallback2() {
			@Override
			public void onLoadMore() {
				// This assumes questionHistoryBean was set by the cache or a response. For
				// example, with nowPage 2 and totalPages 3 it requests page 3. With nowPage 3 it
				// ends the indicator and shows a toast.
				int nowPage = questionHistoryBean.getNowPage();
				int totalPage = questionHistoryBean.getTotalPages();
				int totalcount = questionHistoryBean.getTotalRows();
				Log.d("dev", "totalPage=" + totalPage + "nowPage=" + nowPage
						+ "totalcount=" + totalcount);
				if (nowPage < totalPage) {
					requestQuestionHistory(++nowPage);
				} else {
					pullToLoadView.setComplete();
					ToastUtil.show(QuestionsActivity.this, "没有更多内容了哦...");
				}
			}

			@Override
			public void onRefresh() {
				requestQuestionHistory(1);
			}
		});
	}

	/**
	 * A page other than 1 replaces any earlier list under the same key. For example, with pages 1
	 * and 2 loaded, a refresh leaves only page 1.
	 */
	private void addQuestionItems(int nowPage, List<QuestionHistoryItemBean> data) {
		if (allQuestionMap != null) {
			if (nowPage == 1) {
				allQuestionMap.clear();
			}
		} else {
			allQuestionMap = new HashMap<Integer, List<QuestionHistoryItemBean>>();
		}
		allQuestionMap.put(nowPage, data);
	}

	/**
	 * Returns null if no page was ever added. Otherwise it returns every stored page's items in
	 * keySet order, which is a fresh list on each call.
	 */
	private List<QuestionHistoryItemBean> getQuestionItems() {
		List<QuestionHistoryItemBean> itemList = null;
		if (allQuestionMap == null) {
			return itemList;
		}
		itemList = new ArrayList<QuestionHistoryItemBean>();
		itemList.clear();
		for (int i : allQuestionMap.keySet()) {
			itemList.addAll(allQuestionMap.get(i));
		}
		return itemList;
	}
	@Override
	protected void onPause() {
		super.onPause();
		isCurrentPage=false;
		
	}

	public void onEventMainThread(NewChatMessgeEvent event) {
		// Events that arrive while the screen is paused are ignored; onResume reloads page 1
		// anyway.
		if(event==null||!isCurrentPage){
			return;
		}
		requestQuestionHistory(1);
	}
}
