package com.calladex.meta.background.api;

import com.calladex.meta.metamodel.MetaObject;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

/**
 * Declares no constants, unlike the other interfaces here. getOtherlogininfo is its only method
 * and takes type as an int.
 */
public interface ApiOtherLogin {

	/**
	 * 存储登录信息
	 * 
	 * @param openid
	 *            用户对应的openid
	 * @param token
	 *            用户对应的token
	 * @param nickname
	 * @param photo
	 * @param type
	 *            登录类型
	 * @param oauth_token_scrt
	 * @return MetaObject
	 * @throws ClientProtocolException
	 * @throws JSONException
	 * @throws IOException
	 * @throws Exception
	 */
	public MetaObject getOtherlogininfo(String openid, String token,
			String nickname,String photo,int type,String oauth_token_scrt) throws ClientProtocolException, JSONException,
			IOException, Exception;

}
