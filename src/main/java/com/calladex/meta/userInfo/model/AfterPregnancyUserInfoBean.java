/*
 * Adds the baby's birthday, as text, to the shared profile fields; the profile request parses into
 * this class when stage_flag is "3".
 */
package com.calladex.meta.userInfo.model;

import java.io.Serializable;

public class AfterPregnancyUserInfoBean extends UserInfo implements
		Serializable {
	private String user_baby_birthday;

	public String getUser_baby_birthday() {
		return user_baby_birthday;
	}

	public void setUser_baby_birthday(String user_baby_birthday) {
		this.user_baby_birthday = user_baby_birthday;
	}
	

}
