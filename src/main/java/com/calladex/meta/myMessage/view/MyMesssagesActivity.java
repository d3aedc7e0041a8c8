/*
 * Shows the signed-in user's chat list from the local content provider, with a header holding two
 * entries that open MyMessageActivity for likes or for comments. initData builds the adapter and
 * header, registers a ContentObserver on the chat-list table and starts a refresh. refresh()
 * queries the rows for the current user's uid, newest first, and getRefresh() hands a non-empty
 * result to the adapter. Any change under that table URI starts another refresh, so the list
 * follows the database until onDestroy unregisters the observer.
 */
package com.calladex.meta.myMessage.view;

import android.content.Intent;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calladex.meta.R;
import com.calladex.meta.background.db.ComperProvider;
import com.calladex.meta.baseclass.MetaAbstractActivity;
import com.calladex.meta.baseclass.MetaAbstractListview;
import com.calladex.meta.metamodel.ChatMsgModel;
import com.calladex.meta.metamodel.MetaObject;
import com.calladex.meta.userInfo.model.UserInfo;
import com.calladex.meta.userInfo.model.UserInfoData;
import com.calladex.meta.world.adapter.MetaChatListAdpter;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/**
 * 我的消息
 */
public class MyMesssagesActivity extends MetaAbstractActivity {
	private TextView tvTitle;
	private RelativeLayout rlDigg;
	private RelativeLayout rlComment;
	private View headView;
	private ImageView img_right;
	/**
	 * Created in initData, so it can still be null when unRegisterObserver runs, which is why that
	 * method checks it.
	 */
	private ChatListContentObserver contentObserver;

	@Override protected void onResume() {
		super.onResume();
		MobclickAgent.onEvent(this, "MyMessage");
	}

	public void registerObserver () {
		// The true flag also reports changes to URIs below the table, so a change addressed to a
		// single child row still reaches onChange.
		getContentResolver().registerContentObserver(ComperProvider.TABLE_CHATLIST, true, contentObserver);
	}

	public void unRegisterObserver () {
		if (contentObserver != null) {
			getContentResolver().unregisterContentObserver(contentObserver);
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_my_messsages;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.img_back:
				finish();
				break;
			case R.id.rl_digg_me:
				//赞我的
				Intent digg = new Intent(getApplicationContext(), MyMessageActivity.class);
				// MyMessageActivity receives this type extra: 1024 goes with the likes entry and
				// 1025 with the comments entry below.
				digg.putExtra("type", 1024);
				startActivity(digg);
				break;
			case R.id.rl_comment_me:
				//评论我的
				Intent comment = new Intent(getApplicationContext(), MyMessageActivity.class);
				comment.putExtra("type", 1025);
				startActivity(comment);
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
		tvTitle = (TextView) findViewById(R.id.title);
		listview = (MetaAbstractListview) findViewById(R.id.lv_my_message);
		img_right = (ImageView) findViewById(R.id.img_right);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		tvTitle.setText("我的消息");
		adapter = new MetaChatListAdpter(getLayoutInflater());
		// The Handler is built on the thread running initData, so onChange callbacks are delivered
		// on that thread's looper.
		contentObserver = new ChatListContentObserver(new Handler());
		headView = getLayoutInflater().inflate(R.layout.message_header, null);
		rlDigg = (RelativeLayout) headView.findViewById(R.id.rl_digg_me);
		rlComment = (RelativeLayout) headView.findViewById(R.id.rl_comment_me);
		listview.addHeaderView(headView);
		listview.setAdapter(adapter);
		img_right.setVisibility(View.VISIBLE);
		img_right.setImageResource(R.drawable.addchat3x);
		registerObserver();
		this.startRefresh();
	}

	@Override
	public MetaObject refresh() {
		UserInfo userInfo = new UserInfoData().getUserInfo(UserInfo.class);
		// Only rows whose loginUser_id equals the current uid are selected, sorted by time
		// descending; the uid is turned into a string because selection arguments are strings.
		MetaObject object = ChatMsgModel.getChatMsgModelListByDB(getContentResolver().query(ComperProvider.TABLE_CHATLIST, null, "loginUser_id = ?", new String[] { userInfo.getUid() + "" }, "time DESC"));
		return object;
	}

	@Override
	public void getRefresh(MetaObject objectMeta) {
		super.getRefresh(objectMeta);
		ChatMsgModel listObject = (ChatMsgModel) objectMeta;
		if (listObject != null) {
			// An empty or missing list leaves the adapter untouched, so rows shown earlier stay on
			// screen.
			if (listObject.listdate != null && listObject.listdate.size() != 0) {
				adapter.updateDatas(listObject);
			}
		}
	}

	@Override
	public MetaObject loadData() {
		// No paging here: the whole chat list comes from the single unlimited query in refresh().
		return null;
	}

	@Override
	public MetaObject initData() throws ClientProtocolException, JSONException, IOException, Exception {
		return null;
	}

	@Override protected void onDestroy() {
		super.onDestroy();
		// Unregistering stops onChange from starting refreshes after the activity is gone.
		unRegisterObserver();
	}

	private class ChatListContentObserver extends ContentObserver {

		public ChatListContentObserver (Handler handler) {
			super(handler);
		}

		@Override public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			// Every change, including ones caused by this app itself, rereads the whole list.
			startRefresh();
		}
	}
}
