/*
 * Sends a POST whose form body comes from the supplied string map and turns the reply into a
 * JSONObject. The constructor logs the URL and keeps the map and success listener. The request
 * queue then reads the map through getParams, decodes the reply in parseNetworkResponse, and hands
 * a successful result to deliverResponse.
 */
package com.calladex.engine.net.volley.toolbox;

import android.util.Log;

import com.calladex.engine.net.volley.AuthFailureError;
import com.calladex.engine.net.volley.NetworkResponse;
import com.calladex.engine.net.volley.ParseError;
import com.calladex.engine.net.volley.Request;
import com.calladex.engine.net.volley.Response;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 封装一个POST请求。以表单参数提交，响应解析为JSONObject。
 * 
 */
public class NormalPostRequest extends Request<JSONObject> {

	private Map<String, String> mMap;
	private Response.Listener<JSONObject> mListener;

	public NormalPostRequest(String url, Response.Listener<JSONObject> listener,
							 Response.ErrorListener errorListener, Map<String, String> map) {
		super(Method.POST, url, errorListener);
		android.util.Log.d("mateUrl", url);
		mListener = listener;
		mMap = map;
	}

	protected Map<String, String> getParams() throws AuthFailureError {
		return mMap;
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		Response<JSONObject> result;
		try {
			// The charset is taken from the response headers, so the bytes are decoded as the
			// server's Content-Type declares.
			String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			Log.d("mateData", jsonString);
			result = Response.success(new JSONObject(jsonString), HttpHeaderParser	.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			// An unsupported charset and a body that is not a JSON object both become a
			// ParseError. That error goes to the error listener, and deliverResponse is not
			// called.
			result = Response.error(new ParseError(e));
		} catch (JSONException je) {
			result = Response.error(new ParseError(je));
		}
		return result;
	}

	@Override
	protected void deliverResponse(JSONObject response) {
		mListener.onResponse(response);
	}

}
