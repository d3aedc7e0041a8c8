/*
 * Declares three fetal-data operations and their string constants. Each method takes one string
 * and returns a MetaObject, and each may throw JSON, protocol, I/O or any other Exception.
 */
package com.calladex.meta.background.api;

import com.calladex.meta.metamodel.MetaObject;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public interface ApiFetal {
	public final static String MOD = "Fetal";
	public final static String FETAL = "fetal";
	public final static String ACT_SAVE = "save";
	public final static String DAYLIST = "getDayList";
	public final static String RECENT_ACT = "getDataByDate";
	/**
	 * All three methods take the same single argument, town_time, so callers tell them apart only
	 * by which method they call.
	 */
	public MetaObject getDaysFetals(String town_time) throws JSONException, ClientProtocolException, IOException, Exception;
	public MetaObject getFetals(String town_time) throws JSONException, ClientProtocolException, IOException, Exception;
	public MetaObject addFetal(String town_time) throws JSONException, ClientProtocolException, IOException, Exception;
}
