package com.calladex.meta.background.net;

import com.calladex.meta.activate.model.Token;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.ClientProtocolException;

/**
 * 一次接口请求：地址加上按顺序追加的参数。run() 发出请求并返回响应正文。
 * toString() 是带全部参数的完整地址，MetaApi 用它作离线缓存的键。
 */
public abstract class Request {

	protected static final int TIMEOUT = 15000;
	protected static final String CHARSET = "UTF-8";

	protected String url;
	protected List<String[]> params = new ArrayList<String[]>();

	public Request() {
	}

	public Request(String url) {
		this.url = url;
	}

	public static String getToken() {
		return Token.getInstance().getToken();
	}

	public static String getSecretToken() {
		return Token.getInstance().getTokenSecret();
	}

	/**
	 * The value is sent as its String.valueOf text (numbers as written, a null as an empty
	 * string). The same key may be appended twice.
	 */
	public Request append(String key, Object value) {
		params.add(new String[] { key, value == null ? "" : String.valueOf(value) });
		return this;
	}

	/**
	 * Sends the request and returns the body. A status outside 2xx throws
	 * ClientProtocolException; a failed connection throws IOException.
	 */
	public abstract String run() throws ClientProtocolException, IOException;

	/** key=value pairs joined by '&', each URL-encoded as UTF-8. */
	protected String encodeParams() {
		StringBuilder sb = new StringBuilder();
		try {
			for (String[] p : params) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(p[0], CHARSET)).append('=')
						.append(URLEncoder.encode(p[1], CHARSET));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}

	@Override
	public String toString() {
		String query = encodeParams();
		if (query.length() == 0) {
			return url;
		}
		return url + (url.indexOf('?') >= 0 ? "&" : "?") + query;
	}

	/**
	 * Reads the answer of an opened connection, decoded with the charset of its Content-Type
	 * (UTF-8 when none is named).
	 */
	static String readBody(HttpURLConnection conn) throws IOException {
		try {
			int code = conn.getResponseCode();
			if (code < 200 || code >= 300) {
				throw new ClientProtocolException("HTTP " + code + " " + conn.getURL());
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			try {
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
			} finally {
				in.close();
			}
			return new String(out.toByteArray(), charsetOf(conn.getContentType()));
		} finally {
			conn.disconnect();
		}
	}

	private static String charsetOf(String contentType) {
		if (contentType != null) {
			for (String part : contentType.split(";")) {
				String[] pair = part.trim().split("=", 2);
				if (pair.length == 2 && pair[0].equalsIgnoreCase("charset")) {
					return pair[1].trim().replace("\"", "");
				}
			}
		}
		return CHARSET;
	}
}
