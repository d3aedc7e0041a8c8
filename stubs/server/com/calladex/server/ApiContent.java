// Stand-in for the app's backend (api.php): mods Push (home data), Circle (posts, comments, likes),
// Hospital, Accusation (reports), Repository (wiki), Goods (shopping list), Area, Time (check-ups
// and medical records), Stage and Index; and the web pages index.php?app=w3g&... the app opens.
package com.calladex.server;

import static com.calladex.server.Req.fail;
import static com.calladex.server.Store.S;
import static com.calladex.server.Util.ok;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Maps "Mod/act" names to handlers that read request parameters through Req, look up and change
 * the in-memory lists held in Store.S (posts, comments, likes, favourites, notices, reports,
 * purchases, check-up records), and answer with Rows built from ok(...) or with paged lists,
 * throwing fail(message) when a lookup or input check fails. The home handlers build each day's
 * header through dayEntry and its tip sections through pushLists; both pick by the user's stage,
 * where "2" means pregnancy weeks, "3" means baby age and any other value means cycle days.
 * Favourites of wiki articles, posts and hospitals share S.collects and are told apart by target
 * 1, 2 and 3, which collection() also reads. post() and comment() shape stored rows for the list
 * and detail handlers and for page(). page() renders the HTML for a few mod/act pairs and returns
 * null for every other pair or for an id it cannot find.
 */
final class ApiContent {
	private static final String[] WEEKDAYS = { "星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日" };

	private ApiContent() {
	}

