package com.calladex.meta.world.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calladex.meta.R;
import com.calladex.meta.background.api.MetaApi;
import com.calladex.meta.baseclass.MetaAbstractAdapter;
import com.calladex.meta.baseclass.MetaAdapterObject;
import com.calladex.meta.baseclass.MetaComperApplication;
import com.calladex.meta.metamodel.BackMessage;
import com.calladex.meta.metamodel.MyMessage;
import com.calladex.meta.userInfo.view.OtherUserHome;
import com.calladex.meta.utils.ToastUtil;
import com.calladex.meta.view.RoundImageView;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/**
 * Friend-request list. Accept and delete run on background threads, and their results come back to
 * the main thread through AcceptHandler.
 */
public class DealApplyAdapter extends MetaAbstractAdapter {

	
	/**
	 * Message codes for AcceptHandler; -1 marks a failed call.
	 */
	private final int ACCEPT = 1;
	private final int DELETE = 2;
	private MetaApi.ApiMembers api;
	private AcceptHandler handler;

	public DealApplyAdapter(LayoutInflater inflater) {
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.deal_apply_item, null);
			holder = new ViewHolder();
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
			holder.tvAccept = (TextView) convertView.findViewById(R.id.tv_accept);
			holder.ivHead = (RoundImageView) convertView.findViewById(R.id.iv_head);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final MyMessage message = (MyMessage) listdata.get(position);
		holder.ivHead.setImageUri(message.getHeader());
		holder.tvName.setText(message.getUname());
		holder.tvContent.setText(message.getStage());
		final String node = message.getNode();
		// "agree_friends_apply" means already accepted; "friends_apply" means pending. Any other
		// node leaves tvAccept as the recycled row last set it.
		if (node.equals("agree_friends_apply")) {//如果已经同意了
			holder.tvAccept.setText("已接受");
			holder.tvAccept.setTextColor(inflater.getContext().getResources().getColor(R.color.has_accept));
		}else if(node.equals("friends_apply")){
			holder.tvAccept.setText("接受");
			holder.tvAccept.setTextColor(inflater.getContext().getResources().getColor(R.color.accpet));
		}
		holder.tvAccept.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// node is captured at bind time. After changeStatus, the rebind captures the new
				// node, so later taps do nothing.
				if (!node.equals("agree_friends_apply")) {//还未同意时才可接受
					doAccept(position,message);
				}
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(abstractActivity, OtherUserHome.class);
				intent.putExtra("towho", message.getUname());
				abstractActivity.startActivity(intent);
			}
		});
		convertView.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				Dialog dialog = new AlertDialog.Builder(inflater.getContext()).setTitle(message.getUname())
						.setPositiveButton("删除", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								doRefuse(position,message);//删除这条好友请求
							}
						}).create();
				dialog.show();
				return false;
			}
		});
		return convertView;
	}

	protected void doRefuse(final int position, final MyMessage myMessage) {
		// Created lazily from a click, so the handler binds to the main thread's looper.
		if (handler == null) {
			handler = new AcceptHandler();
		}
		if (api == null) {
			api = MetaComperApplication.getApiMembers();
		}
		// The network call runs off the main thread, and the result is posted back through the
		// handler.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				Message message = handler.obtainMessage();
				message.what = DELETE;
				message.arg1 = position;
				try {
					// Accepted requests are deleted as messages; pending ones are declined
					// instead.
					if (myMessage.getNode().equals("agree_friends_apply")) {//如果是已经同意的，则删除消息
						message.obj = api.delMessage(myMessage.getId());
					}else {//如果是未同意的，则拒绝同意
						message.obj = api.disagreeApply(myMessage);
					}
				} catch (ClientProtocolException e) {
					// On any failure, obj stays null and what becomes -1.
					message.what = -1;
					e.printStackTrace();
				} catch (JSONException e) {
					message.what = -1;
					e.printStackTrace();
				} catch (IOException e) {
					message.what = -1;
					e.printStackTrace();
				}catch (Exception e) {
					message.what = -1;
					e.printStackTrace();
				}
				// Always sent, so the handler sees every outcome.
				message.sendToTarget();
			}
		}).start();
	}

	protected void doAccept(final int position, final MyMessage myMessage) {
		if (handler == null) {
			handler = new AcceptHandler();
		}
		if (api == null) {
			api = MetaComperApplication.getApiMembers();
		}
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				Message message = handler.obtainMessage();
				message.what = ACCEPT;
				message.arg1 = position;
				try {
					message.obj = api.agreeApply(myMessage);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					message.what = -1;
				} catch (JSONException e) {
					e.printStackTrace();
					message.what = -1;
				} catch (IOException e) {
					e.printStackTrace();
					message.what = -1;
				}catch (Exception e) {
					e.printStackTrace();
					message.what = -1;
				}
				message.sendToTarget();
			}
		}).start();
	}

	/**
	 * Marks the row accepted locally, without reloading from the server.
	 */
	public void changeStatus(int position){
		MyMessage message = (MyMessage) listdata.get(position);
		message.setNode("agree_friends_apply");
		listdata.set(position, message);
		notifyDataSetChanged();
	}
	
	private class AcceptHandler extends Handler{

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			BackMessage backMessage = (BackMessage) msg.obj;
			// 出错时没有返回结果
			if (msg.what == -1) {
				ToastUtil.show(abstractActivity, "数据处理异常");
			} else if (backMessage!=null) {
				ToastUtil.showToast(backMessage.getMessage());
				switch (msg.what) {
				case ACCEPT:
					if (backMessage.getStatus()==1) {
						changeStatus(msg.arg1);
					}
					break;
				case DELETE:
					if (backMessage.getStatus()==1) {
						// arg1 is the position at click time. The list must not have shifted since
						// then.
						listdata.remove(msg.arg1);
						notifyDataSetChanged();
					}
					break;

				default:
					break;
				}
			}
		}
		
	}
	
	private class ViewHolder {
		RoundImageView ivHead;
		TextView tvName;
		TextView tvContent;
		TextView tvAccept;
	}
}
