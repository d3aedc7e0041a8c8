/*
 * Every constant here has the same name and value as one in ApiHospital. The two sets are
 * separate, so changing one leaves the other as it is.
 */
package com.calladex.meta.background.api;

public interface ApiHosptial {
	public static final String MOD = "Hospital";
	public static final String ACT = "neighbors";
	public static final String ACT_SEARCH = "search";
	public static final String SET_GOOD = "setgood";
	public static final String ACT_DETAIL = "detail";
	// =======数据相关
	public static final String LAT = "lat";
	public static final String LNG = "lng";
	public static final String SEARCH_KEY = "key";
	public static final String SET_ID = "id";
	public static final String FROM = "from";
	public static final String FROM_ID = "2";
}
