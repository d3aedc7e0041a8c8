/*
 * Serializable container for home-page data: three lists of push items, ad items and user-info
 * entries, each read and replaced through plain getters and setters that keep the given list
 * reference.
 */
package com.calladex.meta.home.model;

import java.io.Serializable;
import java.util.List;

/**
 * 文件名：HomeBean.java
 * 功能：主页实体对象
 */
public class HomeBean implements Serializable{
	protected List<HomePushItemBean> push;
	
	protected List<HomeAdItemBean> ad_push;
	
	protected List<HomeUserInfo> base;
	
	public List<HomePushItemBean> getPush() {
		return  push ;
	}

	public void setPush(List<HomePushItemBean> push) {
		this. push = push;
	}

	public List<HomeAdItemBean> getAd_push() {
		return  ad_push ;
	}

	public void setAd_push(List<HomeAdItemBean> ad_push) {
		this. ad_push = ad_push;
	}

	public List<HomeUserInfo> getBase() {
		return base;
	}

	public void setBase(List<HomeUserInfo> base) {
		this.base = base;
	}
}