	static void routes(Map<String, StandInServer.H> m) {
		// ---- Push / Index / Stage: the home tab ----
		m.put("Push/getHomeData", ApiContent::home);
		m.put("Push/getData", r -> {
			Row u = r.user();
			LocalDate d = r.has("time_stamp") ? Util.dayOf(Util.seconds(r.s("time_stamp"))) : Util.today();
			List<Row> names = new ArrayList<Row>();
			for (Row p : pushLists(u, d)) {
				names.add(Row.of("type", p.s("type"), "name", p.s("name")));
			}
			return ok("ok").putAllAnd(dayEntry(u, d)).set("push", names);
		});
		m.put("Index/getData", r -> {
			Row u = r.user();
			List<Row> recent = new ArrayList<Row>();
			for (Row a : Store.where(S.articles, "stage", Store.stage(u))) {
				if (recent.size() < 3) {
					recent.add(Row.of("aid", a.i("aid"), "title", a.s("title"), "cover", a.s("cover")));
				}
			}
			return ok("ok").putAllAnd(dayEntry(u, Util.today())).set("taixin", dayEntry(u, Util.today()).s("fetal"))
					.set("recent_list", recent).set("recomment", recent).set("push", pushLists(u, Util.today()));
		});
		m.put("Index/get_new_count", r -> {
			Row u = r.user();
			List<Row> l = new ArrayList<Row>();
			l.add(Row.of("type", "digg", "num", Store.where(S.notices, "uid", u.i("uid"), "type", "digg", "read", 0).size()));
			l.add(Row.of("type", "comment", "num", Store.where(S.notices, "uid", u.i("uid"), "type", "reply", "read", 0).size()));
			l.add(Row.of("type", "friend", "num", Store.where(S.applies, "to_uid", u.i("uid"), "state", 0, "read", 0).size()));
			return l;
		});
		m.put("Stage/getStageData", r -> {
			Row u = r.user();
			List<Row> l = new ArrayList<Row>();
			for (Row a : Store.where(S.articles, "stage", Store.stage(u))) {
				l.add(Row.of("aid", a.i("aid"), "title", a.s("title"), "abstract", a.s("abstracts"), "cover", a.s("cover"),
						"cover_url", a.s("cover"), "target", "repository"));
			}
			return Util.slice(l, 1, 10);
		});

		// ---- Area ----
		m.put("Area/getProvince", r -> areas("0"));
		m.put("Area/getCityList", r -> {
			if (Store.find(S.areas, "area_id", r.s("area_id")) == null) {
				throw fail("地区不存在");
			}
			return ok("ok").set("data", areas(r.s("area_id")));
		});

		// ---- Circle ----
		m.put("Circle/getList", r -> {
			List<Row> rows = new ArrayList<Row>();
			for (Row c : S.circles) {
				rows.add(circle(c));
			}
			return Util.page(rows, r.page(), 20);
		});
		m.put("Circle/detail", r -> {
			Row c = Store.find(S.circles, "weiba_id", r.s("weiba_id"));
			if (c == null) {
				throw fail("圈子不存在");
			}
			Row me = r.userOrNull();
			List<Row> rows = new ArrayList<Row>();
			for (Row p : newest(Store.where(S.posts, "weiba_id", c.i("weiba_id"), "is_del", 0))) {
				rows.add(post(p, me));
			}
			Row a = Util.page(rows, r.page(), 20).set("weiba_info", circle(c)).set("weiba_top", new ArrayList<Row>());
			return a.set("weiba_post", a.get("data"));
		});
		m.put("Circle/getCommentList", r -> {
			Row p = livePost(r.s("post_id"));
			if (r.page() == 1) {
				p.set("read_count", p.i("read_count") + 1);
			}
			List<Row> rows = new ArrayList<Row>();
			for (Row c : Store.where(S.comments, "post_id", p.i("post_id"))) {
				rows.add(comment(c));
			}
			Row a = Util.page(rows, r.page(), 20);
			a.put("comments", a.remove("data"));
			a.putAll(post(p, r.userOrNull()));
			return a;
		});
		m.put("Circle/getPostDetail", r -> {
			Row p = livePost(r.s("post_id"));
			return ok("ok").putAllAnd(post(p, r.userOrNull()));
		});
		m.put("Circle/comment_post", ApiContent::commentPost);
		m.put("Circle/add_post_digg", r -> {
			Row me = r.user();
			Row p = livePost(r.s("post_id"));
			if (Store.find(S.diggs, "post_id", p.i("post_id"), "uid", me.i("uid")) != null) {
				throw fail("已经赞过了");
			}
			S.diggs.add(Row.of("post_id", p.i("post_id"), "uid", me.i("uid"), "ctime", Util.now()));
			int unread = notify(p.i("uid"), me, "digg", p, Util.snippet(p.s("content"), 40), p.s("title"));
			return ok("点赞成功").set("to_uid", p.s("uid")).set("unread", String.valueOf(unread));
		});
		m.put("Circle/add_post_favorite", r -> {
			Row me = r.user();
			Row p = livePost(r.s("post_id"));
			if (Store.find(S.collects, "uid", me.i("uid"), "target", 2, "tid", p.i("post_id")) != null) {
				throw fail("已经收藏过了");
			}
			S.collects.add(Row.of("id", S.id(), "uid", me.i("uid"), "target", 2, "tid", p.i("post_id"), "ctime", Util.now()));
			return ok("收藏成功");
		});
		m.put("Circle/del_post_favorite", r -> {
			Row me = r.user();
			if (Store.removeWhere(S.collects, "uid", me.i("uid"), "target", 2, "tid", r.s("post_id")) == 0) {
				throw fail("还没有收藏该帖子");
			}
			return ok("已取消收藏");
		});
		m.put("Circle/del_post", r -> {
			Row me = r.user();
			Row p = livePost(r.s("post_id"));
			if (p.i("uid") != me.i("uid")) {
				throw fail("只能删除自己的帖子");
			}
			p.set("is_del", 1);
			return ok("删除成功").set("post_id", p.i("post_id"));
		});
		m.put("Circle/del_comment", r -> {
			Row me = r.user();
			Row c = Store.find(S.comments, "reply_id", r.s("reply_id"));
			Row p = c == null ? null : Store.find(S.posts, "post_id", c.i("post_id"));
			if (c == null) {
				throw fail("评论不存在");
			}
			if (c.i("uid") != me.i("uid") && (p == null || p.i("uid") != me.i("uid"))) {
				throw fail("只能删除自己的评论");
			}
			S.comments.remove(c);
			return ok("删除成功");
		});
		m.put("Circle/search", r -> {
			String key = r.s("key").toLowerCase();
			Row me = r.userOrNull();
			List<Row> rows = new ArrayList<Row>();
			for (Row p : newest(Store.where(S.posts, "is_del", 0))) {
				if (key.length() > 0 && (p.s("title") + " " + p.s("content")).toLowerCase().contains(key)) {
					rows.add(post(p, me));
				}
			}
			return Util.page(rows, r.page(), 20);
		});
		m.put("Circle/add_post", r -> {
			Row me = r.user();
			Row c = Store.find(S.circles, "weiba_id", r.s("weiba_id"));
			if (c == null) {
				throw fail("圈子不存在");
			}
			if (!r.has("content")) {
				throw fail("请输入内容");
			}
			List<String> imgs = new ArrayList<String>();
			for (Req.Upload u : r.files) {
				imgs.add(S.saveFile(u, "post"));
			}
			Row p = addPost(c.i("weiba_id"), me.i("uid"), r.has("title") ? r.s("title") : Util.snippet(r.s("content"), 20),
					r.s("content"), imgs);
			return ok("发布成功").set("post_id", p.i("post_id"));
		});

		// ---- Hospital ----
		m.put("Hospital/neighbors", r -> Util.page(hospitals(r, null), r.page(), 20));
		m.put("Hospital/search", r -> Util.slice(hospitals(r, r.s("key")), r.page(), 20));
		m.put("Hospital/detail", r -> ok("ok").putAllAnd(hospital(hospitalById(r.s("id")), r.userOrNull(), 999, 999)));
		m.put("Hospital/collect", r -> {
			Row me = r.user();
			Row h = hospitalById(r.s("id"));
			if (Store.find(S.collects, "uid", me.i("uid"), "target", 3, "tid", h.i("id")) != null) {
				throw fail("已经收藏过了");
			}
			S.collects.add(Row.of("id", S.id(), "uid", me.i("uid"), "target", 3, "tid", h.i("id"), "ctime", Util.now()));
			return ok("收藏成功");
		});
		m.put("Hospital/uncollect", r -> {
			Row me = r.user();
			if (Store.removeWhere(S.collects, "uid", me.i("uid"), "target", 3, "tid", r.s("id")) == 0) {
				throw fail("还没有收藏该医院");
			}
			return ok("已取消收藏");
		});
		m.put("Hospital/setgood", r -> {
			Row me = r.user();
			Row h = hospitalById(r.s("id"));
			if (Store.find(S.hospitalDiggs, "uid", me.i("uid"), "hid", h.i("id")) != null) {
				throw fail("已经赞过了");
			}
			S.hospitalDiggs.add(Row.of("uid", me.i("uid"), "hid", h.i("id")));
			return ok("点赞成功");
		});

		// ---- Accusation ----
		m.put("Accusation/getTypeList", r -> S.reportTypes);
		m.put("Accusation/addtion", r -> {
			Row me = r.user();
			if (Store.find(S.reportTypes, "id", r.s("type")) == null) {
				throw fail("请选择举报类型");
			}
			int post = r.i("post_id", 0);
			int reply = r.i("reply_id", 0);
			int fid = r.i("fid", 0);
			if ((post > 0 && Store.find(S.posts, "post_id", post) == null)
					|| (reply > 0 && Store.find(S.comments, "reply_id", reply) == null)
					|| (fid > 0 && S.user(fid) == null) || post + reply + fid <= 0) {
				throw fail("举报对象不存在");
			}
			if (Store.find(S.reports, "uid", me.i("uid"), "post_id", post, "reply_id", reply, "fid", fid) != null) {
				throw fail("已举报");
			}
			S.reports.add(Row.of("id", S.id(), "uid", me.i("uid"), "post_id", post, "reply_id", reply, "fid", fid, "type",
					r.i("type", 0), "ctime", Util.now()));
			return ok("举报成功，我们会尽快处理");
		});

		// ---- Repository (wiki) ----
		m.put("Repository/getStatus", r -> {
			Row a = article(r.s("id"));
			Row me = r.userOrNull();
			int uid = me == null ? 0 : me.i("uid");
			a.set("count_views", a.i("count_views") + 1);
			int digg = Store.find(S.articleDiggs, "aid", a.i("aid"), "uid", uid) != null ? 1 : 0;
			return ok("ok").set("aid", a.i("aid")).set("title", a.s("title")).set("cover_url", a.s("cover"))
					.set("isdigg", digg).set("usefull", digg).set("useless", 0)
					.set("iscollect", Store.find(S.collects, "uid", uid, "target", 1, "tid", a.i("aid")) != null ? 1 : 0)
					.set("count_views", a.i("count_views"))
					.set("count_collect", Store.where(S.collects, "target", 1, "tid", a.i("aid")).size())
					.set("count_usefull", Store.where(S.articleDiggs, "aid", a.i("aid")).size()).set("count_useless", 0)
					.set("count_share", a.i("count_share"));
		});
		m.put("Repository/setgood", r -> {
			Row me = r.user();
			Row a = article(r.s("id"));
			if (Store.find(S.articleDiggs, "aid", a.i("aid"), "uid", me.i("uid")) != null) {
				throw fail("已经赞过了");
			}
			S.articleDiggs.add(Row.of("aid", a.i("aid"), "uid", me.i("uid")));
			return ok("感谢您的支持");
		});
		m.put("Repository/collect", r -> {
			Row me = r.user();
			Row a = article(r.s("id"));
			if (Store.find(S.collects, "uid", me.i("uid"), "target", 1, "tid", a.i("aid")) != null) {
				throw fail("已经收藏过了");
			}
			S.collects.add(Row.of("id", S.id(), "uid", me.i("uid"), "target", 1, "tid", a.i("aid"), "ctime", Util.now()));
			return ok("收藏成功");
		});
		m.put("Repository/uncollect", r -> {
			Row me = r.user();
			if (Store.removeWhere(S.collects, "uid", me.i("uid"), "target", 1, "tid", r.s("id")) == 0) {
				throw fail("还没有收藏该文章");
			}
			return ok("已取消收藏");
		});
		m.put("Repository/sort", r -> {
			Row me = r.userOrNull();
			String flag = r.has("flag") ? r.s("flag") : me == null ? "0" : Store.stage(me);
			List<Row> l = new ArrayList<Row>();
			for (Row c : Store.where(S.categories, "stage", flag)) {
				l.add(c.pick("lid", "name", "icon_small", "icon_normal", "icon_large").set("current_flag", flag));
			}
			return ok("ok").set("current_flag", flag).set("data", l);
		});
		m.put("Repository/getArticle", r -> {
			List<Row> rows = new ArrayList<Row>();
			if (r.has("lid")) {
				if (Store.find(S.categories, "lid", r.s("lid")) == null) {
					throw fail("分类不存在");
				}
				for (Row a : Store.where(S.articles, "lid", r.s("lid"))) {
					rows.add(a.pick("aid", "lid", "title", "abstracts", "cover"));
				}
			} else {
				for (Row c : Store.where(S.collects, "uid", r.uid(), "target", 1)) {
					Row a = Store.find(S.articles, "aid", c.i("tid"));
					if (a != null) {
						rows.add(a.pick("aid", "lid", "title", "abstracts", "cover"));
					}
				}
			}
			return Util.page(rows, r.page(), 20);
		});
		m.put("Repository/search", r -> {
			if (!r.has("key")) {
				throw fail("请输入关键字");
			}
			String key = r.s("key").toLowerCase();
			List<Row> rows = new ArrayList<Row>();
			for (Row a : S.articles) {
				if ((a.s("title") + " " + a.s("abstracts") + " " + a.s("content")).toLowerCase().contains(key)) {
					rows.add(a.pick("aid", "lid", "title", "abstracts", "cover"));
				}
			}
			return Util.page(rows, r.page(), 20);
		});

		// ---- Goods (shopping list) ----
		m.put("Goods/getList", r -> {
			Row me = r.userOrNull();
			String flag = r.has("flag") ? r.s("flag") : me == null ? "0" : Store.stage(me);
			List<Row> l = new ArrayList<Row>();
			for (Row g : Store.where(S.goods, "stage", flag)) {
				boolean bought = me != null && Store.find(S.buys, "uid", me.i("uid"), "gid", g.i("gid")) != null;
				l.add(g.pick("gid", "name", "ismust", "intro").set("isbuy", bought ? "1" : "0"));
			}
			return ok("ok").set("flag", flag).set("list", l);
		});
		m.put("Goods/setbuy", r -> {
			Row me = r.user();
			Row g = Store.find(S.goods, "gid", r.s("id"));
			if (g == null) {
				throw fail("物品不存在");
			}
			if (Store.find(S.buys, "uid", me.i("uid"), "gid", g.i("gid")) == null) {
				S.buys.add(Row.of("uid", me.i("uid"), "gid", g.i("gid")));
			}
			return ok("已标记为已购买");
		});
		m.put("Goods/unsetbuy", r -> {
			Row me = r.user();
			if (Store.removeWhere(S.buys, "uid", me.i("uid"), "gid", r.s("id")) == 0) {
				throw fail("该物品未标记购买");
			}
			return ok("已取消购买标记");
		});

		// ---- Time (check-up timeline, medical records) ----
		m.put("Time/getNewList", ApiContent::timeList);
		m.put("Time/setfinished", r -> {
			Row me = r.user();
			Row rec;
			if (r.i("tid", 0) > 0) {
				rec = Store.find(S.records, "id", r.i("tid", 0), "uid", me.i("uid"));
				if (rec == null) {
					throw fail("记录不存在");
				}
			} else {
				Row item = Store.find(S.timeItems, "time_id", r.i("time_id", -1));
				if (item == null) {
					throw fail("检查项目不存在");
				}
				rec = Store.find(S.records, "uid", me.i("uid"), "time_id", item.i("time_id"));
				if (rec == null) {
					rec = Row.of("id", S.id(), "uid", me.i("uid"), "time_id", item.i("time_id"), "flag", item.s("stage"),
							"task", item.s("task"), "pics", new ArrayList<Row>());
					S.records.add(rec);
				}
			}
			saveRecord(rec, r);
			return ok("保存成功").set("tid", rec.i("id"));
		});
		m.put("Time/addfinished", r -> {
			Row me = r.user();
			if (!r.has("task")) {
				throw fail("请输入检查项目");
			}
			String flag = r.s("flag");
			if (!"0".equals(flag) && !"2".equals(flag) && !"3".equals(flag)) {
				flag = Store.stage(me);
			}
			Row rec = Row.of("id", S.id(), "uid", me.i("uid"), "time_id", 0, "flag", flag, "task", r.s("task"), "pics",
					new ArrayList<Row>());
			saveRecord(rec, r);
			S.records.add(rec);
			return ok("保存成功").set("tid", rec.i("id"));
		});
	}

