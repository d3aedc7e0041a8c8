/*
 * Serializable holder of the home-page period and reminder strings used when the home page is
 * refreshed. Every field, including numeric-looking flags and stage codes, is a String that its
 * accessor pair sets and returns unchanged, so callers compare values such as "1" or "3" as text.
 */
package com.calladex.meta.home.model;

import java.io.Serializable;

/**
 * 用于主页接口，刷新页面主页
 *
 */
public class HomeUserInfo implements Serializable {
	/**
	 * Declared explicitly, so Java serialization uses this fixed value instead of one derived from
	 * the class shape; changing it makes earlier serialized copies unreadable.
	 */
	protected static final long serialVersionUID = 1L;
	/**孕周 孕期month 产后、育儿 day*/
	protected String dataType;	
	/**提醒信息*/
	protected String tip;
	/*主要是 期间，一般是描述孕周 月  天*/
	protected String date;
	/** 主要是 期间，一般是描述星期,20周+ 1天*/
	protected String date_normal;
	/*是不是第一天，1是第一天其他不是*/
	protected String is_first_day;
	protected String is_adver;
	protected String sid;
	/**孕前期 0 孕早期 1孕中期2孕晚期 3产后4育儿5*/
	protected String stage_flag;
	/**孕期 产后 、育儿期名称*/
	protected String stage_name;
	protected String day;//数据库存储唯一标识
	protected String week;//周
	
	public String getStage_flag() {
		return stage_flag;
	}
	public void setStage_flag(String stage_flag) {
		this.stage_flag = stage_flag;
	}
	public String getStage_name() {
		return stage_name;
	}
	public void setStage_name(String stage_name) {
		this.stage_name = stage_name;
	}
	public String getDay() {
		return day;
	}
	public void setDay(String day) {
		this.day = day;
	}
	public String getSid() {
		return sid;
	}
	public void setSid(String sid) {
		this.sid = sid;
	}
	public String getTip() {
		return tip;
	}
	public void setTip(String tip) {
		this.tip = tip;
	}
	public String getIs_adver() {
		return is_adver;
	}
	public void setIs_adver(String is_adver) {
		this.is_adver = is_adver;
	}
	public String getDataType() {
		return dataType;
	}
	public void setDataType(String dataType) {
		this.dataType = dataType;
	}
	
	public String getWeek() {
		return week;
	}
	public void setWeek(String week) {
		this.week = week;
	}
	public String getDate() {	
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getDate_normal() {
		return date_normal;
	}
	public void setDate_normal(String date_normal) {
		this.date_normal = date_normal;
	}
	public String getIs_first_day() {
		return is_first_day;
	}
	public void setIs_first_day(String is_first_day) {
		this.is_first_day = is_first_day;
	}
}
