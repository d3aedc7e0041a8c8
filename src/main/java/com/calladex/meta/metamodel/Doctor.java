/*
 * Extends Person with a doctor's schedule, workplace, rank and question-handling counts read from
 * JSON. It also carries two flags, choosed and login, that only their setters change. The JSON
 * constructor lets Person's constructor run first and then copies optional keys into fields; the
 * String constructor parses text and delegates to it. Name and avatar are set here through the
 * inherited setUname and setHeadUrl.
 */
package com.calladex.meta.metamodel;

import org.json.JSONException;
import org.json.JSONObject;

public class Doctor extends Person {
	private String onlineStart;
	private String onlineEnd;
	private String city;
	private int hospitalId;
	private String hospitalName;
	private int departmentId;
	private String departmentName;
	private int positionlId;
	private String positionName;
	private String territory;
	private int credit;
	private String rankPercent;
	private int totalCount;
	private int allotCount;
	private int appointCount;
	private int answerCount;
	private String answerPercent;
	private String answerSpeed;
	private String tips;
	/**
	 * choosed starts false explicitly, and neither constructor touches it.
	 */
	private boolean choosed =false;
	private boolean login;
	public Doctor() {
		super();
	}
public boolean isChoosed() {
		return choosed;
	}
public void setChoosed(boolean choosed) {
	this.choosed = choosed;
}
public boolean isLogin() {
	return login;
}
public void setLogin(boolean login) {
	this.login = login;
}
	/**
	 * Missing keys leave fields at 0 or null. A present key whose value getInt or getString cannot
	 * convert throws JSONException out of the constructor; the position key, handled below, is the
	 * one exception.
	 */
	public Doctor(JSONObject jo) throws JSONException {
		super(jo);
		if (jo.has("online_start")) {
			setOnlineStart(jo.getString("online_start"));
		}
		if (jo.has("online_end")) {
			setOnlineEnd(jo.getString("online_end"));
		}
		if (jo.has("hospital")) {
			setHospitalId(jo.getInt("hospital"));
		}
		if (jo.has("hospital_name")) {
			setHospitalName(jo.getString("hospital_name"));
		}
		if (jo.has("department")) {
			setDepartmentId(jo.getInt("department"));
		}
		if (jo.has("department_name")) {
			setDepartmentName(jo.getString("department_name"));
		}
		// position may hold a number or text. getInt is tried first; if it throws, the same value
		// is stored as positionName instead, and positionlId stays 0. If getString also fails,
		// that JSONException is not caught. For {"position":3}, positionlId becomes 3; for
		// {"position":"Chief"}, positionName becomes Chief.
		if (jo.has("position")) {
			try {
				setPositionlId(jo.getInt("position"));
			} catch (Exception e) {
				setPositionName(jo.getString("position"));
			}
		}
		// This runs after the position block, so a position_name key overwrites any name taken
		// from position; {"position":"A","position_name":"B"} ends with B.
		if (jo.has("position_name")) {
			setPositionName(jo.getString("position_name"));
		}
		if (jo.has("territory")) {
			setTerritory(jo.getString("territory"));
		}
		if (jo.has("tips")) {
			setTips(jo.getString("tips"));
		}
		if (jo.has("credit")) {
			setCredit(jo.getInt("credit"));
		}
		if (jo.has("rank_percent")) {
			setRankPercent(jo.getString("rank_percent"));
		}
		if (jo.has("total_count")) {// 问题总数
			setTotalCount(jo.getInt("total_count"));
		}
		// The count keys are shifted against the field names: auto_count fills allotCount,
		// allot_count fills appointCount and reply_count fills answerCount.
		if (jo.has("auto_count")) {// auto问题总数
			setAllotCount(jo.getInt("auto_count"));
		}
		if (jo.has("allot_count")) {// 预约问题数(等待回复的)
			setAppointCount(jo.getInt("allot_count"));
		}
		if (jo.has("reply_count")) {// 回复自动问题(未回复已指定医生的问题数----自动问题库)
			setAnswerCount(jo.getInt("reply_count"));
		}
		// reply_percent and response are kept as strings, so no numeric format or range is applied
		// here.
		if (jo.has("reply_percent")) {// 回复率
			setAnswerPercent(jo.getString("reply_percent"));
		}
		if (jo.has("response")) {// 回复速度
			setAnswerSpeed(jo.getString("response"));
		}
		// uname and avatar are read last, so they replace any name or avatar the object already
		// holds.
		if (jo.has("uname")) {// 医生名字
			setUname(jo.getString("uname"));
		}
		if (jo.has("avatar")) {// 医生头像
			setHeadUrl(jo.getString("avatar"));
		}

	}

	/**
	 * The text is parsed before any constructor body runs, so malformed JSON fails with
	 * JSONException and no Doctor is built.
	 */
	public Doctor(String result) throws JSONException {
		this(new JSONObject(result));
	}

	public String getTips() {
		return tips;
	}

	public void setTips(String tips) {
		this.tips = tips;
	}

	public String getOnlineStart() {
		return onlineStart;
	}

	public void setOnlineStart(String onlineStart) {
		this.onlineStart = onlineStart;
	}

	public String getOnlineEnd() {
		return onlineEnd;
	}

	public void setOnlineEnd(String onlineEnd) {
		this.onlineEnd = onlineEnd;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public int getHospitalId() {
		return hospitalId;
	}

	public void setHospitalId(int hospitalId) {
		this.hospitalId = hospitalId;
	}

	public String getHospitalName() {
		return hospitalName;
	}

	public void setHospitalName(String hospitalName) {
		this.hospitalName = hospitalName;
	}

	public int getDepartmentId() {
		return departmentId;
	}

	public void setDepartmentId(int departmentId) {
		this.departmentId = departmentId;
	}

	public String getDepartmentName() {
		return departmentName;
	}

	public void setDepartmentName(String departmentName) {
		this.departmentName = departmentName;
	}

	public int getPositionlId() {
		return positionlId;
	}

	public void setPositionlId(int positionlId) {
		this.positionlId = positionlId;
	}

	public String getPositionName() {
		return positionName;
	}

	public void setPositionName(String positionName) {
		this.positionName = positionName;
	}

	public String getTerritory() {
		return territory;
	}

	public void setTerritory(String territory) {
		this.territory = territory;
	}

	public int getCredit() {
		return credit;
	}

	public void setCredit(int credit) {
		this.credit = credit;
	}

	public String getRankPercent() {
		return rankPercent;
	}

	public void setRankPercent(String rankPercent) {
		this.rankPercent = rankPercent;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public int getAllotCount() {
		return allotCount;
	}

	public void setAllotCount(int allotCount) {
		this.allotCount = allotCount;
	}

	public int getAppointCount() {
		return appointCount;
	}

	public void setAppointCount(int appointCount) {
		this.appointCount = appointCount;
	}

	public int getAnswerCount() {
		return answerCount;
	}

	public void setAnswerCount(int answerCount) {
		this.answerCount = answerCount;
	}

	public String getAnswerPercent() {
		return answerPercent;
	}

	public void setAnswerPercent(String answerPercent) {
		this.answerPercent = answerPercent;
	}

	public String getAnswerSpeed() {
		return answerSpeed;
	}

	public void setAnswerSpeed(String answerSpeed) {
		this.answerSpeed = answerSpeed;
	}

}
