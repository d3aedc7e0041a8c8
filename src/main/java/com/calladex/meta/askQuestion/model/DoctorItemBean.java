/*
 * One entry of the doctor list, with every field a String that has only a getter. No member
 * assigns a field, so each getter returns null until the object is filled elsewhere.
 */
package com.calladex.meta.askQuestion.model;

import java.io.Serializable;

/**
 * A doctor in the list.
 */
public class DoctorItemBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String uid;
	private String realname;
	private String avatar_big;
	private String position_name;
	private String hospital_name;
	private String department_name;
	private String territory;
	/**
	 * The online times stay Strings, so any comparison or formatting of them is left to the
	 * caller.
	 */
	private String online_start;
	private String online_end;
	private String tips;

	public String getUid() {
		return uid;
	}

	public String getRealname() {
		return realname;
	}

	public String getAvatar_big() {
		return avatar_big;
	}

	public String getPosition_name() {
		return position_name;
	}

	public String getHospital_name() {
		return hospital_name;
	}

	public String getDepartment_name() {
		return department_name;
	}

	public String getTerritory() {
		return territory;
	}

	public String getOnline_start() {
		return online_start;
	}

	public String getOnline_end() {
		return online_end;
	}

	public String getTips() {
		return tips;
	}
}
