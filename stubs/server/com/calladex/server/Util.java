// Stand-in for the app's backend (api.php): shared helpers (JSON, the DES scheme of the login,
// dates, paging, distances).
package com.calladex.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

final class Util {
	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	static final SecureRandom RANDOM = new SecureRandom();
	private static final ZoneId ZONE = ZoneId.systemDefault();

	private Util() {
	}

	static String json(Object o) {
		return GSON.toJson(o);
	}

	/** The frame as an object, or null when it is not a JSON object. */
	static JsonObject parse(String s) {
		try {
			JsonElement e = JsonParser.parseString(s);
			return e.isJsonObject() ? e.getAsJsonObject() : null;
		} catch (RuntimeException e) {
			return null;
		}
	}

	static String str(JsonObject o, String k) {
		JsonElement e = o == null ? null : o.get(k);
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	static Row ok(String msg) {
		return Row.of("status", 1, "msg", msg);
	}

	/** One page of rows with the paging keys the list screens read. */
	static Row page(List<Row> rows, int page, int size) {
		int total = rows.size();
		int pages = Math.max(1, (total + size - 1) / size);
		return ok("ok").set("totalRows", total).set("totalPages", pages).set("nowPage", page).set("count", total)
				.set("data", slice(rows, page, size));
	}

	static List<Row> slice(List<Row> rows, int page, int size) {
		int from = Math.min(rows.size(), (Math.max(1, page) - 1) * size);
		return new ArrayList<Row>(rows.subList(from, Math.min(rows.size(), from + size)));
	}

	// ---- DES, as the app's DesUtils does it: DES/CBC/PKCS5Padding, IV = first 8 key bytes, Base64 ----

	private static Cipher des(int mode, String key) throws Exception {
		byte[] k = key.getBytes("UTF-8");
		Cipher c = Cipher.getInstance("DES/CBC/PKCS5Padding");
		c.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(k)),
				new IvParameterSpec(k, 0, 8));
		return c;
	}

	/** The plain text, or null when the text was not encrypted with this key. */
	static String desDecrypt(String text, String key) {
		try {
			byte[] data = Base64.getDecoder().decode(text.trim().replace(' ', '+').replace("\n", ""));
			return new String(des(Cipher.DECRYPT_MODE, key).doFinal(data), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}

	static String randomText(int n) {
		String chars = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnpqrstuvwxyz23456789";
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < n; i++) {
			b.append(chars.charAt(RANDOM.nextInt(chars.length())));
		}
		return b.toString();
	}

	// ---- dates: days are yyyy-MM-dd, times unix seconds ----

	static long now() {
		return System.currentTimeMillis() / 1000L;
	}

	static LocalDate today() {
		return LocalDate.now(ZONE);
	}

	static LocalDate dayOf(long sec) {
		return new Date(sec * 1000L).toInstant().atZone(ZONE).toLocalDate();
	}

	static long startOf(LocalDate d) {
		return d.atStartOfDay(ZONE).toEpochSecond();
	}

	static String ymd(LocalDate d) {
		return d == null ? "" : d.toString();
	}

	static String ymdhm(long sec) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(sec * 1000L));
	}

	static String hm(long sec) {
		return new SimpleDateFormat("HH:mm").format(new Date(sec * 1000L));
	}

	/**
	 * A day from whatever form the app sends: "2024-03-05", "2024-3-5", "2024年03月05日",
	 * "2024.03.05", "20240305", or unix seconds/milliseconds. Null when none fits.
	 */
	static LocalDate day(String s) {
		if (s == null) {
			return null;
		}
		List<String> groups = new ArrayList<String>();
		Matcher m = Pattern.compile("\\d+").matcher(s);
		while (m.find()) {
			groups.add(m.group());
		}
		try {
			if (groups.size() == 1) {
				String g = groups.get(0);
				if (g.length() == 8) {
					return LocalDate.of(Integer.parseInt(g.substring(0, 4)), Integer.parseInt(g.substring(4, 6)),
							Integer.parseInt(g.substring(6)));
				}
				if (g.length() >= 9) {
					long v = Long.parseLong(g);
					return dayOf(g.length() >= 12 ? v / 1000L : v);
				}
				return null;
			}
			if (groups.size() >= 3 && groups.get(0).length() == 4) {
				return LocalDate.of(Integer.parseInt(groups.get(0)), Integer.parseInt(groups.get(1)),
						Integer.parseInt(groups.get(2)));
			}
		} catch (RuntimeException e) {
			return null;
		}
		return null;
	}

	/** Seconds from a numeric text (seconds or milliseconds), or from a day text; -1 when neither. */
	static long seconds(String s) {
		if (s == null) {
			return -1;
		}
		s = s.trim();
		if (s.matches("\\d{9,}")) {
			long v = Long.parseLong(s);
			return s.length() >= 12 ? v / 1000L : v;
		}
		LocalDate d = day(s);
		return d == null ? -1 : startOf(d);
	}

	static double km(double lat1, double lng1, double lat2, double lng2) {
		double r = 6371.0;
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * r * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	static String distanceText(double km) {
		return km < 1 ? Math.round(km * 1000) + "m" : String.format("%.1fkm", km);
	}

	static String snippet(String s, int n) {
		s = s == null ? "" : s.replaceAll("<[^>]*>", "").trim();
		return s.length() <= n ? s : s.substring(0, n) + "…";
	}

	static String html(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
