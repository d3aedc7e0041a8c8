/*
 * Sends the parameters as a URL-encoded form body with a POST to the bare url and returns the
 * response text through readBody, so unlike Get the parameters never appear in the address.
 */
package com.calladex.meta.background.net;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.client.ClientProtocolException;

/**
 * POST：参数以 application/x-www-form-urlencoded (UTF-8) 放在请求体里，地址保持不变。
 */
public class Post extends Request {

	public Post() {
		super();
	}

	public Post(String url) {
		super(url);
	}

	@Override
	public String run() throws ClientProtocolException, IOException {
		byte[] body = encodeParams().getBytes(CHARSET);
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestMethod("POST");
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type",
				"application/x-www-form-urlencoded; charset=" + CHARSET);
		// The body is encoded before the connection opens, so its byte length is known and sent as
		// a fixed Content-Length.
		conn.setFixedLengthStreamingMode(body.length);
		OutputStream out = conn.getOutputStream();
		try {
			out.write(body);
		} finally {
			out.close();
		}
		return readBody(conn);
	}
}
