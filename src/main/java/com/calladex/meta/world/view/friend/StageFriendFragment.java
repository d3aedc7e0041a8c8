/*
 * Lists users for one stage, chosen with setStage before initView, and pages through
 * StageFriendAdapter, which also receives the progress bar. The stage picks the title: 0, 2 and 3
 * have texts, and any other value leaves the layout's title. Searching is left to the adapter:
 * doSearch sets its key. Hiding the box with the right icon or through doCancel clears a non-null
 * key and starts a refresh without one.
 */
package com.calladex.meta.world.view.friend;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calladex.meta.R;
import com.calladex.meta.background.api.MetaApi;
import com.calladex.meta.baseclass.MetaAbstractFragment;
import com.calladex.meta.metamodel.MetaObject;
import com.calladex.meta.view.MetaListview;
import com.calladex.meta.view.MySearchView;
import com.calladex.meta.world.adapter.StageFriendAdapter;

public class StageFriendFragment extends MetaAbstractFragment implements
		MySearchView.SearchListener {
	private TextView title;
	/**
	 * Read once in initView; calling setStage later changes neither the title nor the adapter,
	 * which got the value at construction.
	 */
	private int stage;
	private MetaApi.ApiMembers api;
	private ProgressBar progress;

	public void setStage(int stage) {
		this.stage = stage;
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};
	private ImageView ivRight;
	private MySearchView searchView;

	@Override
	public int getLayoutId() {
		return R.layout.prepare_friend_frag;
	}

	@Override
	public void initView() {
		progress = (ProgressBar) findViewById(R.id.refreshprogressBar);
		searchView = (MySearchView) findViewById(R.id.search_by_stage);
		searchView.setOnSearchListener(this);
		listview = (MetaListview) findViewById(R.id.lv_stage_friend);
		// The stage and the progress bar are handed to the adapter when it is built.
		adapter = new StageFriendAdapter(getActivity().getLayoutInflater(),
				stage, progress);
		listview.setAdapter(adapter);
		listview.setPullLoadEnable(true);
		title = (TextView) findViewById(R.id.title);

		// There is no case for 1, so it keeps the layout's title.
		switch (stage) {
		case 0:
			title.setText("备孕");
			break;
		case 2:
			title.setText("孕期");
			break;
		case 3:
			title.setText("产后");
			break;
		default:
			break;
		}
		ivRight = (ImageView) findViewById(R.id.iv_right);
		ivRight.setImageResource(R.drawable.search_friend);
		ivRight.setVisibility(View.VISIBLE);

	}

	@Override
	public void initIntentData() {

	}

	@Override
	public void initData(Bundle savedInstanceState) {
	}

	@Override
	public void initListener() {
		ivRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (searchView.getVisibility() == View.VISIBLE) {
					searchView.setVisibility(View.GONE);
					// A refresh happens only when a key is set, so closing an unused search box
					// causes no fetch.
					if (((StageFriendAdapter) adapter).getKey() != null) {
						((StageFriendAdapter) adapter).setKey(null);
						adapter.startrefreshData();
					}
				} else {
					searchView.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	@Override
	public void getRefresh(MetaObject metaObject) {
	}

	@Override
	public void getLoadDatas(MetaObject metaObject) {
	}

	@Override
	public void onRefresh() {
		// Pull events that arrive before initView has created the adapter are ignored.
		if (adapter != null) {
			adapter.startrefreshData();
		}
	}

	@Override
	public void onLoadMore() {
		if (adapter != null) {
			adapter.startloadMoreDatas();
		}
	}

	@Override
	public void doSearch(String key) {
		// Setting the key reloads the list from the first page.
		if (adapter != null) {
			((StageFriendAdapter) adapter).setKey(key);
		}
	}

	@Override
	public void doCancel() {
		if (searchView.getVisibility() == View.VISIBLE) {
			searchView.setVisibility(View.GONE);
		}
		// Same clearing as the right icon's hide path, reached from the search view's own cancel.
		if (((StageFriendAdapter) adapter).getKey() != null) {
			((StageFriendAdapter) adapter).setKey(null);
			adapter.startrefreshData();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears only this fragment's reference to the bar.
		progress = null;
	}
}