	// ---- home ----

	private static Object home(Req r) {
		Row u = r.user();
		long ts = r.has("time_stamp") ? Util.seconds(r.s("time_stamp")) : -1;
		LocalDate d = ts > 0 ? Util.dayOf(ts) : Util.today();
		List<Row> base = new ArrayList<Row>();
		if ("2".equals(Store.stage(u))) {
			base.add(dayEntry(u, d));
		} else {
			base.add(dayEntry(u, d.minusDays(1)));
			base.add(dayEntry(u, d));
			base.add(dayEntry(u, d.plusDays(1)));
		}
		List<Row> ads = new ArrayList<Row>();
		for (Row t : Store.where(S.tips, "stage", Store.stage(u), "section", "ad")) {
			ads.add(t.pick("cover", "target", "aid", "tid", "title", "abstracts", "url"));
		}
		return ok("ok").set("base", base).set("push", pushLists(u, d)).set("ad_push", ads);
	}

	/** One day of the home header (HomeUserInfo and the stage beans read from it). */
	static Row dayEntry(Row u, LocalDate d) {
		String f = Store.stage(u);
		long dayStart = Util.startOf(d);
		Row temp = ApiHealth.latestOfDay(S.temps, u, d);
		Row weight = ApiHealth.latestUpTo(S.weights, u, d);
		Row fetal = ApiHealth.latestUpTo(S.fetals, u, d);
		Row e = Row.of("stage_flag", f, "sid", Util.ymd(d).replace("-", ""), "date_normal", Util.ymd(d),
				"week", WEEKDAYS[d.getDayOfWeek().getValue() - 1], "is_adver", "0", "ctime",
				temp == null ? "" : Util.hm(temp.l("ctime")), "have_data", temp == null ? "0" : "1", "tiwen",
				temp == null ? "" : temp.s("value"), "fetal", fetal == null ? "" : fetal.s("value"), "weight",
				weight == null ? "" : weight.s("value"), "height", u.s("user_height"), "time_stamp", dayStart);
		List<Row> arts = Store.where(S.articles, "stage", f);
		int n;
		if ("2".equals(f)) {
			int days = Store.pregnantDays(u, d);
			int weeks = days / 7;
			n = weeks;
			LocalDate exp = Util.day(u.s("expected_date"));
			double[] baby = fetus(weeks);
			// PregnancyTopView shows "--" (and the add button, today) for a value not recorded yet.
			e.set("fetal", fetal == null ? "--" : fetal.s("value")).set("tiwen", temp == null ? "--" : temp.s("value"));
			e.set("dataType", "孕周").set("weeks", String.valueOf(weeks)).set("day", String.valueOf(days % 7 + 1))
					.set("stage_name", "孕" + weeks + "周+" + days % 7 + "天").set("date", "孕" + weeks + "周" + days % 7 + "天")
					.set("is_first_day", days % 7 == 0 ? "1" : "0")
					.set("expected", String.valueOf(exp == null ? 0 : Math.max(0, exp.toEpochDay() - d.toEpochDay())))
					.set("distance", String.valueOf(exp == null ? 0 : Math.max(0, exp.toEpochDay() - d.toEpochDay())))
					.set("babyheight", String.valueOf((int) baby[0])).set("babyweight", String.valueOf((int) baby[1]))
					.set("title", "孕" + weeks + "周：" + WEEK_TIPS[Math.min(WEEK_TIPS.length - 1, weeks / 4)])
					.set("tip", "宝宝现在约" + (int) baby[0] + "毫米长、" + (int) baby[1] + "克重。" + WEEK_TIPS[Math.min(WEEK_TIPS.length - 1, weeks / 4)])
					.set("slogan", new String[] { "距离和宝宝见面还有" + e.s("expected") + "天", "今天也要好好照顾自己哦" });
		} else if ("3".equals(f)) {
			int days = Store.babyDays(u, d);
			int months = days / 30;
			n = months;
			double w = 3.3 + Math.min(months, 6) * 0.7 + Math.max(0, months - 6) * 0.35;
			double h = 50 + Math.min(months, 6) * 2.6 + Math.max(0, months - 6) * 1.3;
			e.set("dataType", "天").set("weeks", String.valueOf(days / 7)).set("day", String.valueOf(days % 7 + 1))
					.set("stage_name", months == 0 ? "宝宝" + (days + 1) + "天" : "宝宝" + months + "个月" + days % 30 + "天")
					.set("date", "宝宝第" + (days + 1) + "天").set("is_first_day", days == 0 ? "1" : "0")
					.set("babyweight", String.format("%.1f", w)).set("babyheight", String.format("%.1f", h))
					.set("title", AFTER_TIPS[Math.min(AFTER_TIPS.length - 1, months / 2)])
					.set("tip", "产后第" + (days + 1) + "天，" + AFTER_TIPS[Math.min(AFTER_TIPS.length - 1, months / 2)])
					.set("expected", "0").set("distance", "0")
					.set("slogan", new String[] { "宝宝已经" + (days + 1) + "天啦", "记得按时带宝宝体检" });
		} else {
			int dist = Store.periodDistance(u, d);
			int cycle = u.i("period_cycle") == 0 ? 28 : u.i("period_cycle");
			int cycleDay = cycle - dist + 1;
			int ovulation = dist - 14 >= 0 ? dist - 14 : dist - 14 + cycle;
			String phase = cycleDay <= 5 ? "月经期" : Math.abs(cycleDay - (cycle - 14)) <= 3 ? "排卵期，易孕" : "安全期";
			n = cycleDay;
			e.set("dataType", "天").set("weeks", "0").set("day", String.valueOf(cycleDay))
					.set("stage_name", "备孕第" + cycleDay + "天").set("date", "周期第" + cycleDay + "天")
					.set("is_first_day", cycleDay == 1 ? "1" : "0").set("distance", String.valueOf(ovulation))
					.set("title", "今天是" + phase).set("tip", "今天是月经周期第" + cycleDay + "天（" + phase + "），坚持每天早晨测量基础体温。")
					.set("expected", "0").set("babyweight", "0").set("babyheight", "0")
					.set("slogan", new String[] { "距排卵期还有" + ovulation + "天", "放松心情，科学备孕" });
		}
		if (!arts.isEmpty()) {
			e.set("aid", arts.get(Math.floorMod(n, arts.size())).s("aid"));
		}
		return e;
	}

