/*
 * A singleton helper that builds a two-button PopupWindowCommon anchored to a given view. Its
 * first button opens either the login screen or Perfectpersonaldata, and its second button does
 * nothing in these listeners. getInstance creates the single instance on its first call and
 * returns that instance afterwards.
 */
package com.calladex.meta.userInfo.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.calladex.meta.activate.view.UserLogin;
import com.calladex.meta.background.interfaces.OnPopupWindowClickListener;
import com.calladex.meta.userInfo.model.UserInfo;
import com.calladex.meta.view.PopupWindowCommon;

public class ShowNotifyView {
	private static ShowNotifyView showNotifyView ;
	private ShowNotifyView(){
	}
	public static ShowNotifyView getInstance(){
		if(showNotifyView==null){
			showNotifyView  = new  ShowNotifyView();
		}
		return showNotifyView;
	}
	/**
	 * 设置登录信息
	 */
	public void setLoginInfo(final Activity mContext,View parent){
		PopupWindowCommon popupWindowCommon = new PopupWindowCommon(mContext,
				parent, "请先登录才可以访问", "登录", "取消");
		popupWindowCommon.setOnPopupWindowClickListener(new OnPopupWindowClickListener() {
			@Override
			public void secondButtonClick() {
				
			}
			
			@Override
			public void firstButtonClick() {
				Intent intent = new Intent(mContext, UserLogin.class);
				mContext.startActivity(intent);
			}
		});
	}
	/**
	 * 设置用户信息
	 */
	public void setInfo(final Activity mContext,View parent,final UserInfo userInfo){
		PopupWindowCommon popupWindowCommon  = new PopupWindowCommon(mContext, 
		 parent,"需要完善资料才能访问", "完善资料", "取消");
		 popupWindowCommon.setOnPopupWindowClickListener(new OnPopupWindowClickListener() {
			@Override
			public void secondButtonClick() {
			}
			
			@Override
			public void firstButtonClick() {
				Intent intent = new Intent(mContext,Perfectpersonaldata.class);
				// The extra is added only for a non-null user. Perfectpersonaldata checks
				// hasExtra, so without it that screen just skips loading the avatar.
				if(userInfo!=null){
					intent.putExtra("user_info", userInfo);
				}
				mContext.startActivity(intent);
			}
		});
	}
	
}
