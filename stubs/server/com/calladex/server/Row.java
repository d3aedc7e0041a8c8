// Stand-in for the app's backend (api.php): one stored record or one JSON object of an answer.
package com.calladex.server;

import java.util.LinkedHashMap;

/** An ordered string-keyed map that is stored in the in-memory store and written out as JSON. */
final class Row extends LinkedHashMap<String, Object> {
	private static final long serialVersionUID = 1L;

	static Row of(Object... kv) {
		Row r = new Row();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			r.put((String) kv[i], kv[i + 1]);
		}
		return r;
	}

	Row set(String k, Object v) {
		put(k, v);
		return this;
	}

	Row putAllAnd(java.util.Map<String, Object> m) {
		putAll(m);
		return this;
	}

	/** Copies the named keys that are present. */
	Row pick(String... keys) {
		Row r = new Row();
		for (String k : keys) {
			if (containsKey(k)) {
				r.put(k, get(k));
			}
		}
		return r;
	}

	String s(String k) {
		Object v = get(k);
		if (v == null) {
			return "";
		}
		if (v instanceof Double && ((Double) v) == Math.rint((Double) v)) {
			return String.valueOf(((Double) v).longValue());
		}
		return String.valueOf(v);
	}

	int i(String k) {
		return (int) l(k);
	}

	long l(String k) {
		Object v = get(k);
		if (v instanceof Number) {
			return ((Number) v).longValue();
		}
		try {
			return v == null ? 0 : (long) Double.parseDouble(String.valueOf(v).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	double d(String k) {
		Object v = get(k);
		if (v instanceof Number) {
			return ((Number) v).doubleValue();
		}
		try {
			return v == null ? 0 : Double.parseDouble(String.valueOf(v).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	Row row(String k) {
		Object v = get(k);
		if (v instanceof Row) {
			return (Row) v;
		}
		Row r = new Row();
		put(k, r);
		return r;
	}
}