	private static final String[] WEEK_TIPS = { "胚胎正在着床，注意休息", "开始补充叶酸，避免剧烈运动", "早孕反应明显，少食多餐", "可以预约NT检查了",
		"胎动即将出现，保持好心情", "注意控制体重增长", "宝宝开始长肌肉，多补钙", "做好糖耐量检查", "开始数胎动", "准备待产包", "随时准备迎接宝宝" };
	private static final String[] AFTER_TIPS = { "坐月子要注意保暖", "坚持母乳喂养", "开始产后恢复运动", "宝宝可以添加辅食了", "宝宝开始学爬", "宝宝快要学走路了",
		"多和宝宝说话" };

	/** Length (mm) and weight (g) of the fetus at a week, interpolated from a small table. */
	private static double[] fetus(int week) {
		int[] w = { 8, 12, 16, 20, 24, 28, 32, 36, 40 };
		int[] mm = { 16, 54, 116, 166, 300, 375, 424, 474, 512 };
		int[] g = { 1, 14, 100, 300, 600, 1000, 1700, 2600, 3400 };
		if (week <= w[0]) {
			return new double[] { week < 5 ? 0 : mm[0], week < 5 ? 0 : g[0] };
		}
		for (int i = 1; i < w.length; i++) {
			if (week <= w[i]) {
				double t = (week - w[i - 1]) / (double) (w[i] - w[i - 1]);
				return new double[] { mm[i - 1] + t * (mm[i] - mm[i - 1]), g[i - 1] + t * (g[i] - g[i - 1]) };
			}
		}
		return new double[] { mm[mm.length - 1], g[g.length - 1] };
	}

