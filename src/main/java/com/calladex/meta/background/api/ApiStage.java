/*
 * Declares a single fetch with no parameters that returns a MetaObject, together with its two
 * string constants.
 */
package com.calladex.meta.background.api;

import com.calladex.meta.metamodel.MetaObject;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public interface ApiStage {
	public static final String MOD = "Stage";
	public static final String  ACT = "getStageData";
	

	public MetaObject getStageList() throws JSONException,
			ClientProtocolException, IOException, Exception;

}
