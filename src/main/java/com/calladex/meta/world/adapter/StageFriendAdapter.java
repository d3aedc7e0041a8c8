/*
 * Lists the users of one stage (期) as rows with an add or cancel action, loading pages from the
 * members API either by stage alone or by a search key plus stage. Both constructors and setKey
 * call startrefreshData, which shows the optional progress bar; the addHeaderDatas and
 * getRreshData overrides hide it again. A tap on the action registers the row's person with
 * AddFriendHandler.track and then calls addFriend or delFriend on a background thread, sending the
 * returned request id back in arg1. onAddSuccess and onDelSuccess use take to turn that id back
 * into the person, set isFriend and redraw. The page field holds the paging state: refreshData
 * resets it to 1 and loadMoreDatas asks for the next page.
 */
package com.calladex.meta.world.adapter;

import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calladex.meta.R;
import com.calladex.meta.background.api.MetaApi;
import com.calladex.meta.baseclass.AppConstance;
import com.calladex.meta.baseclass.MetaAbstractAdapter;
import com.calladex.meta.baseclass.MetaAdapterObject;
import com.calladex.meta.baseclass.MetaComperApplication;
import com.calladex.meta.metamodel.BackMessage;
import com.calladex.meta.metamodel.ContactPerson;
import com.calladex.meta.userInfo.view.OtherUserHome;
import com.calladex.meta.utils.ToastUtil;
import com.calladex.meta.view.RoundImageView;
import com.calladex.meta.world.view.friend.AddFriendHandler;

import java.io.IOException;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/**
 * 同期好友适配器
 *
 */
public class StageFriendAdapter extends MetaAbstractAdapter implements AddFriendHandler.AddFriendListener{

	/**
	 * Search keyword; null means plain stage listing, and both refreshData and loadMoreDatas
	 * branch on it.
	 */
	private String key;
	/**
	 * Caches a row's views in the row's tag so a recycled convertView skips findViewById.
	 */
	private class ViewHolder{
		RoundImageView ivHead;
		TextView tvName;
		TextView tvContent;
		TextView tvAdd;
	}
	/**
	 * Passed to every API call; the single-argument constructor leaves it 0.
	 */
	private int stage;
	/**
	 * Null when built with the single-argument constructor, so every use checks for null first.
	 */
	private ProgressBar progress;
	private MetaApi.ApiMembers api= MetaComperApplication.getApiMembers();
	private AddFriendHandler handler=new AddFriendHandler();

	/**
	 * One-based page index. refreshData resets it to 1 and loadMoreDatas advances it once the
	 * next page's request has returned.
	 */
	int page=1;
	/***
	 * 同期好友适配器
	 * @param inflater
	 */
	public StageFriendAdapter(LayoutInflater inflater) {
		super(inflater);
		// Registered before the first refresh so add and delete results reach this adapter.
		handler.setOnAddFriendListener(this);
		startrefreshData();
	}
	
