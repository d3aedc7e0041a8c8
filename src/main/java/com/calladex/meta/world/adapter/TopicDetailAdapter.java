/*
 * Draws topic posts (TZModle) with author, time, reply and like counts, text and images, and
 * handles liking a post. initDatas, loadMoreDatas and refreshData all return null, so this adapter
 * fetches no pages itself. A tap on the like count checks login and a filled-in cellphone, records
 * the post in diggPending, and calls addPostDigg on a background thread. DiggHandler, on the UI
 * thread, receives the result with the row position in arg1. On status 1 it marks the post liked,
 * increments its count, calls updateItem and sends a digg count over the chat socket. A runnable
 * posted to the same handler then clears the pending entry.
 */
package com.calladex.meta.world.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calladex.comperlibrary.bitmap.BitmapDisplayConfig;
import com.calladex.comperlibrary.bitmap.BitmapLoadCallBack;
import com.calladex.comperlibrary.bitmap.BitmapLoadFrom;
import com.calladex.meta.R;
import com.calladex.meta.activate.model.Token;
import com.calladex.meta.background.api.MetaApi;
import com.calladex.meta.background.chat.ChatSocketClient;
import com.calladex.meta.background.chat.ChatSocketManager;
import com.calladex.meta.baseclass.MetaAbstractAdapter;
import com.calladex.meta.baseclass.MetaAdapterObject;
import com.calladex.meta.baseclass.MetaComperApplication;
import com.calladex.meta.metamodel.BackMessage;
import com.calladex.meta.metamodel.Photo;
import com.calladex.meta.metamodel.TZModle;
import com.calladex.meta.userInfo.model.UserInfo;
import com.calladex.meta.userInfo.model.UserInfoData;
import com.calladex.meta.userInfo.view.OtherUserHome;
import com.calladex.meta.utils.ImageUtil;
import com.calladex.meta.utils.ToastUtil;
import com.calladex.meta.view.MetaImageView;
import com.calladex.meta.view.RoundImageView;
import com.calladex.meta.view.selectPicture.ViewPagerActivity;
import com.calladex.meta.world.view.TZDetailActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class TopicDetailAdapter extends MetaAbstractAdapter{
	
	class ViewHolder{
		RoundImageView ivHead;
		TextView tvName;
		TextView tvTime;
		TextView tvCommentNum;
		TextView tvDiggNum;
		TextView tvContent;
		MetaImageView ivSingle;
		GridView gvImage;
	}
	/**
	 * Created on the first like tap, which runs on the UI thread, so it binds to the main looper;
	 * results and the pending cleanup run there.
	 */
	private DiggHandler handler;
	/**
	 * Fetched from the application on the first like tap.
	 */
	private MetaApi.ApiCircles api;
	/**
	 * Started on the first successful like and reused afterwards.
	 */
	private ChatSocketClient client;
	/**
	 * Posts with a like request in flight. add returns false for a post already present, so a
	 * second tap before the result sends nothing. It is touched only on the UI thread: added in
	 * the click and removed through the handler.
	 */
	private final Set<TZModle> diggPending=new HashSet<TZModle>();
	public TopicDetailAdapter(LayoutInflater inflater) {
		super(inflater);
	}
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			convertView = inflater.inflate(R.layout.topic_detail_adapter_item,null);
			holder=new ViewHolder();
			holder.ivHead=(RoundImageView)convertView.findViewById(R.id.iv_head);
			holder.tvName=(TextView)convertView.findViewById(R.id.tv_name);
			holder.tvTime=(TextView)convertView.findViewById(R.id.tv_time);
			holder.tvCommentNum=(TextView)convertView.findViewById(R.id.tv_comment_num);
			holder.tvDiggNum=(TextView)convertView.findViewById(R.id.tv_digg_num);
			holder.tvContent=(TextView)convertView.findViewById(R.id.tv_content);
			holder.ivSingle=(MetaImageView)convertView.findViewById(R.id.iv_single);
			holder.gvImage=(GridView)convertView.findViewById(R.id.gv_image);
			convertView.setTag(holder);
		}
		else {
			holder=(ViewHolder)convertView.getTag();
		}
		final TZModle model=(TZModle)listdata.get(position);
		final UserInfo userInfo=model.getUserInfo();
		// When userInfo is null the row is cleared and its click handlers are removed, so a
		// recycled view keeps nothing of the previous post.
		if(userInfo!=null){
			holder.ivHead.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent myIntent=new Intent(abstractActivity, OtherUserHome.class);
					myIntent.putExtra("towho", userInfo.getUname());
					abstractActivity.startActivity(myIntent);
				}
			});
			holder.ivHead.setImageUri(userInfo.getAvatar_big());
			holder.tvName.setText(userInfo.getUname());
			holder.tvTime.setText(model.getPost_time());
			// Appending "" turns the count into text; setText(int) would treat the number as a
			// string resource id.
			holder.tvCommentNum.setText(model.getReply_count()+"");
			holder.tvDiggNum.setText(model.getDigg_count()+"");
			// The drawable above the count shows whether the current user has liked the post.
			if(model.isDigg()){
				holder.tvDiggNum.setCompoundDrawablesWithIntrinsicBounds(null,
						inflater.getContext().getResources().getDrawable(R.drawable.has_digg),
						null, 
						null);
			}
			else {
				holder.tvDiggNum.setCompoundDrawablesWithIntrinsicBounds(null, 
						inflater.getContext().getResources().getDrawable(R.drawable.digg), 
						null, 
						null);
			}
			holder.tvDiggNum.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Two checks run in order, login and then a non-empty stored cellphone; either
					// one failing only shows a toast.
					Token token=Token.getInstance();
					if(!token.isHasLogin()){
						ToastUtil.showToast("登录帐号后才能点赞");
						return;
					}
					UserInfo me=new UserInfoData().getUserInfo(UserInfo.class);
					if(me==null||me.getCellphone()==null||me.getCellphone().length()==0){
						ToastUtil.showToast("请先完善信息再点赞");
						return;
					}
					// The isDigg test comes first, so an already liked post is never added to
					// diggPending.
					if(!model.isDigg()&&diggPending.add(model)){
						if(handler==null){
							handler=new DiggHandler();
						}
						if(api==null){
							api=MetaComperApplication.getApiCircles();
						}
						new Thread(new Runnable() {
							
							@Override
							public void run() {
								Message message=handler.obtainMessage();
								// DiggHandler indexes listdata with this position from bind time
								// and does not use the model object.
								message.arg1=position;
								try {
									// On success what keeps its default of 0 from obtainMessage;
									// DiggHandler treats anything but -1 as a result to read.
									message.obj=api.addPostDigg(model.getPost_id());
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
								message.sendToTarget();
								// Posted after sendToTarget to the same handler, so the removal
								// runs after handleMessage has marked the post liked. Further taps
								// are then stopped by isDigg instead.
								handler.post(new Runnable() {
									@Override
									public void run() {
										diggPending.remove(model);
									}
								});
							}
						}).start();
					}
				}
			});
			holder.tvContent.setText(model.getContent());
			
			//处理图片
			List<String>imageList=model.getImg();
			if(imageList!=null&& imageList.size()>0){
				
				// Photo ids are the list indexes, which matches the "index" extra passed to
				// ViewPagerActivity.
				final List<Photo>photoList=new ArrayList<Photo>();
				for (int i = 0; i <imageList.size(); i++) {
					Photo p = new Photo();
					p.setId(i);
					p.setUrl(imageList.get(i));
					photoList.add(p);
				}
				holder.gvImage.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					public void onItemClick(AdapterView<?> adapterView,View view,int index,long id) {
						Intent i = new Intent(inflater.getContext(),ViewPagerActivity.class);
						i.putExtra("index", index);
						i.putParcelableArrayListExtra("photolist",(ArrayList)photoList);
						inflater.getContext().startActivity(i);
					}
				});
				holder.ivSingle.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent i = new Intent(inflater.getContext(),ViewPagerActivity.class);
						i.putExtra("index", 0);
						i.putParcelableArrayListExtra("photolist",(ArrayList)photoList);
						inflater.getContext().startActivity(i);
					}
				});

				int count=imageList.size();

				// One image uses the single view, sized by ImageUtil.dealImage once loaded; two or
				// more use the grid with a new TzimageAdpter on each bind.
				if(count==1){
					holder.ivSingle.setVisibility(View.VISIBLE);
					holder.gvImage.setVisibility(View.GONE);
					holder.ivSingle.setImageUri(imageList.get(0),new BitmapLoadCallBack<ImageView>(){
						@Override
						public void onLoadFailed(ImageView imageView, String uri, Drawable drawable) {
						}
						@Override
						public void onLoadCompleted(ImageView iv, String uri, Bitmap bitmap,
								BitmapDisplayConfig config, BitmapLoadFrom from) {
							ImageUtil.dealImage(iv, bitmap);
						}
					});
					
				}else{
					holder.ivSingle.setVisibility(View.GONE);
					holder.gvImage.setVisibility(View.VISIBLE);
					// setViewHW is not called, so the cell size comes from the screen width.
					TzimageAdpter adapter = new TzimageAdpter(inflater);
					adapter.bindData(imageList);
					holder.gvImage.setAdapter(adapter);
				}
			}else{
				holder.ivSingle.setVisibility(View.GONE);
				holder.gvImage.setVisibility(View.GONE);
			}
			// Opens the post detail for result with request code 1000 and passes the row position;
			// the inflater's context must be an Activity or the cast throws.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(inflater.getContext(),TZDetailActivity.class);
					intent.putExtra("postId", model.getPost_id());
					intent.putExtra("position", position);
					((Activity)inflater.getContext()).startActivityForResult(intent, 1000);
				}
			});
		}
		else {
			// Clears the text and removes every listener this method sets, so a recycled view
			// keeps nothing clickable from an earlier post.
			holder.ivHead.setOnClickListener(null);
			holder.ivHead.setImageDrawable(null);
			holder.tvName.setText("");
			holder.tvTime.setText("");
			holder.tvCommentNum.setText("");
			holder.tvDiggNum.setText("");
			holder.tvDiggNum.setOnClickListener(null);
			holder.tvContent.setText("");
			holder.ivSingle.setOnClickListener(null);
			holder.ivSingle.setVisibility(View.GONE);
			holder.gvImage.setOnItemClickListener(null);
			holder.gvImage.setVisibility(View.GONE);
			convertView.setOnClickListener(null);
		}
		return convertView;
	}
	
	
	/**
	 * Runs on the looper of the thread that created it, the UI thread. what -1 shows an error
	 * toast; a null obj is ignored; a status other than 1 shows the server's message.
	 */
	private class DiggHandler extends Handler{

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what==-1){
				ToastUtil.showToast("信息获取异常");
			}else {
				BackMessage message=(BackMessage)msg.obj;
				if(message!=null){
					if(message.getStatus()==1){//成功点赞
						if (client == null) {
							client = ChatSocketManager.getInstance().startSocketClient();
						}
						// Sends a digg notice with the target uid and unread count that came back
						// in the BackMessage.
						client.sendNewMsgCount("digg", message.getToUid(), message.getUnread());
						int position=msg.arg1;
						TZModle tzModel=(TZModle)listdata.get(position);
						tzModel.setDigg(true);
						// The count is raised locally instead of being reloaded; for example, 4
						// becomes 5.
						tzModel.setDigg_count(tzModel.getDigg_count()+1);
						updateItem(position, tzModel);
					}
					else {
						ToastUtil.showToast(message.getMessage());
					}
				}
			}
		}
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
}
