/*
 * Declares user operations for neighbours, friends, messages, contacts, doctor details,
 * collections, profile completion and comment or digg lists, with the string constants beside
 * them. Results come back as MetaAdapterObject, MetaObject, BackMessage, Doctor or int. Every
 * method declares JSONException, ClientProtocolException, IOException and the broad Exception, so
 * callers must catch or rethrow Exception. The constants mix module names, action names and field
 * keys in one flat list.
 */
package com.calladex.meta.background.api;

import com.calladex.meta.baseclass.MetaAdapterObject;
import com.calladex.meta.metamodel.BackMessage;
import com.calladex.meta.metamodel.Doctor;
import com.calladex.meta.metamodel.MetaObject;
import com.calladex.meta.metamodel.MyLocation;
import com.calladex.meta.metamodel.MyMessage;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public interface ApiMember {
	/**
	 * MOD_TIME and MOD_CHECK both hold "Time", the same value as ApiTime.MOD. Each is a separate
	 * constant, so changing one does not change the others.
	 */
	public static final String MOD_TIME = "Time";
	public static final String MOD_CHECK = "Time";
	public static final String MOD = "Member";
	/**
	 * Holds the same value as ApiQuestion.DOCTOR_MOD, declared separately.
	 */
	public static final String MOD_DOCTOR = "Doctor";
	public static final String MYFRIENDS = "myfriends";
	public static final String ADDFRIENDS = "friend_apply";
	public static final String DELFRIENDS = "del_friends";
	public static final String MYMESSAGE = "mymessage";
	public static final String FRIENDS_BY_LETTER = "friends_by_letter";
	public static final String USER_BIND = "user_bind";
	/**
	 * The value is "unbind", without the "user_" prefix that USER_BIND carries, so use the
	 * constant rather than deriving the string from the name.
	 */
	public static final String USER_UNBIND = "unbind";
	public static final String AGREE_ADD = "agree_friends_apply";
	public static final String DISAGREE_ADD = "disagree_friends_apply";
	/**
	 * Holds "neighbors", the same string as ApiHospital.ACT and ApiCircle.ACT_NEIGHBORS.
	 */
	public static final String NERGHBORS = "neighbors";
	public static final String ACT_AGE = "setage";
	public static final String ACT_HEIGHT = "setheight";
	public static final String ACT_AREA = "setarea";
	/**
	 * GETUSERINFO and ACT hold two different strings, one with an extra suffix, so they are not
	 * aliases.
	 */
	public static final String GETUSERINFO = "getUserInfoForAndroid";
	public static final String ACT = "getUserInfo";
	public static final String ACT_DETAIL = "detail";
	/**
	 * Holds "getList", the same value as ApiCircle.GET_LIST and ApiQuestion.GET_LIST.
	 */
	public static final String ACT_CHECK = "getList";
	public static final String ACT_SEARCH = "search";
	public static final String ADDBLACKLIST = "addblacklist";
	public static final String BLACKLIST = "blacklist";
	public static final String REMOVEBLACKLIST = "removeblacklist";

	public static final String ACT_NAME = "setname";
	public static final String ACT_PUSH = "setpush";

	public static final String MYCOLLECT = "mycollect";
	public static final String MYTHREAD = "mythread";
	public static final String DEL_MESSAGE = "del_message";
	public static final String REPLYLIST = "replylist";
	public static final String DIGGLIST = "digglist";
	public static final String MSGCOUNT = "msgcount";

	/**
	 * Holds "2", the same value as FROM in ApiCircle, ApiCollection, ApiRepository and ApiUsefull
	 * and as ApiHospital.FROM_ID.
	 */
	public static final String FROM = "2";
	public static final String NAME = "name";
	public static final String HEIGHT = "height";
	/**
	 * The value is "country", not "area", so match on the value, not the name.
	 */
	public static final String AREA = "country";
	public static final String AGE = "age";
	/**
	 * Kept as a String with its leading zeros. Compare it as a string, since an integer form such
	 * as 1 would not equal "00001".
	 */
	public static final String ERRORCODE = "00001";
	public static final String IS_PUSH = "is_push";
	/**
	 * PRE_SET and PRE_SETTING hold the same values as ApiQuestion.GET_SETTING and
	 * ApiQuestion.SETTING.
	 */
	public static final String PRE_SET = "privacy";
	public static final String PRE_SETTING = "setting";
	public static final String ACT_INTREST = "intrest";
	public static final String GET_CONTACT = "getGroupContact";
	public static final String PERFECT_FLAG="perfect_flag";
	public static final String PERFECT_BASE="perfect_base";
	public static final String TO_BIND_PHONE="do_bind_phone";
	public static final String UPLOAD_IMAGE="upload_image";
	/**
	 * Holds the same value as ApiCircle.ACT_GETSTAGEUSER.
	 */
	public static final String GET_STAGE_USER="getStageUser";
	/**
	 * Holds "uploadAvatar", unlike UPLOAD_IMAGE's "upload_image", which matches
	 * ApiMessage.UPLPAD_IMAGE.
	 */
	public static final String UPLPAD_FACE="uploadAvatar";
	
	public static final String GET_DOCTOR_INFO="getDoctorInfo";
	public static final String GET_INFO="getInfo";
	
	/**
	 * 按条件获取邻居
	 * 
	 * @param location
	 * @param page
	 * @return
	 */
	public MetaAdapterObject getNeighbors(MyLocation location, int page)
			throws JSONException, ClientProtocolException, IOException,
			Exception;

	/**
	 * 获取感兴趣的用户
	 */
	public MetaAdapterObject getInterestUsers() throws JSONException,
			ClientProtocolException, IOException, Exception;

	/**
	 * 以字母的形式获取是好友的列表
	 */
	public MetaAdapterObject getFriends_by_letter() throws JSONException,
			ClientProtocolException, IOException, Exception;

	/**
	 * 搜索用户
	 */
	public MetaAdapterObject searchUser(String key, int stage, int page)
			throws JSONException, ClientProtocolException, IOException,
			Exception;

	/**
	 * 添加好友
	 */
	public BackMessage addFriend(int id) throws JSONException,
			ClientProtocolException, IOException, Exception;

	/**
	 * 删除好友
	 */
	public BackMessage delFriend(int id) throws JSONException,
			ClientProtocolException, IOException, Exception;

	/**
	 * 获取消息列表
	 */
	public MetaAdapterObject getMyMessage(int p) throws JSONException,
			ClientProtocolException, IOException, Exception;

	/**
	 * Takes the message id as an int and reports the outcome as a BackMessage, as addFriend and
	 * delFriend do.
	 */
	public BackMessage delMessage(int id) throws JSONException,
			ClientProtocolException, IOException, Exception;

	/**
	 * 同意加好友的申请
	 * 
	 * @param myMessage
	 * @return
	 * @throws ClientProtocolException
	 * @throws JSONException
	 * @throws IOException
	 * @throws Exception
	 */
	public BackMessage agreeApply(MyMessage myMessage)
			throws ClientProtocolException, JSONException, IOException,
			Exception;

	/**
	 * 拒绝加好友的申请
	 * 
	 * @param message
	 * @return
	 * @throws ClientProtocolException
	 * @throws JSONException
	 * @throws IOException
	 * @throws Exception
	 */
	public BackMessage disagreeApply(MyMessage message)
			throws ClientProtocolException, JSONException, IOException,
			Exception;

	/**
	 * 根据搜索内容获取通信录
	 * 
	 * @param key
	 *            搜索的内容
	 * */
	public MetaAdapterObject getContact(String key)
			throws ClientProtocolException, JSONException, IOException,
			Exception;

	/**
	 * 获取圈子下的成员
	 * 
	 * @throws Exception
	 * @throws IOException
	 * @throws ClientProtocolException
	 * @throws JSONException
	 * */
	public MetaAdapterObject getStageUser(int type, int p)
			throws JSONException, ClientProtocolException, IOException,
			Exception;

	/**
	 * 获取医生的详情
	 * 
	 * @throws Exception
	 * @throws IOException
	 * @throws ClientProtocolException
	 * @throws JSONException
	 * */
	public Doctor getDoctorInfo(int id) throws JSONException,
			ClientProtocolException, IOException, Exception;


	/**
	 * 获取用户基本信息
	 * 
	 * @throws Exception
	 * @throws IOException
	 * @throws ClientProtocolException
	 * @throws JSONException
	 * */
	public MetaAdapterObject getOtherUserinfo(String type, String key,int p)
			throws JSONException, ClientProtocolException, IOException,
			Exception;

	/**
	 * Paged by p like getMyMessage, but returns a MetaObject rather than a MetaAdapterObject.
	 */
	public MetaObject getCollectLists(int p) throws JSONException,
			ClientProtocolException, IOException, Exception;

	/**
	 * Accepts any Object, so the compiler checks nothing about the argument, and what it accepts
	 * is left to the implementation.
	 */
	public MetaObject prefectBase(Object o) throws JSONException,
			ClientProtocolException, IOException, Exception;

	/**
	 * age is a String here.
	 */
	public MetaObject perfectUserFlag(int sex, String age, String stage,
			String nick, String drink) throws ClientProtocolException,
			JSONException, IOException, Exception;

	/**
	 * Takes no arguments, unlike the area value it is named after.
	 */
	public MetaAdapterObject setArea() throws JSONException,
			ClientProtocolException, IOException, Exception;

	/**
	 * The only method here that returns a primitive int.
	 */
	public int getApplyCount() throws ClientProtocolException, JSONException, IOException, Exception;

	/**
	 * Shares its name with ApiCircle.getCommentList, which takes a post id and a page; this one
	 * takes only the page.
	 */
	public MetaAdapterObject getCommentList(int p) throws ClientProtocolException, JSONException, IOException, Exception;

	/**
	 * Paged by p like getCommentList, and likewise returns a MetaAdapterObject.
	 */
	public MetaAdapterObject getDiggList(int p) throws ClientProtocolException, JSONException, IOException, Exception;
}
