/*
 * Builds and immediately shows a full-screen popup at the bottom of the parent, with a reply
 * button, a middle button and a cancel button over a background that closes the popup when tapped.
 * The middle button's label depends on whether the target uid is the logged-in user's own. Its
 * click and the reply click go to a ReplyPopListener before the popup closes.
 */
package com.calladex.meta.view.pop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calladex.meta.R;
import com.calladex.meta.userInfo.model.UserInfo;
import com.calladex.meta.userInfo.model.UserInfoData;

public class ReplyPopupWindow extends PopupWindow{
	
	/**
	 * This field is read at click time, so a listener given later through setReplyListener
	 * replaces the one passed to the constructor. It may be null.
	 */
	private ReplyPopListener replyListener;
	
	@SuppressLint("InflateParams")
	public ReplyPopupWindow(Context mContext,View parent,int toUid,ReplyPopListener listener){
		
		this.replyListener = listener;
		
		View view = View.inflate(mContext, R.layout.reply_pop_item, null);
		view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_ins));
		LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_reply_pop);  
		ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_in_2));  
		
		setWidth(LayoutParams.MATCH_PARENT);  
		setHeight(LayoutParams.MATCH_PARENT);   
		setBackgroundDrawable(new BitmapDrawable()); 
		setOutsideTouchable(true);  
		setContentView(view);  
        // The window is shown inside the constructor, so creating one displays it and no separate
        // show call is needed.
        showAtLocation(parent, Gravity.BOTTOM, 0, 0); 
        update();
        
        view.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
        
        
        TextView btnReply = (TextView) view.findViewById(R.id.tv_reply);
        TextView btnMiddle = (TextView) view.findViewById(R.id.tv_reply_middle);
        TextView btnCancel = (TextView) view.findViewById(R.id.tv_reply_cancel);
        
        UserInfoData data = new UserInfoData();
		UserInfo userInfo = data.getUserInfo(UserInfo.class);
		
		// The stored uid is a string parsed here, so a non-numeric uid throws
		// NumberFormatException. An equal id selects the first label and any other id the second.
		if(toUid == Integer.parseInt(userInfo.getUid())){
			
			btnMiddle.setText("删除");
		}
		else{
			
			btnMiddle.setText("举报");
		}
        
        btnReply.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The listener is optional, and the popup closes whether or not one is set.
				if(replyListener!=null){
					
					replyListener.onReplyListener();
				}
				dismiss();
			}
		});
        
        btnMiddle.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(replyListener!=null){
					replyListener.onMiddleListener();
				}
				dismiss();
				
			}
		});
        btnCancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				dismiss();
				
			}
		});
	}
	
	public void setReplyListener(ReplyPopListener listener){
		this.replyListener = listener;
	}
	
	public interface ReplyPopListener{
		public void onReplyListener();
		public void onMiddleListener();
	}

}
