/*
 * String constants naming the module and action values that callers pass as pairs to
 * AppConfig.getHostUrl. Examples are REQIST_MOD2 with ACT_PERFECT_FLAG, or REQIST_MOD with
 * ACT_AUTO_REGISTER. Fields in an interface are implicitly public, static and final, so these are
 * compile-time constants.
 */
package com.calladex.meta.activate.model;

public interface ActivateModAndAct {


    public static final String REQIST_MOD="Oauth";
    public static final String REQIST_ACT="sendRegisterSMS";
    public static final String REQIST_MOD2="Member";
    public static final String REQIST_ACT2="sendFindPasswordSMS";
    public static final String CHECKREGISTERSMS="checkRegisterSMS";

    public static final String REQIST_ACT3="send_bind_code";


    public static final String GET_OTHER_LOGIN_INFO ="get_other_login_info";
    public static final String DO_BIND_CODE ="do_bind_code";

    public static final String ACT_AUTO_REGISTER = "autoRegister";
    public static final String ACT_LOGIN="authorize";
    public static final String ACT_GET_USERINFO="getUserInfo";
    /**
     * CHECKPASSWORDSMS and ACT_CHECKPASSWORDSMS hold the same value, as do ACT_FIND_PASSWORD and
     * ACT_CHANGE_PASSWORD. Editing one constant leaves its twin unchanged.
     */
    public static final String CHECKPASSWORDSMS="checkPasswordSMS";


    public static final String ACT_FIND_PASSWORD="changePassword";
    public static final String ACT_REGISTER="register";

    public static final String ACT_REGISTER_OTHER="bind_other_login";

    public static final String ACT_CHECKPASSWORDSMS="checkPasswordSMS";
    public static final String ACT_GET_USER_DATA="getHomeData";
    public static final String ACT_CHANGE_PASSWORD="changePassword";
    public static final String ACT_MODIFY_PASSWORD = "sendModifyPasswordSMS";

    public static final String ACT_GET_KEY="get_key";
    public static final String ACT_PERFECT_FLAG ="perfect_flag";
    public static final String ACT_SET_LASTPERIOD="setlastperiod";
    public static final String ACT_SET_EXPECTEDDATE="setexpecteddate";
    public static final String ACT_SET_BABY_BIRTHDAY="setbabybirthday";


    public static final String MOD_GET_USER_INFO ="Push";

    public static final String SENDFEEDBACK = "sendFeedback";
}
