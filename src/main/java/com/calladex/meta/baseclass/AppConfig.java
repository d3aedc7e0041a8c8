/*
 * Builds the URLs the app requests. API URLs carry mod and act plus the current OAuth token, token
 * secret and device id as query parameters. Web-view detail URLs are keyed by aid and tid, and a
 * separate method returns the chat WebSocket address. The constant KEY chooses between the online
 * and offline host sets for both the API and the chat address. Every method is static and keeps no
 * state of its own.
 */
package com.calladex.meta.baseclass;

import android.util.Log;

import com.calladex.meta.activate.model.Token;
import com.calladex.meta.utils.SociaxUIUtils;

public abstract class AppConfig {

	private static final String ONLINE_SERVER_API = "/api.php?";
	private static final String OFFLINE_SERVER_API = "/api.php?";
	private static final String ONLINE_SERVER_NAME = "api.service.example";
	private static final String OFFLINE_SERVER_NAME = "hms.service.example";
	private static final String ONLINE_CHAT_SERVER_NAME = "ws://im.service.example:7273";
	private static final String OFFLINE_CHAT_SERVER_NAME = "ws://203.0.113.33:7273";

	// 0为开发测试环境，1为上线环境
	private static final int KEY = 1;
	
	/**
	 * Token and device id are read again on each call, so a URL built earlier does not change when
	 * the token later changes.
	 */
	public static final String getHostUrl(String mod, String act) {
		return pingUrl(mod, act);

	}

	/**
	 * 拼接http请求地址
	 * @param mod
	 * @param act
	 * @return
	 */
	private static String pingUrl(String mod, String act) {
		StringBuilder stringBuilder = new StringBuilder();
		// With KEY fixed at 1 only the online branch runs. For mod=Weiba and act=list the result
		// is the online host and API path, then
		// mod=Weiba&act=list&oauth_token=…&oauth_token_secret=…&from=2&apps=mama&udid=….
		switch (KEY) {
		case 0:
			// offline
			stringBuilder.append("http://");
			stringBuilder.append(OFFLINE_SERVER_NAME);
			stringBuilder.append(OFFLINE_SERVER_API);
			break;
		case 1:
			// online
			stringBuilder.append("http://");
			stringBuilder.append(ONLINE_SERVER_NAME);
			stringBuilder.append(ONLINE_SERVER_API);
			break;
		}
		stringBuilder.append("mod=");
		stringBuilder.append(mod);
		stringBuilder.append("&act=");
		stringBuilder.append(act);
		stringBuilder.append("&oauth_token=");
		stringBuilder.append(getOauthToken());
		stringBuilder.append("&oauth_token_secret=");
		stringBuilder.append(getOauthTokenSecret());
		stringBuilder.append("&from=2&apps=mama");
		stringBuilder.append("&udid=");
		stringBuilder.append(getUDID());
		// Only mod and act are logged, so the token values stay out of the log line.
		Log.d("metaUrl", "mod=" + mod + "&act=" + act);
		return stringBuilder.toString();

	}

	private static String getOauthToken() {
		return Token.getInstance().getToken();
	}

	private static String getOauthTokenSecret() {
		return Token.getInstance().getTokenSecret();
	}

	private static String getUDID() {
		// Uses the id cached on the application when one is present. Otherwise it asks
		// SociaxUIUtils on every call and does not store the result.
		if (MetaComperApplication.udid == null) {
			return SociaxUIUtils.getUDID();
		} else {
			return MetaComperApplication.udid;
		}
	}

	public static String getWebViewLoadUrl(String tid, String aid) {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder
				.append("http://api.service.example/index.php?app=w3g&mod=Repository&act=detailForApp&from_app=1");
		stringBuilder.append("&aid=");

		// A null aid or tid still writes its key with an empty value. For example, a null aid with
		// tid 7 ends in &aid=&tid=7.
		if (aid != null) {
			stringBuilder.append(aid);
		} else {
			stringBuilder.append("");
		}
		stringBuilder.append("&tid=");
		if (tid != null) {
			stringBuilder.append(tid);
		} else {
			stringBuilder.append("");
		}
		Log.d("WebView", stringBuilder.toString());
		return stringBuilder.toString();
	}
	
	/**
	 * Produces exactly the same URL as getWebViewLoadUrl; no user id is added.
	 */
	public static String getWebViewLoadUrlWithUid(String tid,String aid){
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder
				.append("http://api.service.example/index.php?app=w3g&mod=Repository&act=detailForApp&from_app=1");
		stringBuilder.append("&aid=");

		if (aid != null) {
			stringBuilder.append(aid);
		} else {
			stringBuilder.append("");
		}
		stringBuilder.append("&tid=");
		if (tid != null) {
			stringBuilder.append(tid);
		} else {
			stringBuilder.append("");
		}
		Log.d("WebView", stringBuilder.toString());
		return stringBuilder.toString();
	}
	
	
	public static String getSocketServiceUrl(){
		String serverUrl = null;
		switch (KEY) {
		case 0:
			serverUrl = OFFLINE_CHAT_SERVER_NAME;// 返回离线url
			break;
		case 1:
			serverUrl = ONLINE_CHAT_SERVER_NAME;// 返回在线url
			break;
		// Any KEY other than 0 or 1 leaves serverUrl null, and null is returned.
		default:
			break;
	}
		return serverUrl;
	}

}