	/** The tip sections of the home tab for the user's stage, rotating with the day. */
	static List<Row> pushLists(Row u, LocalDate d) {
		String f = Store.stage(u);
		List<Row> out = new ArrayList<Row>();
		List<String> names = new ArrayList<String>();
		for (Row t : Store.where(S.tips, "stage", f)) {
			if (!"ad".equals(t.s("section")) && !names.contains(t.s("section"))) {
				names.add(t.s("section"));
			}
		}
		for (int i = 0; i < names.size(); i++) {
			List<Row> all = Store.where(S.tips, "stage", f, "section", names.get(i));
			List<Row> list = new ArrayList<Row>();
			for (int k = 0; k < Math.min(3, all.size()); k++) {
				Row t = all.get((int) Math.floorMod(d.toEpochDay() + k, (long) all.size()));
				list.add(t.pick("aid", "tid", "title", "abstracts", "tag", "items"));
			}
			out.add(Row.of("type", String.valueOf(i + 1), "name", names.get(i), "list", list));
		}
		return out;
	}

	// ---- areas ----

	private static List<Row> areas(String pid) {
		List<Row> l = new ArrayList<Row>();
		for (Row a : Store.where(S.areas, "pid", pid)) {
			l.add(a.pick("area_id", "title"));
		}
		return l;
	}

	// ---- circles and posts ----

	static List<Row> newest(List<Row> l) {
		Collections.sort(l, Comparator.comparing((Row x) -> -x.l("ctime")).thenComparing(x -> -x.l("post_id")));
		return l;
	}

