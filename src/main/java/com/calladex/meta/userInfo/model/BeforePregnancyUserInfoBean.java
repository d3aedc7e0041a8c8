/*
 * Extends the shared profile with the last period and period cycle as strings, which Gson fills
 * when the profile response's stage_flag is "0".
 */
package com.calladex.meta.userInfo.model;

import java.io.Serializable;

public class BeforePregnancyUserInfoBean extends UserInfo implements Serializable {
private String user_last_period;
private String user_period_cycle;
public String getUser_period_cycle() {
	return user_period_cycle;
}
public void setUser_period_cycle(String user_period_cycle) {
	this.user_period_cycle = user_period_cycle;
}
public String getUser_last_period() {
	return user_last_period;
}
public void setUser_last_period(String user_last_period) {
	this.user_last_period = user_last_period;
}
}
