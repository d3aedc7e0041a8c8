/*
 * Shows the user's contacts in a sticky-header list grouped by letter. Above the list is a header
 * with a friend-application row, which shows a pending count, and an add-friend row. A letter bar
 * jumps the list to a letter, and a search box filters names locally. initView wires the views,
 * starts a background thread whose count comes back through ContactHandler, and calls
 * startRefresh; onRestart calls startRefresh again. Each getRefresh copies the fetched list into
 * oldList, which doSearch filters from and doCancel restores, and re-reads alphaIndexer from the
 * adapter for the letter bar.
 */
package com.calladex.meta.world.view.friend;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calladex.meta.R;
import com.calladex.meta.activate.model.Token;
import com.calladex.meta.background.api.MetaApi;
import com.calladex.meta.background.interfaces.OnPopupWindowClickListener;
import com.calladex.meta.baseclass.MetaAbstractActivity;
import com.calladex.meta.baseclass.MetaAdapterObject;
import com.calladex.meta.baseclass.MetaComperApplication;
import com.calladex.meta.metamodel.ContactPerson;
import com.calladex.meta.metamodel.MetaObject;
import com.calladex.meta.userInfo.view.Perfectpersonaldata;
import com.calladex.meta.utils.SociaxUIUtils;
import com.calladex.meta.utils.ToastUtil;
import com.calladex.meta.view.MySearchView;
import com.calladex.meta.view.PopupWindowCommon;
import com.calladex.meta.view.stickylistheaders.LetterListBar;
import com.calladex.meta.view.stickylistheaders.StickyListHeadersListView;
import com.calladex.meta.world.adapter.ContactAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class ContactActivity extends MetaAbstractActivity implements
		AdapterView.OnItemClickListener,
		StickyListHeadersListView.OnHeaderClickListener,
		StickyListHeadersListView.OnStickyHeaderOffsetChangedListener,
		StickyListHeadersListView.OnStickyHeaderChangedListener,
		MySearchView.SearchListener {
	private TextView title;
	private ImageView ivRight;
	private ContactAdapter contactAdapter;
	private TextView tvNoFriend;// 没有好友 显示的提示view
	/**
	 * Last fetched result; its listdate list is the one handed to the adapter.
	 */
	private ContactPerson persons;
	private HashMap<String, Integer> alphaIndexer;// 字母到列表位置的索引
	private LetterListBar letterListView;
	private StickyListHeadersListView lvFriend;
	private MySearchView searchView;

	private LinearLayout llFriendApply;
	private LinearLayout llAddFriend;
	private View headerView;

	private TextView tvApplyNum;// 验证消息数 如果大于0 在好友申请右侧显示

	/**
	 * Taken from the application in initView; used both on the counting thread and in refresh.
	 */
	private MetaApi.ApiMembers api;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		// 好友申请
		case R.id.ll_friend_apply:
			// The count text is cleared before leaving. It is only filled again when
			// ContactHandler receives a positive count, and getApplyCount runs only from initView,
			// not from onRestart.
			tvApplyNum.setText("");
			Intent intent = new Intent(this, DealApplyActivity.class);
			startActivity(intent);
			break;
		// 查找好友
		case R.id.ll_friend_add:
			// A logged-in user for whom Token reports isPrefectKanKan gets the complete-your-info
			// popup instead of AddNewFriendActivity; tvNoFriend is passed only as the popup's
			// parent view.
			if (Token.getInstance().isHasLogin()) {
				if (Token.getInstance().isPrefectKanKan()) {
					setInfo(this, tvNoFriend);
				} else {
					Intent intent2 = new Intent(ContactActivity.this,
							AddNewFriendActivity.class);
					startActivity(intent2);
				}
			} else {
				ToastUtil.showToast("请登录后查找好友");
			}
			break;
		case R.id.iv_right:
			// Hiding the box this way also dismisses the keyboard but leaves any filtered list in
			// place; only doCancel hands oldList back to the adapter.
			if (searchView.getVisibility() == View.VISIBLE) {
				// 如果搜索框是可见的时候，点击隐藏
				SociaxUIUtils.hideSoftKeyboard(getApplicationContext(),
						headerView);
				searchView.setVisibility(View.GONE);
			} else {
				searchView.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Full unfiltered contact list, refilled in place on every getRefresh; it stays null until the
	 * first result arrives.
	 */
	private List<MetaAdapterObject> oldList;

	/**
	 * Maps a touched letter to the list position stored in alphaIndexer. A letter missing from the
	 * index, or any touch before the first load, does nothing.
	 */
	private class LetterListViewListener implements
			LetterListBar.OnTouchingLetterChangedListener {
		@Override
		public void onTouchingLetterChanged(String s) {
			if (alphaIndexer != null && alphaIndexer.get(s) != null) {
				int position = alphaIndexer.get(s);
				lvFriend.setSelection(position);
			}
		}

	}

	/**
	 * Builds a two-button popup anchored on parent; the first button opens Perfectpersonaldata and
	 * the second does nothing.
	 */
	public void setInfo(Activity mContext, View parent) {
		PopupWindowCommon popupWindowCommon = new PopupWindowCommon(mContext,
				parent, "完善信息？", "确定?", "再想想！");
		popupWindowCommon
				.setOnPopupWindowClickListener(new OnPopupWindowClickListener() {
					@Override
					public void secondButtonClick() {

					}

					@Override
					public void firstButtonClick() {
						startActivity(new Intent(ContactActivity.this,
								Perfectpersonaldata.class));
					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_contact;
	}

	/**
	 * Refetches contacts each time the activity comes back, for example from DealApplyActivity,
	 * but the application count is not asked for again.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		startRefresh();
	}

	@Override
	public void initView() {
		api = MetaComperApplication.getApiMembers();
		title = (TextView) findViewById(R.id.title);
		ivRight = (ImageView) findViewById(R.id.iv_right);
		ivRight.setVisibility(View.VISIBLE);
		ivRight.setImageResource(R.drawable.search_friend);
		title.setText("联系人");
		searchView = (MySearchView) findViewById(R.id.contact_search);
		searchView.setOnSearchListener(this);
		searchView.setIsSearchOnTextChanged(true);
		// Must run before initHeadView, which adds the header view to lvFriend.
		initStickList();
		letterListView = (LetterListBar) findViewById(R.id.my_letter_list_view);
		letterListView
				.setOnTouchingLetterChangedListener(new LetterListViewListener());
		initHeadView(); // 顶部分两部分，一部分是好友申请，一部分是查找好友
		getApplyCount();
		startRefresh();
	}

	/**
	 * Fetches the pending-application count off the main thread and posts it to contactHandler. An
	 * exception leaves arg1 at 0, so the label stays unchanged.
	 */
	private void getApplyCount() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				Message message = contactHandler.obtainMessage();
				try {
					message.arg1 = api.getApplyCount();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Sent even after a failure, with arg1 still at its default 0.
				message.sendToTarget();
			}
		}).start();
	}

	private void initStickList() {
		lvFriend = (StickyListHeadersListView) findViewById(R.id.lv_friend);
		// 隐藏scrollBar
		lvFriend.setVerticalScrollBarEnabled(false);
		lvFriend.setOnItemClickListener(this);
		lvFriend.setOnHeaderClickListener(this);
		lvFriend.setOnStickyHeaderChangedListener(this);
		lvFriend.setOnStickyHeaderOffsetChangedListener(this);
		lvFriend.setDrawingListUnderStickyHeader(true);
		lvFriend.setAreHeadersSticky(true);

	}

	/**
	 * Created in initHeadView with the no-argument Handler constructor, so it runs handleMessage
	 * on the thread that called initHeadView; that is why tvApplyNum can be touched there.
	 */
	private ContactHandler contactHandler;

	private void initHeadView() {
		// Inflated with no parent and added as a list header, so the two rows scroll with the
		// contacts.
		headerView = getLayoutInflater().inflate(R.layout.contact_header, null);
		tvNoFriend = (TextView) headerView.findViewById(R.id.tv_no_friend);
		llFriendApply = (LinearLayout) headerView
				.findViewById(R.id.ll_friend_apply);
		llAddFriend = (LinearLayout) headerView
				.findViewById(R.id.ll_friend_add);
		llFriendApply.setOnClickListener(this);
		llAddFriend.setOnClickListener(this);
		tvApplyNum = (TextView) headerView.findViewById(R.id.tv_apply_num);
		contactHandler = new ContactHandler();
		lvFriend.addHeaderView(headerView);
	}

	@Override
	public void initData(Bundle savedInstanceState) {

	}

	@Override
	public MetaObject refresh() throws ClientProtocolException, JSONException,
			IOException, Exception {
		return api.getFriends_by_letter();
	}

	@Override
	public void getRefresh(MetaObject objectMeta) {
		super.getRefresh(objectMeta);
		this.persons = (ContactPerson) objectMeta;
		if (persons != null) {
			// oldList is cleared and refilled rather than replaced, and it holds a copy separate
			// from persons.listdate, which the adapter receives.
			if (oldList == null) {
				oldList = new ArrayList<MetaAdapterObject>();
			}
			// A missing list becomes empty so the size check and the adapter always get a list.
			if (persons.listdate == null) {
				persons.listdate = new ArrayList<MetaAdapterObject>();
			}
			oldList.clear();
			oldList.addAll(persons.listdate);
			// The no-friends hint is set only when the adapter is first created; later refreshes
			// go through setData and leave the hint as it was.
			if (contactAdapter == null) {
				if (persons.listdate.size() == 0) {
					tvNoFriend.setVisibility(View.VISIBLE);
				} else {
					tvNoFriend.setVisibility(View.GONE);
				}
				contactAdapter = new ContactAdapter(getApplicationContext(),
						persons.listdate);
				lvFriend.setAdapter(contactAdapter);
			} else {
				contactAdapter.setData(persons.listdate);
			}
			// Re-read after each refresh so letter jumps match the newly loaded data.
			alphaIndexer = contactAdapter.getAlphaIndexer();
		}
	}

	@Override
	public MetaObject loadData() {
		return null;
	}

	@Override
	public void onStickyHeaderChanged(StickyListHeadersListView l, View header,
			int itemPosition, long headerId) {

	}

	@Override
	public void onStickyHeaderOffsetChanged(StickyListHeadersListView l,
			View header, int offset) {

	}

	@Override
	public void onHeaderClick(StickyListHeadersListView l, View header,
			int itemPosition, long headerId, boolean currentlySticky) {

	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {

	}

	/**
	 * 关于搜索接口
	 */
	@Override
	public void doSearch(String key) {
		// Case-sensitive substring match on getUname, so an empty key keeps everyone. Before the
		// first load it does nothing; every item must be a ContactPerson with a non-null name.
		if (oldList == null || contactAdapter == null) {
			return;
		}
		List<MetaAdapterObject> newList = new ArrayList<MetaAdapterObject>();
		for (int i = 0; i < oldList.size(); i++) {
			ContactPerson member = (ContactPerson) oldList.get(i);
			String name = member.getUname();
			// For example, the key "an" keeps "Dan" but drops "Ann".
			if (name.contains(key)) {
				newList.add(member); // 包含关键字 添加到newList
			}
		}
		contactAdapter.setData(newList);
	}

	/**
	 * Hides the search box and gives the adapter the full list from the last refresh.
	 */
	@Override
	public void doCancel() {
		searchView.setVisibility(View.GONE);
		if (contactAdapter != null) {
			contactAdapter.setData(oldList);
		}
	}

	@Override
	public MetaObject initData() throws ClientProtocolException, JSONException,
			IOException, Exception {
		return null;
	}

	private class ContactHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == -1) {
				ToastUtil.showToast("信息获取失败");
			} else {
				//刷新未读消息
				if(msg.arg1 > 0){
					// A count of 3 is shown as "(3)".
					tvApplyNum.setText("(" + msg.arg1 + ")");
					tvApplyNum.setVisibility(View.VISIBLE);
				}
			}
		}
	}



}
