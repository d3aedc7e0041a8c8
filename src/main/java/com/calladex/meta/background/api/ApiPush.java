/*
 * Declares one fetch, getDataHome, which takes a long time value and returns a MetaObject, beside
 * its two string constants.
 */
package com.calladex.meta.background.api;

import com.calladex.meta.metamodel.MetaObject;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public interface ApiPush {
	public static final String MOD = "Push";
	public static final String ACT = "getData";
	
	public MetaObject getDataHome(long time) throws JSONException,
	ClientProtocolException, IOException, Exception;
}
