/*
 * One doctor's full profile as Strings, each read through its getter. Besides the fields it shares
 * with DoctorItemBean, it adds weixin, weibo and intro, but it has no uid, tips or online times.
 * Nothing here assigns a field, so each getter returns null until the object is filled elsewhere.
 */
package com.calladex.meta.askQuestion.model;

import java.io.Serializable;

/**
 * A doctor's details.
 */
public class DoctorInfoBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String realname;
	private String avatar_big;
	private String position_name;
	private String territory;
	private String hospital_name;
	private String department_name;
	private String weixin;
	private String weibo;
	private String intro;

	public String getRealname() {
		return realname;
	}

	public String getAvatar_big() {
		return avatar_big;
	}

	public String getPosition_name() {
		return position_name;
	}

	public String getTerritory() {
		return territory;
	}

	public String getHospital_name() {
		return hospital_name;
	}

	public String getDepartment_name() {
		return department_name;
	}

	public String getWeixin() {
		return weixin;
	}

	public String getWeibo() {
		return weibo;
	}

	public String getIntro() {
		return intro;
	}
}
