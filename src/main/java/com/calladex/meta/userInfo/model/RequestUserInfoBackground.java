/*
 * Fetches the current user's profile from the server and broadcasts it. requestUserInfo posts the
 * uid to the Member getUserInfo endpoint on a Volley queue that all instances share. On response
 * it reads stage_flag, re-parses the JSON into the matching profile class, stores the raw JSON
 * through UserInfoData and posts this instance's event on the default EventBus.
 * requestHomeUserInfo posts that same event again without a request.
 */
package com.calladex.meta.userInfo.model;

import android.app.Activity;
import android.app.ProgressDialog;

import com.calladex.engine.net.volley.RequestQueue;
import com.calladex.engine.net.volley.Response;
import com.calladex.engine.net.volley.VolleyError;
import com.calladex.engine.net.volley.toolbox.NormalPostRequest;
import com.calladex.engine.net.volley.toolbox.Volley;
import com.calladex.meta.activate.model.Token;
import com.calladex.meta.baseclass.AppConfig;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RequestUserInfoBackground {
	/**
	 * One event object per instance, reused for every post, so each response replaces the profile
	 * that earlier posts carried.
	 */
	ModifyUserInfoEvent event = null;
	/** 上下文 */
	private Activity activity;
	private ProgressDialog dialog;
	private RequestQueue requestQueue;
	/**
	 * Static so every instance uses one queue, built from the application context so the queue
	 * does not keep the first activity alive.
	 */
	private static RequestQueue sharedRequestQueue;

	public RequestUserInfoBackground(Activity mAcitivity) {
		this.activity = mAcitivity;
		if (dialog == null) {
			dialog = new ProgressDialog(mAcitivity);
		}
		if (requestQueue == null) {
			requestQueue = obtainRequestQueue(mAcitivity);
		}
		 event = new ModifyUserInfoEvent();
	}

	/**
	 * Synchronized so two instances constructed at once cannot each create a queue.
	 */
	private static synchronized RequestQueue obtainRequestQueue(Activity activity) {
		if (sharedRequestQueue == null) {
			sharedRequestQueue = Volley.newRequestQueue(activity.getApplicationContext());
		}
		return sharedRequestQueue;
	}

	/**
	 * 发送请求获取用户信息
	 */

	public void requestUserInfo() {

		final String url = AppConfig
				.getHostUrl(UserInfoModAndAct.MOD_USERINFO, "getUserInfo");
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", Token.getInstance().getUid());
		NormalPostRequest baseFriendRequest = new NormalPostRequest(url,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						Gson gson = new Gson();
						UserInfoData  data=new UserInfoData();
						
						// Parsed first as the base type only to read stage_flag. For example, "2"
						// re-parses the same JSON as PregnancyUserInfoBean so the expected date is
						// kept, while "1", any other value or a missing flag leaves the base
						// UserInfo.
						UserInfo userInfo = gson.fromJson(response.toString(),
								UserInfo.class);
						String state_flag = userInfo.getStage_flag();
						if ("0".equals(state_flag)) {
							userInfo = gson.fromJson(response.toString(),
									BeforePregnancyUserInfoBean.class);
						} else if ("2".equals(state_flag)) {
							userInfo = gson.fromJson(response.toString(),
									PregnancyUserInfoBean.class);
						} else if ("3".equals(state_flag)) {
							userInfo = gson.fromJson(response.toString(),
									AfterPregnancyUserInfoBean.class);
						}
						// Stores the raw JSON rather than the parsed object, so later readers
						// choose the class when they parse it.
						data.saveUserInfo(state_flag,response.toString());
						event.setUserInfo(userInfo);
						EventBus.getDefault().post(event);
						
						
						

					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

					}
				}, params);
		requestQueue.add(baseFriendRequest);
	}
	
	/**
	 * Posts whatever profile the event last received; before any response on this instance, it
	 * carries what a new ModifyUserInfoEvent holds.
	 */
	public void requestHomeUserInfo(){
		EventBus.getDefault().post(event);
	}

}
