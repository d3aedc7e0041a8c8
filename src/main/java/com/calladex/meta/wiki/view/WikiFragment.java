/*
 * Shows a list of wiki categories for one of three user stages and reloads it from the server with
 * pull-to-refresh. initView finds the views, initData reads the saved stage flag, checks the
 * matching radio button and starts a request, and then any list cached for that flag is shown
 * until the response arrives. The state_flag field is shared by the radio listener, onRefresh and
 * the response handler. Changing the radio button changes the flag and fetches again, and each
 * accepted response replaces wikiSort, rebinds the adapter and caches the result under its flag.
 */
package com.calladex.meta.wiki.view;

import android.animation.AnimatorSet;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.calladex.engine.net.volley.RequestQueue;
import com.calladex.engine.net.volley.Response;
import com.calladex.engine.net.volley.VolleyError;
import com.calladex.engine.net.volley.toolbox.NormalPostRequest;
import com.calladex.engine.net.volley.toolbox.Volley;
import com.calladex.meta.R;
import com.calladex.meta.activate.model.Token;
import com.calladex.meta.baseclass.AppConfig;
import com.calladex.meta.baseclass.BaseFragment;
import com.calladex.meta.home.model.HomeUserInfoData;
import com.calladex.meta.utils.AnimUtils;
import com.calladex.meta.utils.ToastUtil;
import com.calladex.meta.wiki.adapter.WikiAdapter;
import com.calladex.meta.wiki.model.WikiData;
import com.calladex.meta.wiki.model.WikiSort;
import com.calladex.meta.wiki.model.WikiSortItem;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class WikiFragment extends BaseFragment implements
		SwipeRefreshLayout.OnRefreshListener {

	private static final String TAG = "WikiFragment";

	private ImageView search;
	private ListView listView;
	private LinearLayout rlTop;
	private View wiki_top;
	private SwipeRefreshLayout swipeRefreshLayout;
	/**
	 * Stage code sent as the "flag" request parameter and used as the cache key; the radio buttons
	 * set only "0", "2" or "3", while the first value comes from saved user info and may be null.
	 */
	private String state_flag;
	private WikiAdapter adapter;
	private WikiSort wikiSort;
	private RadioGroup group;
	private RadioButton radioButton1,radioButton2,radioButton3;
	@Override
	public View initView(LayoutInflater inflater) {
		View view=inflater.inflate(R.layout.wiki_frag_item, null);
		listView=(ListView) view.findViewById(R.id.metascrollviews);
		wiki_top = view.findViewById(R.id.wiki_top);
		swipeRefreshLayout = (SwipeRefreshLayout) view
				.findViewById(R.id.swipeRefreshLayout);
		group=(RadioGroup) view.findViewById(R.id.wiki_radioGroup1);
		search=(ImageView) wiki_top.findViewById(R.id.id_wiki_search);
		radioButton1=(RadioButton) view.findViewById(R.id.wiki_radio0);
		radioButton2=(RadioButton) view.findViewById(R.id.wiki_radio1);
		radioButton3=(RadioButton) view.findViewById(R.id.wiki_radio2);
		rlTop = (LinearLayout) wiki_top.findViewById(R.id.rl_top);
		
		// Order matters: the refresh listener is set before initData calls onRefresh, and initData
		// checks a radio button before initListener registers the checked-change listener, so that
		// first check does not send a second request.
		initSwipeRefreshLayout();
		initData();
		initListener();
		WikiData data=new WikiData();
		// Shows the list cached for the current flag right away; with no flag nothing is read and
		// setData leaves the list empty.
		if (state_flag!=null) {
			wikiSort=data.getWikiSort(state_flag);
		}
		setData();
		return view;
	}

	/**
	 * 初始化资料操作
	 */
	private void initData() {
		AnimatorSet anim=AnimUtils.getMoveAndAlphaAnim(rlTop);
		anim.start();
		HomeUserInfoData data=new HomeUserInfoData();
		state_flag=data.getState_flag();
		updateWikiStage();
		solveScrollConflict();
		onRefresh();
	}
	
	/**
	 * 设置列表数据
	 */
	private void setData() {
		// Keeps one adapter and swaps its list on later calls; a null wikiSort, with no cache and
		// no response yet, leaves the list as it is.
		if (wikiSort!=null) {
			List<WikiSortItem> wikiSortItemList=wikiSort.getData();
			if (adapter==null) {
				adapter=new WikiAdapter(getActivity(), wikiSortItemList);
			}else {
				adapter.setList(wikiSortItemList);
			}
			listView.setAdapter(adapter);
		}
	}
	
	/**
	 * 更新radioButton状态
	 */
	public void updateWikiStage(){
		// Maps the flag back to a button, "0" to the first, "2" to the second and "3" to the
		// third; any other value, null included, checks nothing.
		if ("0".equals(state_flag)) {
			radioButton1.setChecked(true);
		}else if ("2".equals(state_flag)) {
			radioButton2.setChecked(true);
		}else if ("3".equals(state_flag)) {
			radioButton3.setChecked(true);
		}
	}

	private void initSwipeRefreshLayout() {
		swipeRefreshLayout.setOnRefreshListener(this);
		// Scheme colors for animation
		swipeRefreshLayout.setColorSchemeResources(
				android.R.color.holo_blue_light,
				android.R.color.holo_red_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_green_light);
	}

	private void solveScrollConflict() {
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Pull-to-refresh is allowed only while the list sits fully at the top; an empty
				// list keeps it enabled.
				boolean enable = true;
				if (listView != null && listView.getChildCount() > 0) {
					// 检查第一个Item是否可见
					boolean firstItemVisible = listView
							.getFirstVisiblePosition() == 0;
					// 检查第一个元素的是否显示到顶部
					boolean topOfFirstItemVisible = listView.getChildAt(0)
							.getTop() == 0;

					// For example, row 0 visible with its top at 0 gives true, but scrolling a few
					// pixels makes the top negative and disables the gesture, so scrolling back up
					// does not start a refresh.
					enable = firstItemVisible && topOfFirstItemVisible;
				}

				swipeRefreshLayout.setEnabled(enable);
			}
		});
	}
	
	public void initListener() {
		search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(),KnowlegdeSerach.class));
			}
		});
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.wiki_radio0:
					state_flag="0";
					break;
				case R.id.wiki_radio1:
					state_flag="2";
					break;
				case R.id.wiki_radio2:
					state_flag="3";
					break;
				default:
					break;
				}
				// Fetches again for the new flag; an unmatched id leaves the flag unchanged and
				// simply reloads it.
				onRefresh();
				updateWikiStage();
			}
		});
	}

	private RequestQueue requestQueue;
	
	@Override
	public void onRefresh() {
		if (!Token.getInstance().isHasLogin()) {//判断是否登录
			swipeRefreshLayout.setRefreshing(false);
		}else {
			swipeRefreshLayout.setRefreshing(true);
			if (requestQueue == null) {
				// The queue is created on the first logged-in refresh and reused afterwards.
				requestQueue = Volley.newRequestQueue(context);
			}
			String url = AppConfig.getHostUrl("Repository", "sort");
			Map<String, String> map = new HashMap<String, String>();
			map.put("flag", state_flag);
			final String flag = state_flag;
			Gson gson=new Gson();
			NormalPostRequest request = new NormalPostRequest(url,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							// The flag is taken when the request is sent. A response for a flag
							// that is no longer current is dropped.
							if (!TextUtils.equals(flag, state_flag)) {
								return;
							}
							swipeRefreshLayout.setRefreshing(false);
							wikiSort=gson.fromJson(response.toString(), WikiSort.class);
							setData();
							//保存数据
							WikiData data=new WikiData();
							// Cached under the flag it was requested with, which is what initView
							// reads back next time.
							data.saveWikiSort(wikiSort,flag);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// The current list and cache stay as they are; only the spinner stops
							// and a retry message is shown.
							swipeRefreshLayout.setRefreshing(false);
							ToastUtil.show(context, "加载失败，请重试");
						}
					}, map);
			requestQueue.add(request);
		}
	}

}
