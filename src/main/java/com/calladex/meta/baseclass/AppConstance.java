/*
 * Holds shared constants: a web cache directory suffix, int codes from 1000 to 1041 (1019 unused)
 * that name actions and requests, a page size, three phase values, and string keys and type tags.
 * Every int code in the 1000 range is distinct, so any two can be told apart in one switch.
 */
package com.calladex.meta.baseclass;

public class AppConstance {
	
	/**
	 * Begins with a slash so it can be appended straight to a directory path.
	 */
	public static final String APP_CACAHE_DIRNAME = "/webcache";
	
	public static final int GO_DETAIL = 1000;
	public static final int FAV_TZ = 1001;
	public static final int UNFAV_TZ = 1002;
	public static final int DEL_POST = 1003;
	public static final int RELEASE_POST = 1004;
	public static final int DEL_COMMENT = 1005;
	public static final int SEARCH_POST = 1006;
	public static final int ADD_FRIEND = 1007;
	public static final int DEL_FRIEND = 1008;

	public static final int SHOW = 1009;
	public static final int COMMIT = 1010;
	public static final int GET_QUESTION_TYPE_LIST = 1011;
	public static final int ASK_QUESTION = 1012;
	public static final int TAKE_PICTURE = 1013;
	public static final int CHOOSE_DOCTOR = 1014;
	public static final int GET_DOCTOR_MESSAGE = 1015;
	public static final int GET_DOCTOR_INFO = 1016;

	public static final int REQUEST_CODE_LOCAL = 1017;
	public static final int REQUEST_CODE_CAMERA = 1018;

	public final static int SEND_CHAT_CONTENT = 1020;
	public final static int GET_CHAT_DETAIL = 1021;
	public final static int GET_MESSAGE = 1022;
	/**
	 * This is the only String in this run of int codes, and its name marks it as a table name.
	 */
	public final static String QUESTION_CHAT_TABLE = "question";
	public final static int CLOSE_QUESTION=1023;
	public final static int DIGG=1024;
	public final static int COMMENT=1025;
	public final static int DETAIL=1026;
	public final static int GET_KEY=1027;
	public final static int CALCULATE=1028;
	public final static int PRE_REGIST=1029;
	public final static int BIND_REGIST=1030;
	public final static int BIND=1031;
	public final static int REGIST=1032;
	public final static int SUCCESS=1033;
	public final static int FAIL=1034;
	public final static int PROCINCE=1035;
	public final static int CITYS=1036;
	public final static int SAVE=1037;
	public final static int CHECK_REGIST=1038;
	public final static int BIND_FLAG=1039;

	public final static int CHOOSE_STAGE=1040;
	public final static int SECRET=1041;



	public static final int PAGE_SIZE = 20;

	/**
	 * The values skip 1, so DURING is 2 rather than directly following BEFORE.
	 */
	public static final int BEFORE = 0;
	public static final int DURING = 2;
	public static final int AFTER = 3;

	// WebView界面的标识
	public static final String WEB_TYPE = "webType";

	/**
	 * These lowercase tags are compared as strings and are separate from the int codes above.
	 */
	public static final String TYPE_DIGG = "digg";
	public static final String TYPE_COMMENT = "comment";
	public static final String TYPE_MESSAGE = "message";

}
