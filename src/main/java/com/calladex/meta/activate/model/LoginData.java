/*
 * Saves and reads a single LoginSuccess object under key LOGIN_SUCCESS in the "object" preferences
 * store, passing null as the read default.
 */
package com.calladex.meta.activate.model;

import com.calladex.engine.dataSave.SharedPreferencesUtil;

public class LoginData {

	public LoginSuccess getLoginSuccess() {
		return  SharedPreferencesUtil.get("object", "LOGIN_SUCCESS", null, LoginSuccess.class);
	}

	private LoginSuccess loginSuccess;

	public void saveLoginSuccess(LoginSuccess loginSuccess){
		SharedPreferencesUtil.put("object", "LOGIN_SUCCESS", loginSuccess);
	}

}
