/*
 * Names the server modules (MOD_) and actions (ACT_) that callers pass in pairs to
 * AppConfig.getHostUrl to build request URLs, as the avatar upload does with MOD_USERINFO and
 * ACT_UPLOAD_AVATAR; interface fields are implicitly public, static and final.
 */
package com.calladex.meta.userInfo.model;

/**
 * 用户信息模块及控制器行为
 */
public interface UserInfoModAndAct {
	/**
	 * 用户基本模块数据
	 */
	public static final String MOD_USERINFO="Member";
	public static final String ACT_PERFECT_BASE="perfect_base";
	/**
	 * 获取省份
	 */
	public static final String ACT_GET_PROVINCE="getProvince";
	/**
	 * 获取城市
	 */
	public static final String ACT_GET_CITYLIST="getCityList";
	public static final String MOD_AREA="Area";
	/**
	 * 修改名字
	 */
	public static final String ACT_SET_NAME="setname";
	/**
	 * 修改身高
	 */
	public static final String ACT_SET_HEIGHT="setheight";
	/**
	 * 修改年龄
	 */
	public static final String ACT_SET_AGE="setage";
	/**
	 * 修改地区
	 */
	public static final String ACT_SET_AREA="setarea";
	
	/**
	 * 修改头像
	 */
	public static final String ACT_UPLOAD_AVATAR="uploadAvatar";

}
