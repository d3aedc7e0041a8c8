/*
 * Declares the hospital operations (nearby search, keyword search, detail, collect, uncollect,
 * setGood and an intro fetch) and the string constants beside them. All but getDetailIntro declare
 * JSONException, ClientProtocolException, IOException and Exception.
 */
package com.calladex.meta.background.api;

import com.calladex.meta.baseclass.MetaAdapterObject;
import com.calladex.meta.metamodel.BackMessage;
import com.calladex.meta.metamodel.HospitalModel;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public interface ApiHospital {
	public static final String MOD = "Hospital";
	public static final String ACT = "neighbors";
	public static final String ACT_SEARCH = "search";
	public static final String COLLECT = "collect";
	public static final String DEL_COLLECT = "uncollect";
	public static final String ACT_DETAIL = "detail";
	public static final String SET_GOOD = "setgood";
	public static final String ACT_DETAIL_INTRO="detailForApp";
	// =======数据相关
	public static final String LAT = "lat";
	public static final String LNG = "lng";
	public static final String SEARCH_KEY = "key";
	public static final String SET_ID = "id";

	/**
	 * FROM holds the key "from" and FROM_ID holds "2". In ApiCircle, ApiCollection, ApiMember,
	 * ApiRepository and ApiUsefull, FROM itself holds "2", so the two are not interchangeable.
	 */
	public static final String FROM = "from";
	public static final String FROM_ID = "2";

	/**
	 * Takes coordinates as doubles and a page p. searchHospital puts a key before the same three
	 * values.
	 */
	public MetaAdapterObject getNearHospitals(double lat, double lng, int p)
			throws JSONException, ClientProtocolException, IOException,
			Exception;

	public MetaAdapterObject searchHospital(String key, double lat, double lng,
			int p) throws JSONException, ClientProtocolException, IOException,
			Exception;

	public HospitalModel getHospitalDetail(int id) throws JSONException,
			ClientProtocolException, IOException, Exception;

	public BackMessage collectHospital(int id) throws JSONException,
			ClientProtocolException, IOException, Exception;

	public BackMessage delCollectHospital(int id) throws JSONException,
			ClientProtocolException, IOException, Exception;

	public BackMessage setGood(int id) throws JSONException,
			ClientProtocolException, IOException, Exception;
	
	/**
	 * Declares no checked exceptions and returns a plain String, so no checked exception can reach
	 * callers from it.
	 */
	public String getDetailIntro(int id);
}