	private static Row circle(Row c) {
		List<Row> ps = newest(Store.where(S.posts, "weiba_id", c.i("weiba_id"), "is_del", 0));
		List<Integer> people = new ArrayList<Integer>();
		for (Row p : ps) {
			if (!people.contains(p.i("uid"))) {
				people.add(p.i("uid"));
			}
			for (Row cm : Store.where(S.comments, "post_id", p.i("post_id"))) {
				if (!people.contains(cm.i("uid"))) {
					people.add(cm.i("uid"));
				}
			}
		}
		return c.pick("weiba_id", "weiba_name", "intro", "cover", "logo").set("thread_count", ps.size())
				.set("partake_count", people.size()).set("content", ps.isEmpty() ? c.s("intro") : ps.get(0).s("title"))
				.set("post_time", ps.isEmpty() ? "" : Util.ymdhm(ps.get(0).l("ctime")));
	}

	static Row addPost(int weibaId, int uid, String title, String content, List<String> imgs) {
		Row p = Row.of("post_id", S.id(), "weiba_id", weibaId, "uid", uid, "title", title, "content", content, "img", imgs,
				"ctime", Util.now(), "read_count", 0, "is_del", 0);
		S.posts.add(p);
		return p;
	}

	private static Row livePost(String id) {
		Row p = Store.find(S.posts, "post_id", id);
		if (p == null || p.i("is_del") == 1) {
			throw fail("帖子不存在或已删除");
		}
		return p;
	}

	/** A post as TZModle reads it; the author is under "userInfo", flags "digg"/"fav" are 1/0. */
	static Row post(Row p, Row me) {
		Row author = S.user(p.i("uid"));
		Row c = Store.find(S.circles, "weiba_id", p.i("weiba_id"));
		int uid = me == null ? 0 : me.i("uid");
		String a = author == null ? "" : author.s("avatar");
		return Row.of("post_id", p.i("post_id"), "weiba_id", p.i("weiba_id"), "weiba_name", c == null ? "" : c.s("weiba_name"),
				"title", p.s("title"), "content", p.s("content"), "post_time", Util.ymdhm(p.l("ctime")), "ctime", p.l("ctime"),
				"topic", c == null ? "" : c.s("weiba_name"), "img", p.get("img"),
				"digg", Store.find(S.diggs, "post_id", p.i("post_id"), "uid", uid) != null ? 1 : 0,
				"fav", Store.find(S.collects, "uid", uid, "target", 2, "tid", p.i("post_id")) != null ? 1 : 0,
				"digg_count", Store.where(S.diggs, "post_id", p.i("post_id")).size(),
				"reply_count", Store.where(S.comments, "post_id", p.i("post_id")).size(), "read_count", p.i("read_count"),
				"post_uid", p.i("uid"), "from", c == null ? "" : "来自" + c.s("weiba_name"),
				"userInfo", Row.of("uid", p.s("uid"), "uname", author == null ? "" : author.s("uname"), "avatar_big", a,
						"avatar_middle", a, "avatar_small", a, "cellphone", author == null ? "" : author.s("cellphone")));
	}

	private static Row comment(Row c) {
		Row u = S.user(c.i("uid"));
		Row to = c.i("to_uid") > 0 ? S.user(c.i("to_uid")) : null;
		return Row.of("reply_id", c.i("reply_id"), "post_id", c.i("post_id"), "uid", c.i("uid"), "ctime",
				Util.ymdhm(c.l("ctime")), "content", c.s("content"), "to_uid", c.i("to_uid"), "post_user",
				u == null ? "" : u.s("uname"), "avatar", u == null ? "" : u.s("avatar"), "to_user",
				to == null ? "" : to.s("uname"));
	}

	static Row postsOf(Row u, Row me, int page) {
		List<Row> rows = new ArrayList<Row>();
		for (Row p : newest(Store.where(S.posts, "uid", u.i("uid"), "is_del", 0))) {
			rows.add(post(p, me));
		}
		return Util.page(rows, page, 20);
	}

	/** Stores a like/comment notice for the receiver; answers the receiver's unread count of that type. */
	private static int notify(int to, Row from, String type, Row post, String content, String myreply) {
		if (to != from.i("uid")) {
			S.notices.add(Row.of("id", S.id(), "uid", to, "from_uid", from.i("uid"), "type", type, "post_id",
					post.i("post_id"), "content", content, "myreply", myreply, "read", 0, "ctime", Util.now()));
		}
		return Store.where(S.notices, "uid", to, "type", type, "read", 0).size();
	}

	private static Object commentPost(Req r) {
		Row me = r.user();
		Row p = livePost(r.s("post_id"));
		if (!r.has("content")) {
			throw fail("请输入评论内容");
		}
		Row author = S.user(p.i("uid"));
		if (Store.find(S.blacklist, "uid", p.i("uid"), "black_uid", me.i("uid")) != null) {
			throw fail("对方已将你加入黑名单，无法评论");
		}
		if (author != null && author.i("uid") != me.i("uid") && author.i("privacy_reply") == 0) {
			throw fail("对方设置了不允许评论");
		}
		int toUid = r.i("to_uid", 0);
		Row toComment = r.i("to_comment_id", 0) > 0 ? Store.find(S.comments, "reply_id", r.i("to_comment_id", 0)) : null;
		if (toComment != null && toUid <= 0) {
			toUid = toComment.i("uid");
		}
		Row c = Row.of("reply_id", S.id(), "post_id", p.i("post_id"), "uid", me.i("uid"), "content", r.s("content"),
				"to_uid", toUid > 0 ? toUid : 0, "to_comment_id", toComment == null ? 0 : toComment.i("reply_id"), "ctime",
				Util.now());
		S.comments.add(c);
		int target = toUid > 0 ? toUid : p.i("uid");
		int unread = notify(target, me, "reply", p, r.s("content"),
				toComment != null ? toComment.s("content") : p.s("title"));
		if (target != p.i("uid")) {
			notify(p.i("uid"), me, "reply", p, r.s("content"), p.s("title"));
		}
		return ok("评论成功").set("reply_id", c.i("reply_id")).set("post_id", p.i("post_id"))
				.set("to_uid", String.valueOf(target)).set("unread", String.valueOf(unread));
	}

