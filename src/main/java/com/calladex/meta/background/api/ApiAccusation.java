/*
 * Declares the report operations: one fetches the list of report types, the other submits a
 * report. Both may throw any Exception as well as JSON, protocol and I/O failures.
 */
package com.calladex.meta.background.api;

import com.calladex.meta.metamodel.BackMessage;
import com.calladex.meta.metamodel.DenounceType;

import java.io.IOException;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public interface ApiAccusation {
	public static final String MOD = "Accusation";
	public static final String DENOUNCE = "addtion";
	public static final String GETLIST = "getTypeList";

	public List<DenounceType> getTypeList() throws JSONException, ClientProtocolException, IOException, Exception;
	
	/**
	 * The content argument is an int, not text, like targetId, flag and typeId.
	 */
	public BackMessage denounce(int targetId, int flag,int typeId,int content) throws JSONException,
	ClientProtocolException, IOException, Exception;
}
