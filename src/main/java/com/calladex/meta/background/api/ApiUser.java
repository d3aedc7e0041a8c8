package com.calladex.meta.background.api;

import com.calladex.meta.baseclass.MetaAdapterObject;
import com.calladex.meta.metamodel.BackMessage;
import com.calladex.meta.metamodel.MetaObject;
import com.calladex.meta.metamodel.MyProvince;

import java.io.IOException;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/**
 * Member, area and notification request names plus the calls built on them. Every method also
 * declares Exception, so callers have to handle the general case. The narrower types only list the
 * likely failures.
 */
public interface ApiUser {
   //用户模块
    String MOD="Member";
    /**
     * AREA and MOD_AREA hold different values, so use them separately.
     */
    String AREA = "country";

    //*****************地区*****************
    String GET_PROVINCE = "getProvince";
    String GET_CITY = "getCityList";
    String MOD_AREA = "Area";

    //主页获取个人信息
    String ACT="getUserInfo";

    /**
     * The constant's name is spelled as it stands, while its value is "uploadAvatar".
     */
    String UPLPAD_FACE="uploadAvatar";
    String USER_BIND = "user_bind";
    String UPLOAD_IMAGE = "upload_image";
    String USER_UNBIND = "unbind";
    String NAME = "name";
    String AGE = "age";
    String HEIGHT = "height";
    String PRE_SETTING = "setting";
    String IS_PUSH = "is_push";
    String PRE_SET = "privacy";
    String TO_BIND_PHONE = "do_bind_phone";
    String SEND_BIND_PHONE = "send_bind_code";
    //好友页面
    String MYFRIENDS="myfriends";
    String DIGGLIST="digglist";
    String REPLYLIST="replylist";
    String MSGCOUNT="msgcount";
    String FRIENDS_BY_LETTER="friends_by_letter";
    //个人信息页
    String ACT_NAME="setname";
    String ACT_AGE="setage";
    String ACT_HEIGHT="setheight";
    String ACT_AREA="setarea";
    //搜索
    String ACT_SEARCH="search";
    //来自
    String FROM="2";
    //用户详情
    String ACT_DETAIL="detail";

    String ADDFRIENDS = "friend_apply";
    String AGREE_ADD = "agree_friends_apply";
    String DELFRIENDS = "del_friends";
    String ADDBLACKLIST ="addblacklist";
    String BLACKLIST="blacklist";
    String REMOVEBLACKLIST="removeblacklist";
    //错误代码
    String ERRORCODE="00001";
    //通知
    String MOD_CHECK="Time";
    /**
     * ACT_CHECK is the action sent under the MOD_CHECK module.
     */
    String ACT_CHECK="getList";
    String GETAREALIST="get_area_list";
    String ACT_SETFINISHED="setfinished";
    String ACT_PUSH="setpush";

    String ACT_INTREST="intrest";
    String MYMESSAGE="mymessage";
    String MYCOLLECT="mycollect";
    String MYTHREAD="mythread";
    String ACT_ADDFINISHED="addfinished";
    /**
     * MOD_TIME has the same value as MOD_CHECK. Editing one does not change the other, so keep
     * both in step.
     */
    String MOD_TIME="Time";

    /**
     * This is the rejecting counterpart of AGREE_ADD.
     */
    String DISAGREE_ADD = "disagree_friends_apply";

    /**
     * 获取好友列表
     *
     * @return
     * @throws JSONException
     * @throws ClientProtocolException
     * @throws IOException
     */
    public MetaAdapterObject getFrisList() throws JSONException, ClientProtocolException, IOException, Exception;

    /**
     * The uid passed here names the other user, not the caller.
     */
    public MetaAdapterObject addtoFriend(int uid) throws JSONException, ClientProtocolException, IOException, Exception;

    public MetaAdapterObject deleteFris(int uid) throws JSONException, ClientProtocolException, IOException, Exception;
    /**
     * 加入黑名单
     *
     * @return
     * @throws JSONException
     * @throws ClientProtocolException
     * @throws IOException
     * @throws Exception
     */
    public MetaAdapterObject addtoBlackList(int uid) throws JSONException, ClientProtocolException, IOException,
            Exception;

    public MetaObject setIsPush(int what) throws JSONException, ClientProtocolException, IOException, Exception;

