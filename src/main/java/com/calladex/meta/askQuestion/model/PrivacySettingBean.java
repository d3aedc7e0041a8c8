/*
 * Holds eight string settings, whose meanings are given in the field comments, each with a plain
 * getter and setter; no value is parsed or checked here.
 */
package com.calladex.meta.askQuestion.model;

import java.io.Serializable;

/**
 * Declares no serialVersionUID, so Java serialization derives one from the class structure.
 * Adding, removing or renaming a field changes it, and data serialized before such a change no
 * longer deserializes.
 */
public class PrivacySettingBean implements Serializable {

	/**
	 * 隐私是否为默认匿名
	 */
	private String privacy_anonymous;
	/**
	 * 问答结束后是否需要说明具体情况
	 */
	private String privacy_baseinfo;
	/**
	 * 是否可使用时间轴
	 */
	private String privacy_timeline;
	/**
	 * 是否可查看问诊记录
	 */
	private String privacy_ask_record;

	/**
	 * 基本资料中的患病经历
	 */
	private String disease;
	/**
	 * 基本资料中的亲密时刻
	 */
	private String mbv;
	/**
	 * 基本资料中的特殊日子
	 */
	private String menstruation;

	/**
	 * 孕期信息数据
	 */
	private String stage_flag;

	/**
	 * Each getter returns the stored string as is, which stays null until its setter is called.
	 */
	public String getPrivacy_anonymous() {
		return privacy_anonymous;
	}

	public void setPrivacy_anonymous(String privacy_anonymous) {
		this.privacy_anonymous = privacy_anonymous;
	}

	public String getPrivacy_baseinfo() {
		return privacy_baseinfo;
	}

	public void setPrivacy_baseinfo(String privacy_baseinfo) {
		this.privacy_baseinfo = privacy_baseinfo;
	}

	public String getPrivacy_timeline() {
		return privacy_timeline;
	}

	public void setPrivacy_timeline(String privacy_timeline) {
		this.privacy_timeline = privacy_timeline;
	}

	public String getPrivacy_ask_record() {
		return privacy_ask_record;
	}

	public void setPrivacy_ask_record(String privacy_ask_record) {
		this.privacy_ask_record = privacy_ask_record;
	}

	public String getDisease() {
		return disease;
	}

	public void setDisease(String disease) {
		this.disease = disease;
	}

	public String getMbv() {
		return mbv;
	}

	public void setMbv(String mbv) {
		this.mbv = mbv;
	}

	public String getMenstruation() {
		return menstruation;
	}

	public void setMenstruation(String menstruation) {
		this.menstruation = menstruation;
	}

	public String getStage_flag() {
		return stage_flag;
	}

	public void setStage_flag(String stage_flag) {
		this.stage_flag = stage_flag;
	}

}
