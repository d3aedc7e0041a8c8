/*
 * Reads and writes home-page user values through SharedPreferencesUtil. The status flag and the
 * pregnancy week count go to the "config" store, and JSON strings go to the "object" store. Each
 * getter reads storage on every call rather than caching.
 */
package com.calladex.meta.home.model;

import com.calladex.engine.dataSave.SharedPreferencesUtil;

/**
 * 文件名：HomeUserInfoData.java
 * 功能：首页用户孕周数据
 */

public class HomeUserInfoData {	
	private String state_flag;//状态
	private int weeks;//孕周数
	/**
	 * 
	 * 功能：获取用户状态信息
	 */
	public String getState_flag() {	
		return SharedPreferencesUtil.get("config", "STATE_FLAG", "", String.class);
	}

	public void saveState_flag(String state_flag) {	
		SharedPreferencesUtil.put("config", "STATE_FLAG", state_flag);
	}
	
	/**
	 * 
	 * 功能：获取当前用户的孕周
	 */
	public int getWeeks() {
		// Passes 0 as the fallback and unboxes with intValue, giving a plain int.
		return SharedPreferencesUtil.get("config", "PREGNANCY_WEEKS", 0, Integer.class).intValue();
	}
	
	public void saveWeeks(int weeks) {
		SharedPreferencesUtil.put("config", "PREGNANCY_WEEKS", weeks);
	}
	
	/**
	 * 
	 * 功能：保存首页用户信息的JSON字符串
	 */
	public void saveHomeUserInfo(String str) {
		SharedPreferencesUtil.put("object", "CURRENT_HOME_USERINFO", str);
	}
	
	/**
	 * 
	 * 功能：获取保存的首页用户信息JSON字符串
	 */
	public String getHomeUserInfo() {
		String jsonString = SharedPreferencesUtil.get("object", "CURRENT_HOME_USERINFO", null, String.class);
		return jsonString;
	}
	
	/**
	 * 
	 * 功能：保存首页数据的JSON字符串
	 */
	public void saveHomeBean(String str) {
		// Writes the same CURRENT_HOME_USERINFO key as saveHomeUserInfo, so the two share one
		// stored string and the later save replaces the earlier one.
		SharedPreferencesUtil.put("object", "CURRENT_HOME_USERINFO", str);
	}
	
	/**
	 * 
	 * 功能：获取保存的首页数据JSON字符串
	 */
	public String getHomeBean() {
		String jsonString = SharedPreferencesUtil.get("object", "CURRENT_HOME_USERINFO", null, String.class);
		return jsonString;
	}	
}
