/*
 * Sends the request as a GET to the address toString builds, the url with the encoded parameters
 * added after "?" or "&", and returns the body through readBody.
 */
package com.calladex.meta.background.net;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.client.ClientProtocolException;

/**
 * GET：参数经 URL 编码后接在地址的查询串后面。
 */
public class Get extends Request {

	public Get() {
		super();
	}

	public Get(String url) {
		super(url);
	}

	@Override
	public String run() throws ClientProtocolException, IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(toString()).openConnection();
		conn.setRequestMethod("GET");
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		return readBody(conn);
	}
}
