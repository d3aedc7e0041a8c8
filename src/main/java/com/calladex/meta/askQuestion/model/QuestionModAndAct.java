/*
 * Defines string constants, two prefixed MOD_ and eleven prefixed ACT_, whose values are the
 * literal names shown. Interface fields are implicitly public static final, so any class can read
 * them, as QuestionModAndAct.ACT_CLOSE for example, without implementing the interface.
 */
package com.calladex.meta.askQuestion.model;

public interface QuestionModAndAct {

	/**
	 * 问诊模块
	 */
	public final String MOD_QUESTION = "Question";
	/**
	 * 问诊-g医生列表
	 */
	public final String MOD_DOCTOR = "Doctor";
	/**
	 * "问诊模块的ask"
	 */
	public final String ACT_ASK_QUESTION = "ask";
	/**
	 * 问诊模块的getList
	 */
	public final String ACT_GETLIST = "getList";
	/**
	 * 请求历史问诊记录的详情
	 */
	public final String ACT_GET_CHAT_DETAIL = "get_chat_detail";
	/**
	 * 问诊模块的getInfo
	 */
	public final String ACT_GETINFO = "getInfo";
	/**
	 * 问诊模块的close
	 */
	public final String ACT_CLOSE = "close";

	/**
	 * 隐私
	 */
	public final String ACT_PRIVACY = "privacy";
	/**
	 * 问诊模块的setting
	 */
	public final String ACT_SETTING = "setting";
	/**
	 * 问诊模块的get_msg
	 */
	public final String ACT_GET_MSG = "get_msg";
	/**
	 * 问诊模块的send_message
	 */
	public final String ACT_SEND_MESSAGE = "send_message";
	/**
	 * 问诊模块的getTypeList
	 */
	public final String ACT_GETTYPELIST = "getTypeList";
	/**
	 * 问诊模块的getDoctorList
	 */
	public final String ACT_GETDOCTORLIST = "getDoctorList";

}
