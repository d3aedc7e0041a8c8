package com.calladex.meta.userInfo.model;

/**
 * Posted when the user's info was fetched again.
 */
public class ModifyUserInfoEvent {
	private UserInfo userInfo;

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}
}
