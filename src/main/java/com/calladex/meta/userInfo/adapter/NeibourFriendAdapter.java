/*
 * Lists nearby people for the logged-in user and lets the user send or cancel a friend request on
 * each row. Loading runs only when a user record exists, the token reports a login and a non-empty
 * cellphone is bound; otherwise refreshData and loadMoreDatas return null. page starts at 1 on
 * refresh and grows by one with each load more. Add and delete taps run their requests on new
 * threads and post the results to an AddFriendHandler, which calls onAddSuccess or onDelSuccess to
 * update the tracked person's isFriend and redraw.
 */
package com.calladex.meta.userInfo.adapter;

import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calladex.meta.R;
import com.calladex.meta.activate.model.Token;
import com.calladex.meta.background.api.MetaApi;
import com.calladex.meta.baseclass.AppConstance;
import com.calladex.meta.baseclass.MetaAbstractAdapter;
import com.calladex.meta.baseclass.MetaAdapterObject;
import com.calladex.meta.baseclass.MetaComperApplication;
import com.calladex.meta.metamodel.BackMessage;
import com.calladex.meta.metamodel.ContactPerson;
import com.calladex.meta.metamodel.MyLocation;
import com.calladex.meta.userInfo.model.UserInfo;
import com.calladex.meta.userInfo.model.UserInfoData;
import com.calladex.meta.userInfo.view.OtherUserHome;
import com.calladex.meta.utils.ToastUtil;
import com.calladex.meta.view.RoundImageView;
import com.calladex.meta.world.view.friend.AddFriendHandler;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class NeibourFriendAdapter extends MetaAbstractAdapter implements AddFriendHandler.AddFriendListener {
	
	/**
	 * Set through setLocation. loadMoreDatas does nothing while it is null, but refreshData passes
	 * it to getNeighbors unchanged.
	 */
	private MyLocation location;

	/**
	 * Read when the class loads and shared by every instance. userInfo is read again before each
	 * refresh or page load so later login or phone binding is seen.
	 */
	private static UserInfo userInfo;

	/**
	 * Reads the stored user record again and replaces the static copy shared by every instance.
	 */
	private static void reloadUserInfo() {
		userInfo = new UserInfoData().getUserInfo(UserInfo.class);
	}
	
	/**
	 * Login-state singleton fetched once in the static block; the login checks call it without a
	 * null test.
	 */
	private static Token token;

	/**
	 * Last page loaded. refreshData resets it to 1, and loadMoreDatas asks for page + 1 and
	 * increments only after the call returns, so a throwing request leaves it unchanged. Example:
	 * after a refresh page is 1, and one load more fetches page 2 and sets page to 2.
	 */
	int page = 1;

	/**
	 * Stores the location and starts a refresh only when the user is logged in with a non-empty
	 * cellphone; otherwise the location is kept for later loads.
	 */
	public void setLocation(MyLocation location) {
		this.location = location;
		reloadUserInfo();
		if (userInfo != null && token.isHasLogin()) {
			if (userInfo.getCellphone() != null&&userInfo.getCellphone().length()!=0) {
				startrefreshData();
			}

		}
	}

	private MetaApi.ApiMembers api;
	
	/**
	 * Receives the posted results and maps request ids back to persons through track and take.
	 */
	private AddFriendHandler handler;

	static {
		UserInfoData sd = new UserInfoData();
		userInfo = sd.getUserInfo(UserInfo.class);
		token = Token.getInstance();
	}

	/**
	 * Registers this adapter as the handler's listener so add and delete results reach
	 * onAddSuccess and onDelSuccess.
	 */
	public NeibourFriendAdapter(LayoutInflater inflater) {
		super(inflater);
		api = MetaComperApplication.getApiMembers();
		handler = new AddFriendHandler();
		handler.setOnAddFriendListener(this);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.neibour_adapter_item, null);
			holder = new ViewHolder();
			holder.ivHead = (RoundImageView)convertView.findViewById(R.id.iv_head);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tvInfo = (TextView) convertView.findViewById(R.id.tv_info);
			holder.tvDistance = (TextView) convertView.findViewById(R.id.tv_distance);
			holder.tvAdd = (TextView) convertView.findViewById(R.id.tv_add);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		final ContactPerson person = (ContactPerson) listdata.get(position);
		holder.ivHead.setImageUri(person.getUface());
		holder.tvName.setText(person.getUname());
		holder.tvInfo.setText(person.getReason());
		holder.tvDistance.setText(person.getDistance());
		//点击查看好友的空间
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(person!=null){
					Intent intent = new Intent(abstractActivity,OtherUserHome.class);
					intent.putExtra("towho", person.getUname());
					abstractActivity.startActivity(intent);
				}
			}
		});	
		// Case -1 falls through to case 0, so a blocked person shows the same add label and
		// colour. isFriend values outside -1 to 2 set nothing, so a recycled row keeps its
		// previous label.
		switch (person.getIsFriend()) {
		case -1:
			//您已在对方的黑名单里，不能添加好友
		case 0:
			//可以添加好友
			holder.tvAdd.setText("添加");
			holder.tvAdd.setTextColor(inflater.getContext()
					.getResources().getColor(R.color.accpet));
			break;
		case 1:
			//申请后待验证
			holder.tvAdd.setText("待验证");
			holder.tvAdd.setTextColor(inflater.getContext()
					.getResources().getColor(R.color.has_accept));
			break;
		case 2:
			//已经是好友
			holder.tvAdd.setText("取消");
			holder.tvAdd.setTextColor(inflater.getContext()
					.getResources().getColor(R.color.accpet));
			break;

		default:
			break;
		}
		
		// isFriend is read again at tap time, so a status changed by a callback takes effect;
		// status 1 (pending) does nothing on tap.
		holder.tvAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (person.getIsFriend()) {
				case -1:
					ToastUtil.showToast("他已经在你的黑名单里面，不能添加好友");
					break;
				case 0:
					doAddFriend(position,person.getUid());
					break;
				case 2:
					doDelFriend(position,person.getUid());
					break;
				default:
					break;
				}
			}
		});
		return convertView;
	}

	/**
	 * Runs the request off the UI thread and posts the result to handler. what is DEL_FRIEND with the
	 * reply in obj on success, or -1 on any exception. arg1 carries a request id that maps to the
	 * person of that row, so the callback can update that person.
	 */
	protected void doDelFriend(final int position, final int uid) {
		// The person is tracked on the UI thread before the worker starts, so the request id
		// refers to the person at this position now, even if listdata changes later.
		final int request = handler.track(listdata.get(position));
		new Thread(new Runnable() {
			@SuppressWarnings("unchecked")
			@Override
			public void run() {
				Message message = handler.obtainMessage();
				try {
					message.obj = api.delFriend(uid);
					message.what = AppConstance.DEL_FRIEND;
				} catch (ClientProtocolException e) {
					message.what = -1;
					e.printStackTrace();
				} catch (JSONException e) {
					message.what = -1;
					e.printStackTrace();
				} catch (IOException e) {
					message.what = -1;
					e.printStackTrace();
				} catch (Exception e) {
					message.what = -1;
					e.printStackTrace();
				}
				// Set after the try so both success and failure messages carry the request id.
				message.arg1 = request;
				message.sendToTarget();
			}
		}).start();
    }
	
	/**
	 * Same pattern as doDelFriend, but success sets what to ADD_FRIEND.
	 */
	protected void doAddFriend(final int position ,final int uid) {
		final int request = handler.track(listdata.get(position));
		new Thread(new Runnable() {
			@SuppressWarnings("unchecked")
			@Override
			public void run() {
				Message message = handler.obtainMessage();
				try {
					message.obj = api.addFriend(uid);
					message.what = AppConstance.ADD_FRIEND;
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					message.what = -1;
				} catch (JSONException e) {
					e.printStackTrace();
					message.what = -1;
				} catch (IOException e) {
					e.printStackTrace();
					message.what = -1;
				} catch (Exception e) {
					e.printStackTrace();
					message.what = -1;
				}
				message.arg1 = request;
				message.sendToTarget();
			}
		}).start();
    }
	
	@Override
	public MetaAdapterObject initDatas() throws ClientProtocolException,
			JSONException, IOException, Exception {
		// Uses the same login and cellphone gate as a refresh, and page restarts at 1.
		return refreshData();
	}

	@Override
	public MetaAdapterObject loadMoreDatas() throws ClientProtocolException,
			JSONException, IOException, Exception {
		MetaAdapterObject objectMeta = null;
		reloadUserInfo();
		// Returns null when the user is not logged in, has no cellphone, or no location has been
		// set.
		if (userInfo != null && token.isHasLogin()) {
			// 已经登录
			if (userInfo.getCellphone() != null&&userInfo.getCellphone().length()!=0) {
				// 已经绑定手机号
				if (location != null) {
					objectMeta = api.getNeighbors(location, page + 1);
					page++;
				}
			}
		}
		return objectMeta;
	}

	@Override
	public MetaAdapterObject refreshData() throws ClientProtocolException,
			JSONException, IOException, Exception {
		// Reset even when the gate fails and null is returned.
		page = 1;
		MetaAdapterObject objectMeta = null;
		reloadUserInfo();
		if (userInfo != null && token.isHasLogin()) {
			// 已经登录
			if (userInfo.getCellphone() != null&&userInfo.getCellphone().length()!=0) {
				objectMeta = api.getNeighbors(location, page);
			}
		}
		return objectMeta;
	}
	
	private class ViewHolder {
		RoundImageView ivHead;
		TextView tvName;
		TextView tvInfo;
		TextView tvDistance;
		TextView tvAdd;
	}

	@Override
	public void onAddSuccess(int request, BackMessage backmessage) {
		ContactPerson person = (ContactPerson) handler.take(request);
		// Stores the reply's status as isFriend, so a status of 1 makes the row show the pending
		// label on redraw.
		person.setIsFriend(backmessage.getStatus());
		notifyDataSetChanged();
	}

	@Override
	public void onDelSuccess(int request) {
		ContactPerson person = (ContactPerson) handler.take(request);
		// 0 makes the row show the add label again.
		person.setIsFriend(0);
		notifyDataSetChanged();
	}
	

	
}
