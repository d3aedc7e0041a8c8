/*
 * Declares two fetches, one for the home data and one for an unread count, each returning a
 * MetaObject.
 */
package com.calladex.meta.background.api;

import com.calladex.meta.metamodel.MetaObject;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public interface ApiIndex {
	public static final String MOD = "Index";
	public static final String ACE_GETDATA = "getData";
	/**
	 * getNewCount returns a MetaObject, whereas ApiMember.getApplyCount returns a plain int.
	 */
	public static final String ACE_GETNEW_COUNT="get_new_count";
	
	/**
	 * 获取更新首页所有的数据
	 * 
	 * @return
	 */
	public MetaObject getDatas() throws JSONException,
			ClientProtocolException, IOException, Exception;
	
	/**
	 * 获取未读的红色标记数
	 * @return
	 * @throws JSONException
	 * @throws ClientProtocolException
	 * @throws IOException
	 * @throws Exception
	 */
	public MetaObject getNewCount()  throws JSONException,
		ClientProtocolException, IOException, Exception;
}
