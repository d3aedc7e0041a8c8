// Stand-in for the app's backend (api.php): mods Weight, Fetal and Temperature (basal body
// temperature, the thermometer's device binding).
package com.calladex.server;

import static com.calladex.server.Req.fail;
import static com.calladex.server.Store.S;
import static com.calladex.server.Util.ok;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class ApiHealth {
	/** Days per page of getDataByDate / bbt_detail_page. */
	static final int PAGE_DAYS = 15;
	static final String EDIT = "edit_bbt";
	static final String SAVE = "save_bbt";
	private static final String EDIT_FIELDS = "tiwen,ctime,menses,menses_end,unusual";

	private ApiHealth() {
	}

	static void routes(Map<String, StandInServer.H> m) {
		m.put("Weight/save", r -> save(r, S.weights, "weight", 20, 200, "请输入正确的体重（20-200kg）"));
		m.put("Weight/getDataByDate", r -> days(r, S.weights, false));
		m.put("Weight/getDayList", r -> dayList(r.user(), S.weights, r.s("ctime_stamp"), false));
		m.put("Fetal/save", r -> save(r, S.fetals, "fetal", 60, 220, "请输入正确的胎心（60-220次/分）"));
		m.put("Fetal/getDataByDate", r -> days(r, S.fetals, false));
		m.put("Fetal/getDayList", r -> dayList(r.user(), S.fetals, r.s("ctime_stamp"), false));

		m.put("Temperature/bind_device", r -> {
			Row me = r.user();
			String mac = r.s("mac").toUpperCase();
			if (!mac.matches("[0-9A-F]{2}([:-]?[0-9A-F]{2}){5}")) {
				throw fail("设备地址无效");
			}
			Row d = Store.find(S.devices, "mac", mac);
			if (d != null && d.i("uid") != me.i("uid")) {
				throw fail("该设备已被其他用户绑定");
			}
			if (d == null) {
				S.devices.add(Row.of("uid", me.i("uid"), "mac", mac, "type", r.s("type"), "ctime", Util.now()));
			}
			return ok("绑定成功").set("mac", mac);
		});
		m.put("Temperature/unbind_device", r -> {
			if (Store.removeWhere(S.devices, "uid", r.uid()) == 0) {
				throw fail("没有绑定的设备");
			}
			return ok("解绑成功");
		});
		m.put("Temperature/get_today_bbt", r -> {
			Row me = r.user();
			Row t = latestOfDay(S.temps, me, Util.today());
			Row a = t != null ? tw(t).set("ctime", Util.hm(t.l("ctime"))) : emptyDay(Util.today(), true);
			if (t == null) {
				a.set("tishi", "今天还没有测量体温").set("ctime", "");
			}
			return ok("ok").putAllAnd(a);
		});
		m.put("Temperature/get_recent_bbt", r -> {
			Row me = r.user();
			List<Row> l = new ArrayList<Row>();
			long from = Util.startOf(Util.today().minusDays(29));
			for (Row t : Store.where(S.temps, "uid", me.i("uid"), "is_bbt", 1)) {
				if (t.l("ctime") >= from) {
					l.add(tw(t));
				}
			}
			sortByTime(l);
			return l;
		});
		m.put("Temperature/save_bbt", r -> {
			Row me = r.user();
			double[] vt = valueAndTime(r);
			if (vt[0] < 34 || vt[0] > 43) {
				throw fail("请输入正确的体温（34-43℃）");
			}
			long ts = (long) vt[1];
			if (ts > Util.now() + 300) {
				throw fail("不能记录未来的体温");
			}
			for (Row o : Store.where(S.temps, "uid", me.i("uid"))) {
				if (Util.dayOf(o.l("ctime")).equals(Util.dayOf(ts))) {
					o.set("is_bbt", 0);
				}
			}
			Row t = Row.of("tid", S.id(), "uid", me.i("uid"), "value", fmt(vt[0], 2), "ctime", ts, "is_bbt", 1);
			flags(t, r);
			S.temps.add(t);
			return ok("保存成功").set("tid", t.i("tid"));
		});
		m.put("Temperature/" + EDIT, r -> {
			Row me = r.user();
			double[] vt = valueAndTime(r);
			Row t = null;
			if (r.i("tid", 0) > 0) {
				t = Store.find(S.temps, "tid", r.i("tid", 0), "uid", me.i("uid"));
			} else if (vt[1] > 0) {
				t = latestOfDay(S.temps, me, Util.dayOf((long) vt[1]));
			}
			if (t == null) {
				throw fail("该日期没有体温记录");
			}
			if (vt[0] > 0) {
				if (vt[0] < 34 || vt[0] > 43) {
					throw fail("请输入正确的体温（34-43℃）");
				}
				t.set("value", fmt(vt[0], 2));
			}
			flags(t, r);
			return ok("修改成功").set("tid", t.i("tid"));
		});
		m.put("Temperature/bbt_detail_page", r -> days(r, S.temps, true));
		m.put("Temperature/get_tiwen_by_date", r -> dayList(r.user(), S.temps, r.s("ctime_stamp"), true));
		m.put("Temperature/bbt_detail_edit", r -> {
			Row me = r.user();
			LocalDate d = r.has("date") && !"0".equals(r.s("date")) ? Util.day(r.s("date")) : Util.today();
			if (d == null) {
				throw fail("日期格式错误");
			}
			Row t = latestOfDay(S.temps, me, d);
			return ok("ok").putAllAnd(t != null ? tw(t) : emptyDay(d, d.equals(Util.today())));
		});
	}

	// ---- records ----

	private static Object save(Req r, List<Row> list, String key, double min, double max, String msg) {
		Row me = r.user();
		double v = r.d(key, -1);
		if (v < min || v > max) {
			throw fail(msg);
		}
		Row rec = Row.of("tid", S.id(), "uid", me.i("uid"), "value", fmt(v, 1), "ctime", Util.now());
		list.add(rec);
		return ok("保存成功").set("tid", rec.i("tid"));
	}

	private static String fmt(double v, int digits) {
		String s = String.format("%." + digits + "f", v);
		return s.contains(".") ? s.replaceAll("0+$", "").replaceAll("\\.$", "") : s;
	}

	/** The value and time of a temperature: from bbt "36.5-1700000000" or from tiwen + ctime_stamp. */
	private static double[] valueAndTime(Req r) {
		double v = -1;
		long ts = -1;
		String bbt = r.s("bbt");
		if (bbt.length() > 0) {
			int dash = bbt.indexOf('-');
			try {
				v = Double.parseDouble(dash < 0 ? bbt : bbt.substring(0, dash));
			} catch (NumberFormatException e) {
				v = -1;
			}
			ts = dash < 0 ? -1 : Util.seconds(bbt.substring(dash + 1));
		}
		if (r.has("tiwen")) {
			v = r.d("tiwen", v);
		}
		if (r.has("ctime_stamp")) {
			ts = Util.seconds(r.s("ctime_stamp"));
		}
		return new double[] { v, ts > 0 ? ts : Util.now() };
	}

	private static void flags(Row t, Req r) {
		t.set("is_manual", r.i("is_manual", t.i("is_manual")));
		t.set("menses", r.i("menses", t.i("menses")));
		t.set("menses_end", r.i("menses_end", t.i("menses_end")));
		if (r.p.containsKey("unusual")) {
			t.set("unusual", r.s("unusual"));
		}
	}

	static Row latestOfDay(List<Row> list, Row u, LocalDate d) {
		Row best = null;
		for (Row t : Store.where(list, "uid", u.i("uid"))) {
			if (Util.dayOf(t.l("ctime")).equals(d) && (list != S.temps || t.i("is_bbt") == 1)
					&& (best == null || t.l("ctime") >= best.l("ctime"))) {
				best = t;
			}
		}
		return best;
	}

	static Row latestUpTo(List<Row> list, Row u, LocalDate d) {
		long end = Util.startOf(d.plusDays(1));
		Row best = null;
		for (Row t : Store.where(list, "uid", u.i("uid"))) {
			if (t.l("ctime") < end && (best == null || t.l("ctime") >= best.l("ctime"))) {
				best = t;
			}
		}
		return best;
	}

	private static void sortByTime(List<Row> l) {
		l.sort((a, b) -> Long.compare(a.l("ctime"), b.l("ctime")));
	}

	// ---- answers (TWmodle / Blutoothmodle rows) ----

	private static String tishi(double v) {
		return v <= 0 ? "" : v < 36.0 ? "体温偏低" : v < 36.7 ? "低温期" : v <= 37.5 ? "高温期" : "体温偏高，注意是否发热";
	}

	/** A temperature reading as TWmodle / Blutoothmodle read it. */
	static Row tw(Row t) {
		double v = t.d("value");
		return Row.of("tid", t.i("tid"), "tiwen", t.s("value"), "ctime", t.s("ctime"), "ctime_stamp", t.s("ctime"), "cdate",
				Util.ymd(Util.dayOf(t.l("ctime"))), "is_manual", t.i("is_manual"), "is_bbt", t.i("is_bbt"), "unusual",
				t.s("unusual"), "menses", t.i("menses"), "menses_end", t.i("menses_end"), "start", t.i("menses"), "end",
				t.i("menses_end"), "tishi", tishi(v), "tip", tishi(v), "action", EDIT, "field", "tiwen", "edit_field",
				EDIT_FIELDS, "load", 0);
	}

	/** A day without a temperature: tiwen "0", and the action that saves a new one. */
	private static Row emptyDay(LocalDate d, boolean today) {
		long ts = today ? Util.now() : Util.startOf(d) + 12 * 3600;
		return Row.of("tid", 0, "tiwen", "0", "ctime", String.valueOf(ts), "ctime_stamp", String.valueOf(ts), "cdate",
				Util.ymd(d), "is_manual", 1, "is_bbt", 0, "unusual", "", "menses", 0, "menses_end", 0, "start", 0, "end", 0,
				"tishi", "", "tip", "", "action", SAVE, "field", "tiwen", "edit_field", EDIT_FIELDS, "load", 0);
	}

	/** A weight or fetal heart value as a TWmodle row (value under "tiwen"). */
	private static Row value(List<Row> list, Row rec) {
		boolean fetal = list == S.fetals;
		Row prev = null;
		for (Row t : Store.where(list, "uid", rec.i("uid"))) {
			if (t.i("tid") < rec.i("tid") && (prev == null || t.i("tid") > prev.i("tid"))) {
				prev = t;
			}
		}
		double v = rec.d("value");
		String tip;
		if (fetal) {
			tip = v < 110 ? "胎心偏慢" : v > 160 ? "胎心偏快" : "胎心正常";
		} else if (prev == null) {
			tip = "首次记录";
		} else {
			double diff = v - prev.d("value");
			tip = Math.abs(diff) < 0.05 ? "与上次持平" : (diff > 0 ? "比上次增加" : "比上次减少") + fmt(Math.abs(diff), 1) + "kg";
		}
		return Row.of("tid", rec.i("tid"), "tiwen", rec.s("value"), "ctime", rec.s("ctime"), "ctime_stamp", rec.s("ctime"),
				"cdate", Util.ymd(Util.dayOf(rec.l("ctime"))), "tip", tip, "tishi", tip, "load", 0);
	}

	/**
	 * One page of days going back in time, newest first: from today when the key is "0" or empty,
	 * else from the day before the key's day (a yyyy-MM-dd day, or unix seconds). One row per day,
	 * value "0" on days without one; the oldest row has load=1 while older records exist. An empty
	 * array once the key is before the first record.
	 */
	private static Object days(Req r, List<Row> list, boolean temps) {
		Row me = r.user();
		String key = r.s("date");
		LocalDate end;
		boolean first = key.length() == 0 || "0".equals(key);
		if (first) {
			end = Util.today();
		} else {
			LocalDate k = Util.day(key);
			if (k == null) {
				throw fail("日期格式错误");
			}
			end = k.minusDays(1);
		}
		List<Row> mine = Store.where(list, "uid", me.i("uid"));
		long oldest = Long.MAX_VALUE;
		for (Row t : mine) {
			oldest = Math.min(oldest, t.l("ctime"));
		}
		List<Row> out = new ArrayList<Row>();
		if (!first && (oldest == Long.MAX_VALUE || Util.startOf(end.plusDays(1)) <= oldest)) {
			return out;
		}
		for (int i = 0; i < PAGE_DAYS; i++) {
			LocalDate d = end.minusDays(i);
			Row t = latestOfDay(list, me, d);
			Row row;
			if (temps) {
				row = t == null ? emptyDay(d, d.equals(Util.today())) : tw(t);
			} else if (t == null) {
				row = Row.of("tid", 0, "tiwen", "0", "ctime", String.valueOf(Util.startOf(d) + 12 * 3600), "ctime_stamp",
						String.valueOf(Util.startOf(d)), "cdate", Util.ymd(d), "tip", "", "load", 0);
			} else {
				row = value(list, t);
			}
			out.add(row);
		}
		if (oldest < Util.startOf(end.minusDays(PAGE_DAYS - 1))) {
			out.get(out.size() - 1).set("load", 1);
		}
		return out;
	}

	/** All values of the day containing the given time (unix seconds or a day), oldest first; ctime is the "HH:mm" the day charts plot. */
	private static Object dayList(Row me, List<Row> list, String when, boolean temps) {
		long ts = Util.seconds(when);
		if (ts < 0) {
			throw fail("日期格式错误");
		}
		LocalDate d = Util.dayOf(ts);
		List<Row> day = new ArrayList<Row>();
		for (Row t : Store.where(list, "uid", me.i("uid"))) {
			if (Util.dayOf(t.l("ctime")).equals(d)) {
				day.add(t);
			}
		}
		sortByTime(day);
		List<Row> out = new ArrayList<Row>();
		for (Row t : day) {
			out.add((temps ? tw(t) : value(list, t)).set("ctime", Util.hm(t.l("ctime"))));
		}
		return out;
	}
}
