/*
 * Renders a chat conversation as list rows and plays voice messages from them. getView picks one
 * of five content sections by the bean's msgtype. For text, image and voice it also picks one of
 * two sides, by comparing the sender uid with the logged-in uid from Token. The inner ViewHolder
 * binds each row's views, hides every section before the right one is shown, and wires clicks that
 * open EndQuestionActivity or play audio. One MediaPlayer, mPlayingPosition and
 * mCompletionListener are shared by all rows, so one voice message plays at a time and tapping
 * another row first restores the previous row's icon.
 */
package com.calladex.meta.askQuestion.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calladex.engine.image.ImageLoader;
import com.calladex.engine.image.RecyclingImageView;
import com.calladex.meta.R;
import com.calladex.meta.activate.model.Token;
import com.calladex.meta.askQuestion.model.ChatHistoryItemBean;
import com.calladex.meta.askQuestion.view.EndQuestionActivity;
import com.calladex.meta.metamodel.Photo;
import com.calladex.meta.view.MyGridView;
import com.calladex.meta.view.selectPicture.ViewPagerActivity;
import com.calladex.meta.world.adapter.PictureGvAdapter;

import java.util.ArrayList;
import java.util.List;

public class ChatMessageDetailAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	/**
	 * 数据列表
	 */
	private List<ChatHistoryItemBean> chatHistoryItemBeans;
	/**
	 * 类型
	 */
	private String type;
	/**
	 * 信息是否是来自我自己
	 */
	private boolean msgIsFromMe;
	/**
	 * Bean of the row being bound; like type and msgIsFromMe it is overwritten on each getView
	 * call, so it only means something during that call.
	 */
	private ChatHistoryItemBean itemBean;
	/**
	 * One player shared by every row; playMusic resets it before each new source.
	 */
	private MediaPlayer mMediaPlayer;
	/**
	 * Completion callback of the latest playback; playMusic calls it by hand before starting
	 * another clip so the row that was playing gets its static icon back.
	 */
	private MediaPlayer.OnCompletionListener mCompletionListener;
	/**
	 * List index of the voice message now playing, or -1 when none; the completion callback sets
	 * it back to -1.
	 */
	private int mPlayingPosition = -1;
	private ImageLoader imageLoader;
	
	/**
	 * The list is kept by reference, so later changes to it show up once the list view is
	 * refreshed.
	 */
	public ChatMessageDetailAdapter(Context context, List<ChatHistoryItemBean> chatHistoryItemBeans) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.chatHistoryItemBeans = chatHistoryItemBeans;
		mMediaPlayer = new MediaPlayer();
		if (null == imageLoader) {
			imageLoader = new ImageLoader(context);
		}
	}

	@Override
	public int getCount() {
		// A null or empty list both give zero rows.
		if (null == chatHistoryItemBeans || chatHistoryItemBeans.size() <= 0)
			return 0;
		return chatHistoryItemBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = inflater.inflate(R.layout.chat_detail_layout, null);
		ViewHolder vh = null;
		if (null == vh) {
			vh = new ViewHolder(convertView);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// Stored so the holder's voice click handlers know which bean's audio to play.
		vh.curPosition = position;
		// Every section and side is hidden first, so only what the message type enables below ends
		// up visible.
		vh.initViewGone();
		vh.setListener();
		itemBean = chatHistoryItemBeans.get(position);
		// A message counts as mine when its sender uid equals the logged-in uid; equals is called
		// on the token's uid, so that value must be non-null.
		if (Token.getInstance().getUid().equals(itemBean.getFrom_uid())) {
			msgIsFromMe = true;
		} else {
			msgIsFromMe = false;
		}
		type = itemBean.getMsgtype();
		// A msgtype matching none of the branches leaves an empty row, since all sections were
		// hidden above.
		if ("text".equals(type)) {
			vh.layoutText.setVisibility(View.VISIBLE);
			if (msgIsFromMe) {//如果是我发的消息
				vh.rlTextFromMe.setVisibility(View.VISIBLE);
				vh.tvTextFromMe.setText(itemBean.getContent());
			} else {
				vh.rlTextFromOther.setVisibility(View.VISIBLE);
				vh.tvTextFromOther.setText(itemBean.getContent());
			}
		} else if ("image".equals(type)) {
			vh.layoutImage.setVisibility(View.VISIBLE);
			if (msgIsFromMe) {//如果是我发的消息
				vh.rlImageFromMe.setVisibility(View.VISIBLE);
				
				imageLoader.downLoad(itemBean.getImage_url(), vh.ivImageFromMe, R.drawable.default_user);
			} else {
				vh.rlImageFromOther.setVisibility(View.VISIBLE);
				imageLoader.downLoad(itemBean.getImage_url(), vh.ivImageFromOther, R.drawable.default_user);
			}
		} else if ("voice".equals(type)) {
			vh.layoutVoice.setVisibility(View.VISIBLE);
			// Padding grows with the length, e.g. a length of 3 gives seven spaces then 3s.
			String voiceTime = getVoiceTime(itemBean.getLength());
			if (msgIsFromMe) {//如果是我发的消息
				vh.rlVoiceFromMe.setVisibility(View.VISIBLE);
				vh.tvVoiceFromMe.setText(voiceTime);
			} else {
				vh.rlVoiceFromOther.setVisibility(View.VISIBLE);
				vh.tvVoiceFromOther.setText(voiceTime);
			}
		} else if ("question".equals(type)) {
			// Questions are always shown on the my-side layout whoever sent them; the picture grid
			// is filled only when the bean has images.
			vh.layoutQuestion.setVisibility(View.VISIBLE);
			vh.tvQuestionFromMe.setText(itemBean.getContent());
			if(null != itemBean.getImages() && itemBean.getImages().length > 0) {
				String [] images = itemBean.getImages();
				List<Photo> imageList = new ArrayList<Photo>();
				// Each URL becomes a Photo whose id is its index in the array.
				for (int i = 0; i < images.length; i++) {
					Photo photo = new Photo();
					photo.setId(i);
					photo.setUrl(images[i]);
					imageList.add(photo);
				}
				PictureGvAdapter gvAdapter = new PictureGvAdapter(inflater.getContext(), imageList);
				vh.gvQuestionFromMe.setAdapter(gvAdapter);
				if (imageList != null && imageList.size() > 0) {
		    		// A second list of fresh Photo objects with the same ids and URLs is captured
		    		// by the click listener and handed to the picture viewer.
		    		final List<Photo> photoList = new ArrayList<Photo>();
		    		for (int i = 0; i < imageList.size(); i++) {
		    			Photo photo = new Photo();
		    			photo.setId(i);
		    			photo.setUrl(imageList.get(i).getUrl());
		    			photoList.add(photo);
		    		}
		    		vh.gvQuestionFromMe.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							
							// position here is the grid cell tapped, which shadows the row
							// position, and becomes the viewer's starting index;
							// FLAG_ACTIVITY_NEW_TASK lets startActivity work from a context that
							// is not an Activity.
							Intent i = new Intent(inflater.getContext(),ViewPagerActivity.class);
		                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		                    i.putExtra("index", position);
		                    i.putParcelableArrayListExtra("photolist", (ArrayList<Photo>)photoList);
		            		inflater.getContext().startActivity(i);
						}
					});
		    	}
			}
		} else if ("apply_close".equals(type)) {
			// A close request from the other side; tapping this block opens EndQuestionActivity
			// (see setListener).
			vh.layoutComment.setVisibility(View.VISIBLE);
			vh.rlCommentFromOther.setVisibility(View.VISIBLE);
			
		} else if ("close".equals(type)) {
			// Closed question: shows the my-side comment block.
			vh.layoutComment.setVisibility(View.VISIBLE);
			vh.llCommmentFromMe.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	/**
	 * Holds the views of one inflated row plus its list index, and owns that row's click handlers
	 * and voice playback toggling.
	 */
	class ViewHolder {
		View layoutText, layoutImage, layoutQuestion, layoutComment, layoutVoice;
		RelativeLayout rlTextFromMe, rlTextFromOther;
		TextView tvTextFromMe, tvTextFromOther;
		
		RelativeLayout rlImageFromMe, rlImageFromOther;
		RecyclingImageView ivImageFromMe, ivImageFromOther;
		
		RelativeLayout rlQuestionFromMe;
		TextView tvQuestionFromMe;
		MyGridView gvQuestionFromMe;
		
		RelativeLayout rlVoiceFromOther, rlVoiceFromMe;
		TextView tvVoiceFromOther, tvVoiceFromMe;
		ImageView ivVoiceFromOtherAlert, ivVoiceFromMeAlert;
		ImageView ivVoiceFromOther, ivVoiceFromMe; 
		ProgressBar pbVoiceFromOther, pbVoiceFromMe;//语音的加载动画
		
		RelativeLayout rlCommentFromOther;
		LinearLayout llCommmentFromMe;
		
		int curPosition = 0;

		public ViewHolder(View itemView) {
			layoutText = itemView.findViewById(R.id.layout_text);
			layoutImage = itemView.findViewById(R.id.layout_image);
			layoutQuestion = itemView.findViewById(R.id.layout_question);
			layoutComment = itemView.findViewById(R.id.layout_comment);
			layoutVoice = itemView.findViewById(R.id.layout_voice);
			// The sections' children reuse ids such as rl_from_me, so each lookup is scoped to its
			// own section container to get the right view.
			initLayoutText(layoutText);
			initLayoutImage(layoutImage);
			initLayoutQuestion(layoutQuestion);
			initLayoutVoice(layoutVoice);
			initLayoutComment(layoutComment);
		}
		
		void initLayoutText(View view){
			rlTextFromMe = (RelativeLayout)view.findViewById(R.id.rl_from_me);
			rlTextFromOther = (RelativeLayout)view.findViewById(R.id.rl_from_other);
			tvTextFromMe = (TextView)view.findViewById(R.id.tv_from_me_content);
			tvTextFromOther = (TextView)view.findViewById(R.id.tv_from_other_content);
		}
		
		void initLayoutImage(View view){
			rlImageFromMe = (RelativeLayout)view.findViewById(R.id.rl_from_me);
			rlImageFromOther = (RelativeLayout)view.findViewById(R.id.rl_from_other);
			ivImageFromMe = (RecyclingImageView)view.findViewById(R.id.iv_from_me);
			ivImageFromOther = (RecyclingImageView)view.findViewById(R.id.iv_from_other);
		}
		
		void initLayoutQuestion(View view){
			rlQuestionFromMe = (RelativeLayout)view.findViewById(R.id.rl_from_me);
			gvQuestionFromMe = (MyGridView)view.findViewById(R.id.gv_from_me);
			tvQuestionFromMe = (TextView)view.findViewById(R.id.tv_from_me_content);
		}
		
		void initLayoutVoice(View view){
			rlVoiceFromOther = (RelativeLayout)view.findViewById(R.id.rl_from_other);
			rlVoiceFromMe = (RelativeLayout)view.findViewById(R.id.rl_from_me);
			tvVoiceFromOther = (TextView)view.findViewById(R.id.tv_from_other);
			tvVoiceFromMe = (TextView)view.findViewById(R.id.tv_from_me);
			ivVoiceFromOtherAlert = (ImageView)view.findViewById(R.id.iv_from_other_alert);
			ivVoiceFromMeAlert = (ImageView)view.findViewById(R.id.iv_from_me_alert);
			ivVoiceFromOther = (ImageView)view.findViewById(R.id.iv_from_other);
			ivVoiceFromMe = (ImageView)view.findViewById(R.id.iv_from_me);
			
			pbVoiceFromOther = (ProgressBar)view.findViewById(R.id.pb_from_other);
			pbVoiceFromMe = (ProgressBar)view.findViewById(R.id.pb_from_me);
		}
		
		void initViewGone(){
			layoutText.setVisibility(View.GONE);
			layoutImage.setVisibility(View.GONE);
			layoutQuestion.setVisibility(View.GONE);
			layoutComment.setVisibility(View.GONE);
			layoutVoice.setVisibility(View.GONE);
			
			rlTextFromMe.setVisibility(View.GONE);
			rlTextFromOther.setVisibility(View.GONE);
			
			rlImageFromMe.setVisibility(View.GONE);
			rlImageFromOther.setVisibility(View.GONE);
			
			rlVoiceFromMe.setVisibility(View.GONE);
			rlVoiceFromOther.setVisibility(View.GONE);
			ivVoiceFromMeAlert.setVisibility(View.GONE);
			ivVoiceFromOtherAlert.setVisibility(View.GONE);
			pbVoiceFromMe.setVisibility(View.GONE);
			pbVoiceFromOther.setVisibility(View.GONE);
			
			rlCommentFromOther.setVisibility(View.GONE);
			llCommmentFromMe.setVisibility(View.GONE);
		}
		
		void initLayoutComment(View view) {
			rlCommentFromOther = (RelativeLayout)view.findViewById(R.id.rl_from_other);
			llCommmentFromMe = (LinearLayout)view.findViewById(R.id.ll_from_me);
		}
		
		/**
		 * Listeners are attached again on every bind; each click reads curPosition at the time of
		 * the tap.
		 */
		void setListener(){
			rlCommentFromOther.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, EndQuestionActivity.class);
					context.startActivity(intent);
				}
			});
			
			rlVoiceFromOther.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					playMusic(true);
				}
			});
			
			rlVoiceFromMe.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					playMusic(false);
				}
			});
		}
		
		/**
		 * Toggles playback for the row at curPosition: a tap on the row already playing stops it,
		 * any other tap stops the previous clip and starts this one. isFromOther selects which
		 * side's icon is animated and restored.
		 */
		private void playMusic(final boolean isFromOther){
			try {  
                // Read before the old completion callback runs, since that callback clears
                // mPlayingPosition to -1.
                int lastPosition = mPlayingPosition;
                if (null != mCompletionListener) {
                	// Runs the previous clip's callback directly so that row's icon returns to its
                	// static image.
                	mCompletionListener.onCompletion(mMediaPlayer);
                }
                mMediaPlayer.reset();//清除前一次的播放器状态  
                AnimationDrawable animationDrawable = null;
                // The new callback captures this holder and side, so when the clip ends or the
                // next tap calls it, this row's icon is restored.
                mMediaPlayer.setOnCompletionListener(mCompletionListener = new MediaPlayer.OnCompletionListener() {
                	@Override
                	public void onCompletion(MediaPlayer mp) {
                		mPlayingPosition = -1;
                		if (isFromOther) {
                			ivVoiceFromOther.setImageResource(R.drawable.chat_yuyin_ta2x);
                		} else {
                			ivVoiceFromMe.setImageResource(R.drawable.chat_yuyin_wo2x);
                		}
                    }
				});
                ChatHistoryItemBean bean = chatHistoryItemBeans.get(curPosition);
                Log.d("ChatMessageDetail", bean.getVoice_url() + "position=" + curPosition);
                // setDataSource needs the idle state that reset just set; any failure lands in the
                // catch and nothing plays.
                mMediaPlayer.setDataSource(bean.getVoice_url());//要播放的音频位置  
                // Example: tapping row 4 while row 4 plays gives lastPosition 4, so the player is
                // reset without preparing and the icon restored; mPlayingPosition is already -1
                // from the callback call above.
                if(lastPosition == curPosition){  
                   mMediaPlayer.reset();    
                   if(isFromOther){
                	   ivVoiceFromOther.setImageResource(R.drawable.chat_yuyin_ta2x);
                   }else{
                	   ivVoiceFromMe.setImageResource(R.drawable.chat_yuyin_wo2x);
                   }
                   if (null != animationDrawable) {
                	   animationDrawable.stop();
                   }
                }else{  
               	 	// prepareAsync() returns at once; playback starts when the source is ready.
               	 	mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
               	 		@Override
               	 		public void onPrepared(MediaPlayer mp) {
               	 			mp.start();//播放音频  
               	 		}
               	 	});
               	 	// mPlayingPosition is set at once, before audio actually starts, so a second
               	 	// tap on this row during preparation counts as a stop.
               	 	mMediaPlayer.prepareAsync();//预加载音频  
               	 	mPlayingPosition = curPosition;
                   if(isFromOther){//动画执行
                	   ivVoiceFromOther.setImageResource(R.anim.record_play_l_process);
                   }else{
                	   ivVoiceFromMe.setImageResource(R.anim.record_play_r_process);
                   }
                   // The animation-list resource set above comes back as an AnimationDrawable,
                   // which only animates once start is called.
                   animationDrawable = (AnimationDrawable) (isFromOther ? ivVoiceFromOther : ivVoiceFromMe).getDrawable();
                   animationDrawable.start();
                }  
            }catch (Exception e) {  
                e.printStackTrace();  
            } 
		}
	}
	
	/**
	 * Builds the voice label: four spaces, plus one space per second for lengths 1 to 39 or 40
	 * spaces for 40 and above, then the raw length and "s". For example, "5" gives nine spaces then "5s".
	 * Input that is not numeric keeps only the four leading spaces.
	 */
	private String getVoiceTime(String lengthStr) {
		StringBuffer sb = new StringBuffer();
		sb.append("    ");
		try {
			// Zero or negative lengths add no padding.
			int length = Integer.parseInt(lengthStr);
			if (length > 0 && length < 40) {
				for (int i = 0; i < length; i++) {
					sb.append(" ");
				}
			} else if (length >= 40) {
				for (int i = 0; i < 40; i++) {
					sb.append(" ");
				}
			}
		} catch (Exception e) {
		}
		sb.append(lengthStr + "s");
		return sb.toString();
	}
	
	/**
	 * Replaces the list reference only; callers must call notifyDataSetChanged for the list view
	 * to redraw.
	 */
	public void setList(List<ChatHistoryItemBean> chatHistoryItemBeans){
		this.chatHistoryItemBeans = chatHistoryItemBeans;
	}
}
