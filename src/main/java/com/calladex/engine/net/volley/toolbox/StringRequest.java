/*
 * Sends a request with the caller's method and URL and hands the answer body to the listener as
 * text. The body is decoded with the Content-Type charset, or ISO-8859-1 when none is named, and
 * is returned with cache metadata from the response.
 */
package com.calladex.engine.net.volley.toolbox;

import com.calladex.engine.net.volley.NetworkResponse;
import com.calladex.engine.net.volley.Request;
import com.calladex.engine.net.volley.Response;

import java.io.UnsupportedEncodingException;

/**
 * A request whose answer is handed back as a String.
 */
public class StringRequest extends Request<String> {

    private final Response.Listener<String> mListener;

    public StringRequest(int method, String url, Response.Listener<String> listener,
            Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mListener = listener;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            // For "text/html; charset=UTF-8" the body decodes as UTF-8; an unsupported charset
            // name falls back to the platform default instead of producing an error.
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.data);
        }
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        mListener.onResponse(response);
    }
}
