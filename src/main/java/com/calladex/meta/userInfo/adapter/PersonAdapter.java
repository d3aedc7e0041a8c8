/*
 * Binds a list of suggested people to rows showing avatar, name and reason, plus one icon whose
 * look and click action follow each person's is_friend status. A click on that icon starts a
 * background thread that asks the members API to add or delete the friend. The thread posts the
 * result, tagged with the row position, to a FriendHandler. The handler shows the server's message
 * and writes the returned status back into that row's InterestPerson, and the data-set refresh
 * then redraws the icon and rewires its click action.
 */
package com.calladex.meta.userInfo.adapter;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calladex.meta.R;
import com.calladex.meta.background.api.MetaApi;
import com.calladex.meta.baseclass.MetaAbstractAdapter;
import com.calladex.meta.baseclass.MetaAdapterObject;
import com.calladex.meta.baseclass.MetaComperApplication;
import com.calladex.meta.metamodel.BackMessage;
import com.calladex.meta.metamodel.InterestPerson;
import com.calladex.meta.utils.ToastUtil;
import com.calladex.meta.view.RoundImageView;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class PersonAdapter extends MetaAbstractAdapter {

	/**
	 * Fetched on the first add or delete call and reused by every later request.
	 */
	private MetaApi.ApiMembers api;
	/**
	 * Created on the first add or delete call, which comes from a click listener, so the Handler
	 * binds to the main thread's looper and handleMessage can touch views.
	 */
	private FriendHandler handler;
	/**
	 * Placed in Message.what on success; the handler only tells -1 apart from any other code, so
	 * both codes take the same path.
	 */
	private final int ADD_FRIEND = 1;
	private final int DEL_FRIEND = 2;

	public PersonAdapter(LayoutInflater inflater) {
		super(inflater);
	}

	@Override
	public MetaAdapterObject initDatas() {
		return null;
	}

	@Override
	public MetaAdapterObject loadMoreDatas() {
		return null;
	}

	@Override
	public MetaAdapterObject refreshData() {
		return null;
	}

	private class MyViewHolder {
		RoundImageView ivHead;
		TextView tvName;
		TextView tvInfo;
		ImageView ivAdd;
		/**
		 * The layout's own icon background, kept so a recycled row that showed the pending image
		 * can be restored for a status 0 or 2 person.
		 */
		Drawable defaultBg;
		Button btnInvite;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		MyViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.findperson_item, null);
			viewHolder = new MyViewHolder();
			viewHolder.ivHead = (RoundImageView) convertView
					.findViewById(R.id.person_logo);
			viewHolder.tvName = (TextView) convertView
					.findViewById(R.id.person_name);
			viewHolder.tvInfo = (TextView) convertView
					.findViewById(R.id.person_info);
			viewHolder.ivAdd = (ImageView) convertView
					.findViewById(R.id.add_delete);
			viewHolder.defaultBg = viewHolder.ivAdd.getBackground();
			viewHolder.btnInvite = (Button) convertView
					.findViewById(R.id.invite);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (MyViewHolder) convertView.getTag();
		}
		final InterestPerson person = (InterestPerson) listdata.get(position);
		viewHolder.ivHead.setImageUri(person.getAvatar());
		viewHolder.tvName.setText(person.getUname());
		viewHolder.tvInfo.setText(person.getReason());

		// Status 0 shows the plain icon and adds on click, 1 shows the pending image and only
		// toasts, 2 shows the selected icon and deletes on click, and any other value toasts a
		// blacklist notice. The value is captured at bind time, so a click acts on that status
		// until the list is redrawn.
		final int isFriend = person.getIs_friend();
		if (isFriend == 0) {
			viewHolder.ivAdd.setBackgroundDrawable(viewHolder.defaultBg);
			viewHolder.ivAdd.setSelected(false);
		} else if (isFriend == 1) {
			viewHolder.ivAdd
					.setBackgroundResource(R.drawable.apply_friend2x);
		} else if (isFriend == 2) {
			viewHolder.ivAdd.setBackgroundDrawable(viewHolder.defaultBg);
			viewHolder.ivAdd.setSelected(true);
		}
		viewHolder.ivAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (isFriend) {
				case 0:
					addFriend(position, person.getUid());
					break;

				case 1:
					ToastUtil.showToast("申请中");
					break;

				case 2:
					delFriend(position, person.getUid());
					break;
				default:
					ToastUtil.showToast("该好友在黑名单中，无法申请好友");
					break;
				}
			}
		});
		return convertView;
	}

	public void addFriend(final int position, final int uid) {
		// 添加好友
		if (api == null) {
			api = MetaComperApplication.getApiMembers();
		}
		if (handler == null) {
			handler = new FriendHandler();
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				// arg1 carries the row position so the handler can update that row; obtainMessage
				// ties the message to the handler, so sendToTarget delivers it on the main thread.
				Message message = handler.obtainMessage();
				message.arg1 = position;
				try {
					BackMessage result = api.addFriend(uid);
					message.obj = result;
					message.what = ADD_FRIEND;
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
				message.sendToTarget();
			}
		}).start();

	}

	public void delFriend(final int position, final int uid) {
		// 删除好友
		if (api == null) {
			api = MetaComperApplication.getApiMembers();
		}
		if (handler == null) {
			handler = new FriendHandler();
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Same message layout as addFriend, tagged DEL_FRIEND on success.
				Message message = handler.obtainMessage();
				message.arg1 = position;
				try {
					BackMessage result = api.delFriend(uid);
					message.obj = result;
					message.what = DEL_FRIEND;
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
				// A failed call sends -1, and the handler then shows a generic error toast.
				message.sendToTarget();
			}
		}).start();

	}

	private class FriendHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == -1){
				ToastUtil.show(abstractActivity, "信息处理异常");
			}else{
				BackMessage result = (BackMessage) msg.obj;
				// A successful call that yields a null result shows nothing and leaves the status
				// unchanged.
				if (result != null) {
					ToastUtil.showToast(result.getMessage());
					changeStatus(msg.arg1, result.getStatus());
				}
			}
		}
	}

	/**
	 * Example: a status 0 person is added and the server returns status 1; the model becomes 1,
	 * and notifyDataSetChanged rebinds the row with the pending image and a click that only
	 * toasts.
	 */
	public void changeStatus(int position, int status) {
		InterestPerson person = (InterestPerson) listdata.get(position);
		person.setIs_friend(status);
		listdata.set(position, person);
		notifyDataSetChanged();
	}

}
