// Stand-in for the app's backend (api.php): one request, its parameters (query and body, form or
// multipart) and its uploaded files.
package com.calladex.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Req {
	/** One file part of a multipart body. */
	static final class Upload {
		String field;
		String filename;
		String type;
		byte[] data;
	}

	/** Thrown by handlers: answered as {status:0,msg}, or with code "00001" when login is missing. */
	static final class Fail extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final boolean login;

		Fail(String msg, boolean login) {
			super(msg);
			this.login = login;
		}
	}

	String mod = "";
	String act = "";
	final Map<String, String> query = new LinkedHashMap<String, String>();
	final Map<String, String> p = new LinkedHashMap<String, String>();
	final List<Upload> files = new ArrayList<Upload>();

	static Req read(HttpExchange ex) throws IOException {
		Req r = new Req();
		parseForm(ex.getRequestURI().getRawQuery(), r.query);
		r.p.putAll(r.query);
		byte[] body = readAll(ex.getRequestBody());
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (body.length > 0) {
			if (type != null && type.toLowerCase().contains("multipart/")) {
				r.parseMultipart(body, type);
			} else {
				Map<String, String> form = new LinkedHashMap<String, String>();
				parseForm(new String(body, StandardCharsets.UTF_8), form);
				r.p.putAll(form);
			}
		}
		r.mod = r.query.containsKey("mod") ? r.query.get("mod") : r.p.get("mod") == null ? "" : r.p.get("mod");
		r.act = r.query.containsKey("act") ? r.query.get("act") : r.p.get("act") == null ? "" : r.p.get("act");
		return r;
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	static void parseForm(String s, Map<String, String> into) {
		if (s == null || s.length() == 0) {
			return;
		}
		for (String pair : s.split("&")) {
			if (pair.length() == 0) {
				continue;
			}
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(decode(k), decode(v));
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	private void parseMultipart(byte[] body, String type) {
		String boundary = null;
		for (String part : type.split(";")) {
			part = part.trim();
			if (part.toLowerCase().startsWith("boundary=")) {
				boundary = part.substring(9).replace("\"", "");
			}
		}
		if (boundary == null) {
			return;
		}
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			int next = indexOf(body, delim, start);
			if (next < 0) {
				break;
			}
			addPart(body, start, next);
			pos = next;
		}
	}

	private void addPart(byte[] body, int from, int to) {
		// Skip the CRLF after the boundary, split headers from content, drop the CRLF before the next boundary.
		while (from < to && (body[from] == '\r' || body[from] == '\n')) {
			from++;
		}
		int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), from);
		if (headEnd < 0 || headEnd > to) {
			return;
		}
		String head = new String(body, from, headEnd - from, StandardCharsets.UTF_8);
		int dataStart = headEnd + 4;
		int dataEnd = to;
		if (dataEnd - 2 >= dataStart && body[dataEnd - 2] == '\r' && body[dataEnd - 1] == '\n') {
			dataEnd -= 2;
		}
		String name = null;
		String filename = null;
		String ctype = null;
		for (String line : head.split("\r\n")) {
			String low = line.toLowerCase();
			if (low.startsWith("content-disposition")) {
				name = attr(line, "name");
				filename = attr(line, "filename");
			} else if (low.startsWith("content-type")) {
				ctype = line.substring(line.indexOf(':') + 1).trim();
			}
		}
		if (name == null) {
			return;
		}
		byte[] data = new byte[Math.max(0, dataEnd - dataStart)];
		System.arraycopy(body, dataStart, data, 0, data.length);
		if (filename != null) {
			if (data.length == 0) {
				return;
			}
			Upload u = new Upload();
			u.field = name;
			u.filename = filename;
			u.type = ctype;
			u.data = data;
			files.add(u);
		} else {
			p.put(name, new String(data, StandardCharsets.UTF_8));
		}
	}

	private static String attr(String line, String key) {
		for (String part : line.split(";")) {
			part = part.trim();
			int eq = part.indexOf('=');
			if (eq > 0 && part.substring(0, eq).trim().equalsIgnoreCase(key)) {
				return part.substring(eq + 1).trim().replace("\"", "");
			}
		}
		return null;
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer:
		for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++) {
				if (a[i + j] != b[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	// ---- parameter access ----

	/** The value, trimmed, or "" when absent. The literal "null" counts as absent. */
	String s(String k) {
		String v = p.get(k);
		if (v == null || "null".equals(v.trim())) {
			return "";
		}
		return v.trim();
	}

	boolean has(String k) {
		return s(k).length() > 0;
	}

	int i(String k, int def) {
		try {
			return (int) Double.parseDouble(s(k));
		} catch (NumberFormatException e) {
			return def;
		}
	}

	double d(String k, double def) {
		try {
			return Double.parseDouble(s(k));
		} catch (NumberFormatException e) {
			return def;
		}
	}

	int page() {
		return Math.max(1, i("page", i("p", 1)));
	}

	/** The token of the query, or of the body (multipart forms carry it there too). */
	String token() {
		String t = query.get("oauth_token");
		if (t == null || t.trim().length() == 0) {
			t = p.get("oauth_token");
		}
		if (t == null || t.trim().length() == 0) {
			t = p.get("token");
		}
		return t == null ? "" : t.trim();
	}

	Row userOrNull() {
		return Store.S.userByToken(token());
	}

	Row user() {
		Row u = userOrNull();
		if (u == null) {
			throw new Fail("请先登录", true);
		}
		return u;
	}

	int uid() {
		return user().i("uid");
	}

	List<Upload> files(String field) {
		List<Upload> l = new ArrayList<Upload>();
		for (Upload u : files) {
			if (field == null || u.field.startsWith(field)) {
				l.add(u);
			}
		}
		// The part names of the app's absent form classes are not visible: take any file then.
		return l.isEmpty() ? new ArrayList<Upload>(files) : l;
	}

	static Fail fail(String msg) {
		return new Fail(msg, false);
	}
}
