/*
 * Sends a GET to the given URL and turns the answer body into a JSONObject for the listener. The
 * body is decoded with the charset from the Content-Type header, parsed, and returned with cache
 * metadata taken from the same response. A bad charset and bad JSON both come back as a
 * ParseError.
 */
package com.calladex.engine.net.volley.toolbox;

import com.calladex.engine.net.volley.NetworkResponse;
import com.calladex.engine.net.volley.ParseError;
import com.calladex.engine.net.volley.Request;
import com.calladex.engine.net.volley.Response;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A GET whose answer is parsed as a JSONObject.
 */
public class JsonObjectRequest extends Request<JSONObject> {

    private final Response.Listener<JSONObject> mListener;

    public JsonObjectRequest(String url, Response.Listener<JSONObject> listener,
            Response.ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
        mListener = listener;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // With no charset parameter, as in "application/json", parseCharset returns
            // ISO-8859-1, so the bytes are decoded that way unless the server names a charset.
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            return Response.success(new JSONObject(jsonString), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            return Response.error(new ParseError(je));
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        mListener.onResponse(response);
    }
}