	/** One row of Member/mycollect (MyCollectModle): target 1 wiki, 2 post, 3 hospital. */
	static Row collection(Row c) {
		Row out = Row.of("id", c.i("id"), "target", c.i("target"), "tid", c.i("tid"), "pid", 0, "title", "", "abstracts", "",
				"avatar", "", "uname", "", "from", "", "img", new ArrayList<String>(), "is_del", 0, "mtime", c.s("ctime"));
		if (c.i("target") == 1) {
			Row a = Store.find(S.articles, "aid", c.i("tid"));
			Row cat = a == null ? null : Store.find(S.categories, "lid", a.i("lid"));
			if (a == null) {
				return out.set("is_del", 1);
			}
			List<String> img = new ArrayList<String>();
			img.add(a.s("cover"));
			return out.set("pid", a.i("lid")).set("title", a.s("title")).set("abstracts", a.s("abstracts"))
					.set("from", cat == null ? "知识库" : cat.s("name")).set("img", img);
		}
		if (c.i("target") == 2) {
			Row p = Store.find(S.posts, "post_id", c.i("tid"));
			if (p == null) {
				return out.set("is_del", 1);
			}
			Row post = post(p, null);
			Row ui = (Row) post.get("userInfo");
			return out.set("pid", p.i("post_id")).set("title", p.s("title")).set("abstracts", Util.snippet(p.s("content"), 60))
					.set("avatar", ui.s("avatar_big")).set("uname", ui.s("uname")).set("from", post.s("from"))
					.set("img", p.get("img")).set("is_del", p.i("is_del"));
		}
		Row h = Store.find(S.hospitals, "id", c.i("tid"));
		if (h == null) {
			return out.set("is_del", 1);
		}
		return out.set("title", h.s("name")).set("abstracts", h.s("address")).set("from", h.s("level"));
	}

	// ---- hospitals ----

	private static Row hospitalById(String id) {
		Row h = Store.find(S.hospitals, "id", id);
		if (h == null) {
			throw fail("医院不存在");
		}
		return h;
	}

	private static List<Row> hospitals(Req r, String key) {
		double lat = r.d("lat", 999);
		double lng = r.d("lng", 999);
		if (Math.abs(lat) > 90 && Math.abs(lng) <= 90) {
			double t = lat;
			lat = lng;
			lng = t;
		}
		Row me = r.userOrNull();
		List<Row> rows = new ArrayList<Row>();
		for (Row h : S.hospitals) {
			if (key == null || (h.s("name") + h.s("address") + h.s("level")).toLowerCase().contains(key.toLowerCase())) {
				rows.add(hospital(h, me, lat, lng));
			}
		}
		if (Math.abs(lat) <= 90 && Math.abs(lng) <= 180) {
			Collections.sort(rows, Comparator.comparing((Row x) -> x.d("km")));
		}
		return rows;
	}

	private static Row hospital(Row h, Row me, double lat, double lng) {
		int uid = me == null ? 0 : me.i("uid");
		Row out = h.pick("id", "name", "level", "tel", "address", "intro", "lat", "lng")
				.set("diggCount", Store.where(S.hospitalDiggs, "hid", h.i("id")).size())
				.set("collectCount", Store.where(S.collects, "target", 3, "tid", h.i("id")).size())
				.set("hasDigg", Store.find(S.hospitalDiggs, "hid", h.i("id"), "uid", uid) != null ? 1 : 0)
				.set("hasCollect", Store.find(S.collects, "uid", uid, "target", 3, "tid", h.i("id")) != null ? 1 : 0);
		if (Math.abs(lat) <= 90 && Math.abs(lng) <= 180) {
			double km = Util.km(lat, lng, h.d("lat"), h.d("lng"));
			out.set("km", km).set("distance", Util.distanceText(km));
		}
		return out;
	}

	// ---- wiki ----

	private static Row article(String id) {
		Row a = Store.find(S.articles, "aid", id);
		if (a == null) {
			throw fail("文章不存在");
		}
		return a;
	}

	// ---- time line ----

	private static Object timeList(Req r) {
		Row me = r.user();
		String flag = r.has("flag") ? r.s("flag") : Store.stage(me);
		List<Row> list = new ArrayList<Row>();
		Row next = null;
		for (Row item : Store.where(S.timeItems, "stage", flag)) {
			Row rec = Store.find(S.records, "uid", me.i("uid"), "time_id", item.i("time_id"));
			Row row = timeRow(me, item, rec, flag);
			if (rec == null && next == null) {
				next = row;
			}
			list.add(row);
		}
		for (Row rec : Store.where(S.records, "uid", me.i("uid"), "time_id", 0, "flag", flag)) {
			list.add(timeRow(me, null, rec, flag));
		}
		if (next == null && !list.isEmpty()) {
			next = list.get(list.size() - 1);
		}
		Row a = ok("ok").set("timelist", list);
		if (next != null) {
			a.set("task", next.s("task")).set("type", next.s("type")).set("week", next.s("week"));
		}
		return a;
	}

