/*
 * Key strings for values kept in SharedPreferences files, passed as the key argument of
 * SharedPreferencesUtil.put and get.
 */
package com.calladex.engine.dataSave;

/**
 * sharedPreference的key
 *
 */
public interface PreferKey
{
	 /**
	  * Stored data is looked up by the string value, not by the constant name, so changing a value
	  * leaves data saved earlier out of reach. Each value equals its constant name except
	  * LOGINGCOUNTS, which is lower case.
	  */
	 String USER_NAME="USER_NAME";
	 String OAUTH_TOKEN="OAUTH_TOKEN";
	 String OAUTH_TOKEN_SECRET="OAUTH_TOKEN_SECRET";
	 String UID="UID";
	 /** 已经登录的次数*/
	 String LOGINGCOUNTS = "logingcounts";
	 String STATE_FLAG = "STATE_FLAG";
	 /** 首次提问 TRUE:不再显示;FALSE:显示*/
	 String IS_FIRST_ASK = "IS_FIRST_ASK";
	 /**是否登录成功*/
	 String LOGIN_SUCCESS="LOGIN_SUCCESS";
	 String HAS_LOGIN_OUT = "HAS_LOGIN_OUT";
	 /**保存用户的信息*/
	 String CURRENT_USERINFO = "CURRENT_USERINFO";
	 String CURRENT_HOME_USERINFO = "CURRENT_HOME_USERINFO";
	 /** 设置的选择的铃声*/
	 String SELECTED_RINGTON = "SELECTED_RINGTON";
	 /** 提问历史记录,较长*/
	 String QUESTION_HISTORY = "QUESTION_HISTORY";
	/** 提问*/
	 String QUESTION_MESSAGE = "QUESTION_MESSAGE";
	/** 当前聊天界面消息UID过滤消息*/
	 String CHAT_MESSAGE = "CHAT_MESSAGE";
	 /** 医生数据*/
	 String DOCTOR_LIST = "DOCTOR_LIST";
	 /** 是否完美看看*/
	 String IS_PREFECT_KANKAN = "IS_PREFECT_KANKAN";
	 /** 搜索历史纪录*/
	 String WIKI_ARTICLE_SORT = "WIKI_ARTICLE_SORT";
	 /** wiki搜索类型*/
	 String WIKI_SORT_TYPE = "WIKI_SORT_TYPE";
	 /** 用户标示*/
	String SHOP_TYPE="SHOP_TYPE";
	 /** 聊天记录*/
	String CHAT_HISTORY="CHAT_HISTORY";
	 /** 是否收藏*/
	String HAS_COLLECT="HAS_COLLECT";
	 /** 是否有赞*/
	String HAS_GOOD="HAS_GOOD";
	/** 当前医生信息*/
	String DOCTOR_INFO="DOCTOR_INFO";
 String PREGNANCY_WEEKS="PREGNANCY_WEEKS";

	
}
