/*
 * Stores the current profile and user name through SharedPreferencesUtil. The raw profile JSON
 * goes under "object"/"CURRENT_USERINFO" and is re-parsed on read into whatever class the caller
 * passes. The name goes under "config"/"USER_NAME".
 */
package com.calladex.meta.userInfo.model;

import com.calladex.engine.dataSave.SharedPreferencesUtil;
import com.google.gson.Gson;

/**
 * 用户数据
 */
public class UserInfoData {
	private String uname;

	/**
	 * 保存当前用户信息
	 */
	public void saveUserInfo(String state,
			String result) {
		SharedPreferencesUtil.put("object",
				"CURRENT_USERINFO", result);
	}
	/**
	 * Returns null when nothing was saved, since Gson parses a null string to null.
	 */
	public <T> T getUserInfo(Class<T> dataType){
			Gson  gson =new Gson();
			String result = SharedPreferencesUtil.get("object", "CURRENT_USERINFO",null,String.class);
			return gson.fromJson(result, dataType);
	}
	public String getUname(){
		return SharedPreferencesUtil.get("config", "USER_NAME","",String.class);
	}
	public void saveUname(String uname) {
		SharedPreferencesUtil.put("config", "USER_NAME", uname);
	}

}
