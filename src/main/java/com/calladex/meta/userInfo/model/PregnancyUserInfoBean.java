/*
 * Adds the expected date, as text, to the shared profile; the profile request parses into this
 * class when stage_flag is "2".
 */
package com.calladex.meta.userInfo.model;

import java.io.Serializable;

public class PregnancyUserInfoBean extends UserInfo implements Serializable {
	private String user_expected_date;
	

	public String getUser_expected_date() {
		return user_expected_date;
	}

	public void setUser_expected_date(String user_expected_date) {
		this.user_expected_date = user_expected_date;
	}

}
