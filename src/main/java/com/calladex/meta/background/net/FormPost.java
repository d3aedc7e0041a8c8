/*
 * Builds a multipart/form-data body in memory from text fields and file parts, sends it with one
 * POST and returns the response text through Request.readBody. Both post and postMultilPic go
 * through send and differ only in how failures reach the caller.
 */
package com.calladex.meta.background.net;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * multipart/form-data 上传：普通字段加文件部分，返回响应正文。
 */
public class FormPost {

	private static final String TAG = "FormPost";
	private static final String CRLF = "\r\n";

	/**
	 * One file part (none when file is null). A status outside 2xx throws
	 * ClientProtocolException; a failed connection throws IOException.
	 */
	public static String post(String url, Map<String, String> params, FormFile file)
			throws IOException {
		return send(url, params, file == null ? new FormFile[0] : new FormFile[] { file });
	}

	/**
	 * Several file parts, each under its own field name. Any failure is logged and yields null.
	 */
	public static String postMultilPic(String url, Map<String, String> params, FormFile[] files) {
		try {
			return send(url, params, files == null ? new FormFile[0] : files);
		} catch (IOException e) {
			Log.e(TAG, "postMultilPic " + url, e);
			return null;
		}
	}

	private static String send(String url, Map<String, String> params, FormFile[] files)
			throws IOException {
		// Each request gets a boundary made from the current time in milliseconds, and every part
		// starts with "--" followed by it.
		String boundary = "----MetaFormBoundary" + System.currentTimeMillis();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				// A null field value is sent as an empty field, not as the text null.
				String value = entry.getValue() == null ? "" : entry.getValue();
				write(body, "--" + boundary + CRLF
						+ "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + CRLF
						+ CRLF + value + CRLF);
			}
		}
		for (FormFile file : files) {
			if (file == null) {
				continue;
			}
			write(body, "--" + boundary + CRLF
					+ "Content-Disposition: form-data; name=\"" + file.getParameterName()
					+ "\"; filename=\"" + file.getFilname() + "\"" + CRLF
					+ "Content-Type: " + file.getContentType() + CRLF + CRLF);
			InputStream in = file.getInStream();
			// A file with no stream still gets its header and trailing CRLF, so it arrives as an
			// empty file; a stream that is read is closed even when reading fails.
			if (in != null) {
				try {
					byte[] buf = new byte[4096];
					int n;
					while ((n = in.read(buf)) != -1) {
						body.write(buf, 0, n);
					}
				} finally {
					in.close();
				}
			}
			write(body, CRLF);
		}
		// The closing delimiter is the boundary followed by "--".
		write(body, "--" + boundary + "--" + CRLF);

		byte[] data = body.toByteArray();
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestMethod("POST");
		conn.setConnectTimeout(Request.TIMEOUT);
		// Reading the answer may take up to 30 seconds, twice the 15-second connect timeout.
		conn.setReadTimeout(Request.TIMEOUT * 2);
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		// The whole body is already in memory, so its exact length is sent as Content-Length.
		conn.setFixedLengthStreamingMode(data.length);
		OutputStream out = conn.getOutputStream();
		try {
			out.write(data);
		} finally {
			out.close();
		}
		return Request.readBody(conn);
	}

	private static void write(ByteArrayOutputStream out, String text) throws IOException {
		out.write(text.getBytes(Request.CHARSET));
	}
}
