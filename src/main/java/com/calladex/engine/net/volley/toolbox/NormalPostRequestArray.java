/*
 * Sends a POST with form parameters from the supplied map and passes the decoded reply text to the
 * listener without parsing it. getParams supplies the map for the body. parseNetworkResponse
 * decodes the bytes with the header charset and attaches cache headers. deliverResponse forwards
 * the resulting string.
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

/**
 * 封装一个POST请求。以表单参数提交，响应以字符串返回。
 * 
 */
public class NormalPostRequestArray extends Request<String> {

	private Map<String, String> mMap;
	private Response.Listener<String> mListener;

	public NormalPostRequestArray(String url, Response.Listener<String> listener,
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
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		Response<String> result;
		try {
			String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			Log.d("mateData", jsonString);
			// Unlike the JSON variant, any text is accepted here, so only an unsupported charset
			// turns into a ParseError.
			result = Response.success(jsonString, HttpHeaderParser	.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			result = Response.error(new ParseError(e));
		}
		return result;
	}

	@Override
	protected void deliverResponse(String response) {
		mListener.onResponse(response);
	}

}