	/** isfinished: 2 done (a record exists), 1 due (the stage has reached the item's week), 0 not yet. */
	private static Row timeRow(Row me, Row item, Row rec, String flag) {
		int f = Integer.parseInt(flag);
		int cur = Integer.parseInt(Store.stage(me));
		int week = f == 2 ? Store.pregnantDays(me, Util.today()) / 7 : f == 3 ? Store.babyDays(me, Util.today()) / 7 : 0;
		int state = rec != null ? 2 : f < cur || f == cur && week >= item.i("due_week") ? 1 : 0;
		Row row = Row.of("time_id", item == null ? 0 : item.i("time_id"), "tid", rec == null ? 0 : rec.i("id"), "task",
				rec != null ? rec.s("task") : item.s("task"), "name", item == null ? rec.s("date") : item.s("name"),
				"week", item == null ? "" : item.s("week"), "type", item == null ? "自定义" : item.s("type"), "date",
				rec == null ? "" : rec.s("date"), "url", Store.HOST + "/index.php?app=w3g&mod=Time&act=detailForApp&time_id="
						+ (item == null ? 0 : item.i("time_id")) + "&tid=" + (rec == null ? 0 : rec.i("id")),
				"mark", rec == null ? "" : rec.s("mark"), "isfinished", state, "finishdate",
				rec == null ? "" : rec.s("date") + " 已检查", "stage_flag", f, "flag", f, "sid",
				item == null ? 0 : item.i("sid"), "startsid", item == null ? 0 : item.i("sid"), "year",
				rec == null ? 0 : Util.day(rec.s("date")).getYear(), "pic_url", rec == null ? new ArrayList<Row>() : rec.get("pics"));
		return row;
	}

	@SuppressWarnings("unchecked")
	private static void saveRecord(Row rec, Req r) {
		LocalDate d = Util.day(r.s("date"));
		if (d != null && d.isAfter(Util.today())) {
			throw fail("检查日期不能晚于今天");
		}
		rec.set("date", Util.ymd(d == null ? Util.today() : d)).set("mark", r.s("mark"));
		if (r.has("task")) {
			rec.set("task", r.s("task"));
		}
		List<Row> pics = (List<Row>) rec.get("pics");
		for (String id : r.s("del_pics").split("[,\\s]+")) {
			if (id.length() > 0) {
				Store.removeWhere(pics, "id", id);
			}
		}
		for (Req.Upload u : r.files) {
			pics.add(Row.of("id", S.id(), "url", S.saveFile(u, "record")));
		}
	}

	// ---- web pages (index.php?app=w3g&mod=..&act=..) ----

	static String page(Req r) {
		String key = r.mod + "/" + r.act;
		StringBuilder b = new StringBuilder();
		String title;
		if ("Repository/detailForApp".equals(key)) {
			Row a = Store.find(S.articles, "aid", r.s("aid"));
			if (a == null) {
				return null;
			}
			Row c = Store.find(S.categories, "lid", a.i("lid"));
			title = a.s("title");
			b.append("<h1>").append(Util.html(a.s("title"))).append("</h1><p class=\"from\">")
					.append(Util.html(c == null ? "" : c.s("name"))).append("</p>").append("<img src=\"")
					.append(a.s("cover")).append("\"/>").append(a.s("content"));
		} else if ("Hospital/detailForApp".equals(key)) {
			Row h = Store.find(S.hospitals, "id", r.s("id"));
			if (h == null) {
				return null;
			}
			title = h.s("name");
			b.append("<h1>").append(Util.html(h.s("name"))).append("</h1><p>").append(Util.html(h.s("level")))
					.append("</p><p>地址：").append(Util.html(h.s("address"))).append("</p><p>电话：")
					.append(Util.html(h.s("tel"))).append("</p>").append(h.s("intro"));
		} else if ("Circle/postDetail".equals(key)) {
			Row p = Store.find(S.posts, "post_id", r.s("post_id"));
			if (p == null || p.i("is_del") == 1) {
				return null;
			}
			Row post = post(p, null);
			Row sharer = S.user(r.i("share", 0));
			title = p.s("title");
			b.append("<h1>").append(Util.html(p.s("title"))).append("</h1><p>")
					.append(Util.html(((Row) post.get("userInfo")).s("uname"))).append(" · ").append(post.s("post_time"))
					.append(" · ").append(Util.html(post.s("from"))).append("</p><p>").append(Util.html(p.s("content")))
					.append("</p>");
			for (Object img : (List<?>) p.get("img")) {
				b.append("<img src=\"").append(img).append("\"/>");
			}
			b.append("<h2>评论（").append(post.s("reply_count")).append("）</h2>");
			for (Row c : Store.where(S.comments, "post_id", p.i("post_id"))) {
				Row cm = comment(c);
				b.append("<p><b>").append(Util.html(cm.s("post_user"))).append("</b>：").append(Util.html(cm.s("content")))
						.append("</p>");
			}
			if (sharer != null) {
				b.append("<p class=\"share\">").append(Util.html(sharer.s("uname"))).append(" 分享</p>");
			}
		} else if ("Time/detailForApp".equals(key) || "Time/detail".equals(key)) {
			Row item = Store.find(S.timeItems, "time_id", r.s("time_id"));
			Row rec = Store.find(S.records, "id", r.s("tid"));
			if (item == null && rec == null) {
				return null;
			}
			title = rec != null ? rec.s("task") : item.s("task");
			b.append("<h1>").append(Util.html(title)).append("</h1>");
			if (item != null) {
				b.append("<p>").append(Util.html(item.s("name"))).append("</p><p>").append(Util.html(item.s("intro")))
						.append("</p>");
			}
			if (rec != null) {
				b.append("<p>检查日期：").append(rec.s("date")).append("</p><p>").append(Util.html(rec.s("mark"))).append("</p>");
			}
		} else if ("Question/privacyForApp".equals(key)) {
			title = "隐私申明";
			b.append("<h1>隐私申明</h1><p>您向医生提问的内容和图片只有接诊医生可以看到。</p>")
					.append("<p>姓名、个人资料、电子病历和病史是否向医生显示，由您在提问设置中选择，可随时修改。</p>")
					.append("<p>我们不会向第三方提供您的咨询记录。</p>");
		} else {
			return null;
		}
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"/><meta name=\"viewport\" "
				+ "content=\"width=device-width\"/><title>" + Util.html(title) + "</title></head><body>" + b
				+ "</body></html>";
	}
}