    /**
     * All four arguments are int, so swapping two of them still compiles but sends the wrong
     * settings. Keep the order women_video, women_intrest, men_video, men_intrest.
     */
    public MetaObject setPrivacy(int women_video, int women_intrest, int men_video, int men_intrest)
            throws JSONException, ClientProtocolException, IOException, Exception;

    /**
     * 获取个人设置里面的是否推送，以及预设工具
     *
     * @return
     * @throws Exception
     */
    public MetaObject getPrivacySetting() throws JSONException, ClientProtocolException, IOException, Exception;

    /**
     * 用户上传手机号
     *
     * @param phone
     * @throws Exception
     */
    public MetaObject bindPhone(String phone) throws JSONException, ClientProtocolException, IOException, Exception;

    /**
     * 用户验证手机
     *
     * @param phone_code
     * @param phone_num
     * @throws Exception
     */
    public MetaObject tobindPhone(String phone_code, String phone_num) throws JSONException, ClientProtocolException,
            IOException, Exception;

    /**
     * 解绑用户
     *
     * @param phone
     * @throws Exception
     */
    public MetaObject unbindPhone(String phone) throws JSONException, ClientProtocolException, IOException, Exception;

    /**
     * 获取省份列表
     *
     * @return
     * @throws Exception
     */
    public List<MyProvince> getProvince() throws JSONException, ClientProtocolException, IOException, Exception;

    /**
     * 获取城市列表
     *
     * @param code
     * @return
     * @throws Exception
     */
    public List<MyProvince> getCitys(String code) throws JSONException, ClientProtocolException, IOException,
            Exception;

    /**
     * 获取绑定状态
     *
     * @return
     * @throws Exception
     */
    public MetaObject getBindStates() throws JSONException, ClientProtocolException, IOException, Exception;

    /**
     * 解除绑定
     *
     * @param baidu_cid
     * @return
     * @throws Exception
     */
    public MetaObject removeBind(String baidu_cid) throws JSONException, ClientProtocolException, IOException,
            Exception;

    //用户模块

    /**
     * 修改个人信息用户名
     *
     * @param name
     * @throws JSONException
     * @throws ClientProtocolException
     * @throws IOException
     * @throws Exception
     */
    public MetaAdapterObject setUserName(String name) throws JSONException, ClientProtocolException, IOException, Exception;

    /**
     * 修改用户年龄
     *
     * @param age
     * @throws JSONException
     * @throws ClientProtocolException
     * @throws IOException
     * @throws Exception
     */
    public MetaAdapterObject setAge(int age) throws JSONException, ClientProtocolException, IOException, Exception;


    /**
     * 修改用户身高
     *
     * @param hight
     * @throws JSONException
     * @throws ClientProtocolException
     * @throws IOException
     * @throws Exception
     */
    public MetaAdapterObject setHight(int hight) throws JSONException, ClientProtocolException, IOException, Exception;


    /**
     * 修改用户地区
     *
     * @param location
     * @throws JSONException
     * @throws ClientProtocolException
     * @throws IOException
     * @throws Exception
     */
    public BackMessage setArea(String location) throws JSONException, ClientProtocolException, IOException, Exception;


    /**
     * 获取地区列表
     *
     * @return
     * @throws JSONException
     * @throws ClientProtocolException
     * @throws IOException
     * @throws Exception
     */
    public MetaAdapterObject getAreaList() throws JSONException, ClientProtocolException, IOException, Exception;


    /**
     * @param startDate
     * @param endDate
     * @return
     * @throws JSONException
     * @throws ClientProtocolException
     * @throws IOException
     * @throws Exception
     */
    public MetaAdapterObject getTZList(String startDate, String endDate) throws JSONException,
            ClientProtocolException, IOException, Exception;

    /**
     * 移出黑名单
     *
     * @return
     * @throws JSONException
     * @throws ClientProtocolException
     * @throws IOException
     * @throws Exception
     */
    public MetaAdapterObject removeBlackList(int uid) throws JSONException, ClientProtocolException, IOException,
            Exception;

    /**
     * 获取黑名单
     *
     * @param page
     * @return
     * @throws Exception
     */
    public MetaAdapterObject getBlacklist(int page) throws JSONException, ClientProtocolException, IOException,
            Exception;
}
