/*
 * Holds the user profile as string fields that Gson fills from the server's JSON by matching field
 * names, so renaming a field silently drops its value. Every field is a String, including
 * coordinates, height, age and dates, and each has a plain getter and setter with no checks or
 * conversion. RequestUserInfoBackground first parses into this class to read stage_flag, then
 * re-parses into a subclass that adds stage-specific fields. The fields are protected so those
 * subclasses inherit them, and the class is Serializable.
 */
package com.calladex.meta.userInfo.model;

import java.io.Serializable;

public class UserInfo implements Serializable {
	/**
	 * Filled only by a JSON key of the same name or by setDataType. Unlike the Class passed to
	 * UserInfoData.getUserInfo, it does not choose the type a response is parsed into.
	 */
	protected String dataType;
	/**
	 * The profile request sends the uid held by Token, not this field, so changing it here does
	 * not change which user is fetched.
	 */
	protected String uid;
	protected String uname;
	protected String cellphone;
	protected String identity;
	protected String is_auto_register;
	protected String first_letter;
	protected String search_key;
	protected String is_push;
	/**
	 * Coordinates are kept as text; Gson also accepts a JSON number for a String field and stores
	 * its text, so callers must parse before any arithmetic.
	 */
	protected String latitude;
	protected String longitude;
	protected String province;
	protected String city;
	protected String location;
	/**
	 * Height and age are strings like every other field; an empty or non-numeric value is stored
	 * as received, with no validation on set.
	 */
	protected String user_height;
	protected String user_age;
	/**
	 * Selects the class in RequestUserInfoBackground: "0", "2" and "3" pick a subclass. Any other
	 * value, or null when the key is missing, keeps this base class. The separate user_stage_flag
	 * below is never read by that selection.
	 */
	protected String stage_flag;
	protected String stage_parent;
	protected String disease;
	protected String mbv;
	protected String menstruation;
	protected String setting_ask;
	/**
	 * Five avatar sizes are stored separately as received. The upload flow never sets them; it
	 * reloads the whole profile so that new values arrive from the server.
	 */
	protected String avatar_original;
	protected String avatar_big;
	protected String avatar_middle;
	protected String avatar_small;
	protected String avatar_tiny;
	/**
	 * Declared as String, so if the JSON holds an object or array under friends or baseinfo, Gson
	 * cannot parse the response into this class.
	 */
	protected String friends;
	protected String baseinfo;
	protected String user_stage_flag;

	/**
	 * Dates and times stay as the server's text and are not parsed or checked here.
	 */
	protected String user_start_date;

	protected String ctime;

	/**
	 * Filled from the JSON only when the response includes this key; otherwise it stays null.
	 */
	protected String stage_detail_name;

	public String getCellphone() {
		return cellphone;
	}

	public void setCellphone(String cellphone) {
		this.cellphone = cellphone;
	}

	public String getIdentity() {
		return identity;
	}

	public void setIdentity(String identity) {
		this.identity = identity;
	}

	public String getCtime() {
		return ctime;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getIs_auto_register() {
		return is_auto_register;
	}

	public void setIs_auto_register(String is_auto_register) {
		this.is_auto_register = is_auto_register;
	}

	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public String getFirst_letter() {
		return first_letter;
	}

	public void setFirst_letter(String first_letter) {
		this.first_letter = first_letter;
	}

	public String getSearch_key() {
		return search_key;
	}

	public void setSearch_key(String search_key) {
		this.search_key = search_key;
	}

	public String getIs_push() {
		return is_push;
	}

	public void setIs_push(String is_push) {
		this.is_push = is_push;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getUser_height() {
		return user_height;
	}

	public void setUser_height(String user_height) {
		this.user_height = user_height;
	}

	public String getUser_age() {
		return user_age;
	}

	public void setUser_age(String user_age) {
		this.user_age = user_age;
	}

	/**
	 * Returns null when the JSON had no stage_flag key, and null matches none of the subclass
	 * branches.
	 */
	public String getStage_flag() {
		return stage_flag;
	}

	public void setStage_flag(String stage_flag) {
		this.stage_flag = stage_flag;
	}

	public String getStage_parent() {
		return stage_parent;
	}

	public void setStage_parent(String stage_parent) {
		this.stage_parent = stage_parent;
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

	public String getSetting_ask() {
		return setting_ask;
	}

	public void setSetting_ask(String setting_ask) {
		this.setting_ask = setting_ask;
	}

	public String getAvatar_original() {
		return avatar_original;
	}

	public void setAvatar_original(String avatar_original) {
		this.avatar_original = avatar_original;
	}

	public String getAvatar_big() {
		return avatar_big;
	}

	public void setAvatar_big(String avatar_big) {
		this.avatar_big = avatar_big;
	}

	public String getAvatar_middle() {
		return avatar_middle;
	}

	public void setAvatar_middle(String avatar_middle) {
		this.avatar_middle = avatar_middle;
	}

	public String getAvatar_small() {
		return avatar_small;
	}

	public void setAvatar_small(String avatar_small) {
		this.avatar_small = avatar_small;
	}

	public String getAvatar_tiny() {
		return avatar_tiny;
	}

	public void setAvatar_tiny(String avatar_tiny) {
		this.avatar_tiny = avatar_tiny;
	}

	public String getUser_start_date() {
		return user_start_date;
	}

	public void setUser_start_date(String user_start_date) {
		this.user_start_date = user_start_date;
	}

	public String getUser_stage_flag() {
		return user_stage_flag;
	}

	public void setUser_stage_flag(String user_stage_flag) {
		this.user_stage_flag = user_stage_flag;
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public String getFriends() {
		return friends;
	}

	public void setFriends(String friends) {
		this.friends = friends;
	}

	public String getStage_detail_name() {
		return stage_detail_name;
	}

	public void setStage_detail_name(String stage_detail_name) {
		this.stage_detail_name = stage_detail_name;
	}

	public String getBaseinfo() {
		return baseinfo;
	}

	public void setBaseinfo(String baseinfo) {
		this.baseinfo = baseinfo;
	}

}