	/***
	 * 同期好友适配器
	 * @param inflater
	 * @param stage 期
	 * @param progress 进度条
	 */
	public StageFriendAdapter(LayoutInflater inflater,int stage,ProgressBar progress) {
		super(inflater);
		handler.setOnAddFriendListener(this);
		this.stage=stage;
		// Both fields are set before startrefreshData, because its override checks progress at
		// once; otherwise the bar would not show for the first load.
		this.progress=progress;
		startrefreshData();
	}
	/**
	 * 设置关键字，并且刷新数据
	 * @param key
	 */
	public void setKey(String key){
		// Null goes back to the plain stage list; either way refreshData restarts from page 1.
		this.key = key;
		startrefreshData();
	}
	public String getKey(){
		return key;
	}
	/**
	 * Returns the adapter's own list object, so changes made by the caller change the rows.
	 */
	public List<MetaAdapterObject> getData(){
		return this.listdata;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			holder=new ViewHolder();
			convertView=inflater.inflate(R.layout.deal_apply_item, null);
			holder.ivHead=(RoundImageView)convertView.findViewById(R.id.iv_head);
			holder.tvName=(TextView)convertView.findViewById(R.id.tv_name);
			holder.tvContent=(TextView)convertView.findViewById(R.id.tv_content);
			holder.tvAdd=(TextView)convertView.findViewById(R.id.tv_accept);
			convertView.setTag(holder);
		}
		else {
			holder=(ViewHolder)convertView.getTag();
		}
		final ContactPerson person=(ContactPerson) listdata.get(position);
		holder.ivHead.setImageUri(person.getUface());
		holder.tvName.setText(person.getUname());
		holder.tvContent.setText(person.getReason());
		// -1 and 0 show 添加, 1 shows 待验证 in the has_accept colour, and 2 shows 取消. Any other value
		// leaves the text and colour of whichever row last used this view.
		switch (person.getIsFriend()) {
		case -1://在黑名单中
			holder.tvAdd.setText("添加");
			holder.tvAdd.setTextColor(inflater.getContext().getResources().getColor(R.color.accpet));
			break;
		case 0://非好友
			holder.tvAdd.setText("添加");
			holder.tvAdd.setTextColor(inflater.getContext().getResources().getColor(R.color.accpet));
			break;
		case 1://待审核
			holder.tvAdd.setText("待验证");
			holder.tvAdd.setTextColor(inflater.getContext().getResources().getColor(R.color.has_accept));
			break;
		case 2://已是好友
			holder.tvAdd.setText("取消");
			holder.tvAdd.setTextColor(inflater.getContext().getResources().getColor(R.color.accpet));
			break;

		default:
			break;
		}
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent myIntent=new Intent(abstractActivity, OtherUserHome.class);
				myIntent.putExtra("towho", person.getUname());
				abstractActivity.startActivity(myIntent);
			}
		});
		// Set again on each bind so the listener holds this row's person and position.
		holder.tvAdd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reads isFriend at click time, so a status changed by onAddSuccess applies
				// without a rebind; 1 (pending) does nothing.
				switch (person.getIsFriend()) {
				case -1://在黑名单中
					ToastUtil.showToast("他已经在你的黑名单里面，不能添加好友");
					break;
				case 0://非好友
					doAddFriend(position,person.getUid());
					break;
				case 1://待审核
					break;
				case 2://已是好友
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
	 * 删除好友
	 * @param uid
	 */
	protected void doDelFriend(final int position,final  int uid) {
		// The person is tracked on the UI thread before the request starts, so the result maps
		// back to the person object rather than a row index that may shift.
		final int request=handler.track(listdata.get(position));
		// Runs the request off the UI thread. The result goes back through the handler: what=DEL_FRIEND
		// on success, -1 on any exception.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				Message message=handler.obtainMessage();
				try {
					message.obj=api.delFriend(uid);
					message.what=AppConstance.DEL_FRIEND;
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					message.what=-1;
				} catch (JSONException e) {
					e.printStackTrace();
					message.what=-1;
				} catch (IOException e) {
					e.printStackTrace();
					message.what=-1;
				} catch (Exception e) {
					e.printStackTrace();
					message.what=-1;
				}
				// Set outside the try so both success and failure messages carry the request,
				// which maps to the person of the row to update.
				message.arg1=request;
				message.sendToTarget();
			}
		}).start();
	}

	/**
	 * 添加好友
	 * @param uid
	 */
	protected void doAddFriend(final int position, final int uid) {
		// Same flow as doDelFriend, but what is set to ADD_FRIEND before the call and replaced by
		// -1 in any catch.
		final int request=handler.track(listdata.get(position));
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				Message message=handler.obtainMessage();
				message.what=AppConstance.ADD_FRIEND;
				try {
					message.obj=api.addFriend(uid);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					message.what=-1;
				} catch (JSONException e) {
					e.printStackTrace();
					message.what=-1;
				} catch (IOException e) {
					e.printStackTrace();
					message.what=-1;
				} catch (Exception e) {
					e.printStackTrace();
					message.what=-1;
				}
				message.arg1=request;
				message.sendToTarget();
			}
		}).start();
	}

	@Override
	public void addHeaderDatas(MetaAdapterObject adapterObject) {
		// The base class handles the data first; only the bar is hidden here.
		super.addHeaderDatas(adapterObject);
		if(progress!=null){
			progress.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void getRreshData(MetaAdapterObject adapterObject) {
		super.getRreshData(adapterObject);
		if(progress!=null){
			progress.setVisibility(View.GONE);
		}
	}
	@Override
	public void onAddSuccess(int request,BackMessage message) {
		// The returned status becomes the new isFriend; for example, status 1 makes the row show
		// 待验证 and makes taps on it do nothing.
		ContactPerson person=(ContactPerson) handler.take(request);
		person.setIsFriend(message.getStatus());
		this.notifyDataSetChanged();
	}
	@Override
	public void onDelSuccess(int request) {
		// After a delete the person counts as a non-friend, so the row shows 添加 again.
		ContactPerson person=(ContactPerson) handler.take(request);
		person.setIsFriend(0);
		this.notifyDataSetChanged();
	}
	@Override
	public MetaAdapterObject initDatas() throws ClientProtocolException,
			JSONException, IOException, Exception {
		// The first load is the same request as a refresh and also resets page to 1.
		return refreshData();
	}
	@Override
	public void startrefreshData() {
		// the single-argument constructor has no progress bar
		if(progress!=null){
			progress.setVisibility(View.VISIBLE);
		}
		super.startrefreshData();
	}
	@Override
	public MetaAdapterObject loadMoreDatas() throws ClientProtocolException,
			JSONException, IOException, Exception {
		// page advances only after the request returns. If the call throws, page is unchanged and
		// the next attempt asks for the same page; for example, page 1 requests 2 and then becomes
		// 2.
		int next=page+1;
		MetaAdapterObject result;
		if(key==null){
			result=api.getStageUser(stage,next);
		}else{
			result=api.searchUser(key, stage,next);
		}
		page=next;
		return result;
	}
	@Override
	public MetaAdapterObject refreshData() throws ClientProtocolException,
			JSONException, IOException, Exception {
		page=1;
		if(key==null){
			return api.getStageUser(stage,page);
		}else{
			return api.searchUser(key, stage,page);
		}
	}
}
