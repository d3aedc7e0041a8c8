// Stand-in for the app's backend (api.php): mods Question and Doctor (ask a doctor, the chat with
// the stand-in's seeded doctors, who answer each message by themselves) and Message (uploads).
package com.calladex.server;

import static com.calladex.server.Req.fail;
import static com.calladex.server.Store.S;
import static com.calladex.server.Util.ok;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

final class ApiDoctor {
	/** How long the stand-in's doctor takes to answer. */
	static final long REPLY_DELAY_MS = 300;
	/** An open question closes by itself this long (seconds) after it was asked. */
	static final long AUTO_CLOSE_S = 48 * 3600;
	private static ScheduledExecutorService timer;

	private static final String[][] ADVICE = {
		{ "发烧|发热|体温", "体温超过37.5℃时请多喝温水、注意休息，持续发热或超过38.5℃请及时就医，不要自行服用退烧药。" },
		{ "胎动|胎心", "孕28周后每天早中晚各数一小时胎动，12小时少于20次或胎心持续超出110-160次/分请尽快就医。" },
		{ "出血|见红|流血", "孕期出血需要重视，请尽快到医院检查，期间卧床休息、避免劳累。" },
		{ "孕吐|恶心|呕吐", "早孕反应多在孕12周后缓解，可以少食多餐、吃些清淡食物，呕吐严重无法进食时请就医补液。" },
		{ "体重|胖|瘦", "孕期体重增长一般以11-16kg为宜，建议均衡饮食、适量运动，每周称一次体重。" },
		{ "痛|疼", "请留意疼痛的部位、频率和持续时间，规律性腹痛或剧烈疼痛请立即就医。" },
		{ "吃|饮食|营养|补", "饮食注意荤素搭配，多吃新鲜蔬果和优质蛋白，按医嘱补充叶酸、钙和铁。" },
		{ "睡|失眠", "建议左侧卧位休息，睡前少喝水、放松心情，必要时咨询医生，不要自行用药。" },
		{ "宝宝|奶|喂养", "宝宝按需喂养即可，注意观察精神、吃奶和大小便情况，按时进行儿保体检。" },
		{ "月经|排卵|备孕", "建议坚持测量基础体温，了解排卵期，备孕前三个月开始补充叶酸。" } };

	private ApiDoctor() {
	}

	static void routes(Map<String, StandInServer.H> m) {
		m.put("Question/getTypeList", r -> {
			List<Row> l = new ArrayList<Row>();
			for (Row d : S.departments) {
				l.add(d.pick("lid", "name").set("id", d.i("lid")));
			}
			return l;
		});
		m.put("Question/getDoctorList", r -> {
			List<Row> rows = new ArrayList<Row>();
			for (Row d : Store.where(S.users, "doctor", 1)) {
				if (!r.has("department") || d.s("department").equals(r.s("department"))) {
					rows.add(doctor(d));
				}
			}
			return Util.page(rows, r.page(), 20);
		});
		m.put("Question/ask", ApiDoctor::ask);
		m.put("Question/getList", r -> {
			Row me = r.user();
			List<Row> rows = new ArrayList<Row>();
			for (Row q : Store.where(S.questions, "uid", me.i("uid"))) {
				rows.add(questionRow(closeIfDue(q)));
			}
			Collections.sort(rows, Comparator.comparing((Row x) -> -x.l("last_time")));
			return Util.page(rows, r.page(), 20).set("setting_ask", me.s("setting_ask"));
		});
		m.put("Question/detail", r -> {
			Row q = myQuestion(r);
			Row doc = S.user(q.i("dUID"));
			Row row = questionRow(q);
			return ok("ok").putAllAnd(row).set("uid", q.i("uid")).set("department", q.i("department"))
					.set("ctime", q.l("ctime")).set("is_closed", q.i("closed")).set("list_id", q.i("list_id"))
					.set("dUNAME", doc == null ? "" : doc.s("realname")).set("short_info", Util.snippet(q.s("content"), 20))
					.set("pic_url", q.get("images"));
		});
		m.put("Question/privacy", r -> {
			Row me = r.user();
			Row a = ok("ok");
			for (String k : new String[] { "privacy_anonymous", "privacy_baseinfo", "privacy_timeline", "privacy_ask_record",
				"disease", "mbv", "menstruation" }) {
				a.set(k, me.s(k));
			}
			return a.set("stage_flag", Store.stage(me)).set("setting_ask", me.s("setting_ask"));
		});
		m.put("Question/setting", r -> {
			Row me = r.user();
			for (String k : new String[] { "privacy_anonymous", "privacy_baseinfo", "privacy_timeline", "privacy_ask_record" }) {
				if (r.has(k) && r.i(k, -1) >= 0) {
					me.set(k, r.i(k, 0) == 0 ? "0" : "1");
				}
			}
			for (String k : new String[] { "disease", "mbv", "menstruation" }) {
				if (r.p.containsKey(k)) {
					me.set(k, r.s(k));
				}
			}
			me.set("setting_ask", "1");
			return ok("保存成功");
		});

		m.put("Doctor/getInfo", r -> {
			Row d = S.user(r.i("uid", 0));
			if (d == null || d.i("doctor") != 1) {
				throw fail("医生不存在");
			}
			return ok("ok").putAllAnd(doctor(d));
		});
		m.put("Doctor/get_chat_detail", r -> {
			Row q = myQuestion(r);
			int from = r.i("from_msg_id", 0);
			List<Row> l = new ArrayList<Row>();
			for (Row msg : items(q)) {
				if (msg.i("message_id") > from) {
					l.add(msg);
				}
			}
			boolean answered = !Store.where(S.messages, "qid", q.i("qid"), "from_uid", q.i("dUID")).isEmpty();
			return ok("ok").set("is_colsed", q.i("closed") == 1 ? "1" : "0")
					.set("can_close", q.i("closed") == 0 && answered ? "1" : "0")
					.set("close_time", Util.ymdhm(q.i("closed") == 1 ? q.l("close_time") : q.l("ctime") + AUTO_CLOSE_S))
					.set("qid", q.s("qid"))
					.set("list_id", q.s("list_id")).set("data", l);
		});
		m.put("Doctor/get_msg", r -> items(myQuestion(r)));
		m.put("Doctor/send_message", ApiDoctor::sendMessage);
		m.put("Doctor/close", r -> {
			Row q = myQuestion(r);
			if (q.i("closed") == 1) {
				throw fail("问题已关闭");
			}
			// 0 不满意, 1 满意, 2 非常满意 (EndQuestionActivity)
			int score = r.i("score", -1);
			if (score < 0 || score > 2) {
				throw fail("请选择满意程度");
			}
			q.set("closed", 1).set("close_time", Util.now()).set("score", score).set("close_content", r.s("content"));
			Row msg = addMessage(q, q.i("uid"), "close", r.s("content"), "", "", "", null);
			return ok("问题已关闭，感谢您的评价").set("qid", q.s("qid")).set("to_uid", q.s("dUID"))
					.set("content", r.s("content")).set("list_id", q.s("list_id")).set("msg_id", msg.s("message_id"));
		});

		m.put("Message/upload_image", r -> {
			r.user();
			if (r.files.isEmpty()) {
				throw fail("请选择图片");
			}
			List<Row> l = new ArrayList<Row>();
			for (Req.Upload u : r.files("Filedata")) {
				String url = S.saveFile(u, "attach");
				l.add(Row.of("status", 1, "id", S.id(), "name", u.filename, "url", url, "attach_url", url, "size",
						u.data.length, "extension", url.substring(url.lastIndexOf('.') + 1)));
			}
			return l;
		});
		m.put("Message/upload_voice", r -> {
			r.user();
			if (r.files.isEmpty()) {
				throw fail("请录制语音");
			}
			return ok("上传成功").set("url", S.saveFile(r.files("audio").get(0), "voice"));
		});
	}

	// ---- questions and chat ----

	private static Row myQuestion(Req r) {
		Row me = r.user();
		Row q = Store.find(S.questions, "qid", r.s("qid"));
		if (q == null || q.i("uid") != me.i("uid")) {
			throw fail("问题不存在");
		}
		return closeIfDue(q);
	}

	private static Row closeIfDue(Row q) {
		if (q.i("closed") == 0 && Util.now() > q.l("ctime") + AUTO_CLOSE_S) {
			q.set("closed", 1).set("close_time", q.l("ctime") + AUTO_CLOSE_S);
		}
		return q;
	}

	private static Row doctor(Row d) {
		Row dept = Store.find(S.departments, "lid", d.s("department"));
		Row h = Store.find(S.hospitals, "name", d.s("hospital_name"));
		List<Row> qs = Store.where(S.questions, "dUID", d.i("uid"));
		int answered = 0;
		int auto = 0;
		for (Row q : qs) {
			answered += Store.find(S.messages, "qid", q.i("qid"), "from_uid", d.i("uid")) != null ? 1 : 0;
			auto += q.i("auto");
		}
		return d.pick("uid", "realname", "position_name", "hospital_name", "territory", "online_start", "online_end", "tips")
				.set("uname", d.s("realname")).set("avatar", d.s("avatar")).set("avatar_big", d.s("avatar"))
				.set("department", d.s("department")).set("department_name", dept == null ? "" : dept.s("name"))
				.set("hospital", h == null ? 0 : h.i("id")).set("position", d.s("position_name")).set("credit", d.i("credit"))
				.set("weixin", d.s("weixin")).set("weibo", d.s("weibo")).set("intro", d.s("intro"))
				.set("rank_percent", d.s("rank_percent")).set("total_count", String.valueOf(qs.size()))
				.set("reply_count", String.valueOf(answered)).set("auto_count", String.valueOf(auto))
				.set("allot_count", String.valueOf(qs.size() - auto))
				.set("reply_percent", (qs.isEmpty() ? 0 : answered * 100 / qs.size()) + "%").set("response", d.s("response"));
	}

	private static Row questionRow(Row q) {
		List<Row> ms = Store.where(S.messages, "qid", q.i("qid"));
		Row last = ms.isEmpty() ? null : ms.get(ms.size() - 1);
		int unread = 0;
		boolean answered = false;
		for (Row msg : ms) {
			if (msg.i("from_uid") == q.i("dUID")) {
				answered = true;
				unread += msg.i("message_id") > q.i("read_upto") ? 1 : 0;
			}
		}
		Row dept = Store.find(S.departments, "lid", q.s("department"));
		String lastText = last == null ? q.s("content") : "image".equals(last.s("msgtype")) ? "[图片]"
				: "voice".equals(last.s("msgtype")) ? "[语音]" : last.s("content");
		return Row.of("qid", q.s("qid"), "dUID", q.s("dUID"), "content", q.s("content"), "last_message", lastText,
				"last_time", last == null ? q.s("ctime") : last.s("ctime"),
				"status", q.i("closed") == 1 ? "已关闭" : answered ? "已回复" : "等待回复", "unread", String.valueOf(unread),
				"department_name", dept == null ? "" : dept.s("name"), "list_id", q.s("list_id"));
	}

	/** All messages of the question as ChatHistoryItemBean rows; marks the doctor's ones read. */
	private static List<Row> items(Row q) {
		List<Row> l = new ArrayList<Row>();
		for (Row msg : Store.where(S.messages, "qid", q.i("qid"))) {
			l.add(msg.pick("message_id", "list_id", "from_uid", "msgtype", "content", "image_url", "voice_url", "length",
					"images").set("time", Util.ymdhm(msg.l("ctime"))).set("ctime", msg.s("ctime")));
			q.set("read_upto", Math.max(q.i("read_upto"), msg.i("message_id")));
		}
		return l;
	}

	private static Row addMessage(Row q, int from, String type, String content, String image, String voice, String length,
			List<String> images) {
		Row msg = Row.of("message_id", String.valueOf(S.id()), "qid", q.i("qid"), "list_id", q.s("list_id"), "from_uid",
				String.valueOf(from), "msgtype", type, "content", content, "image_url", image, "voice_url", voice, "length",
				length.length() == 0 ? "0" : length, "images", images, "ctime", String.valueOf(Util.now()));
		S.messages.add(msg);
		return msg;
	}

	private static Object ask(Req r) {
		Row me = r.user();
		if (!r.has("content")) {
			throw fail("请描述您的问题");
		}
		Row dept = Store.find(S.departments, "lid", r.s("department"));
		if (dept == null) {
			throw fail("请选择科室");
		}
		Row doc = null;
		if (r.has("dUID")) {
			doc = S.user(r.i("dUID", 0));
			if (doc == null || doc.i("doctor") != 1) {
				throw fail("医生不存在");
			}
		} else {
			for (Row d : Store.where(S.users, "doctor", 1, "department", dept.s("lid"))) {
				if (doc == null || Store.where(S.questions, "dUID", d.i("uid")).size()
						< Store.where(S.questions, "dUID", doc.i("uid")).size()) {
					doc = d;
				}
			}
			if (doc == null) {
				throw fail("该科室暂无医生");
			}
		}
		List<String> images = new ArrayList<String>();
		for (Req.Upload u : r.files("pic")) {
			images.add(S.saveFile(u, "question"));
		}
		Row q = Row.of("qid", S.id(), "list_id", S.id(), "uid", me.i("uid"), "department", dept.i("lid"), "dUID",
				doc.i("uid"), "content", r.s("content"), "images", images, "ctime", Util.now(), "closed", 0, "read_upto", 0,
				"auto", r.has("dUID") ? 0 : 1);
		S.questions.add(q);
		addMessage(q, me.i("uid"), "question", r.s("content"), "", "", "", images);
		answerLater(q.i("qid"), "question", r.s("content"));
		return ok("提问成功，医生会尽快回复").set("qid", q.s("qid")).set("to_uid", doc.s("uid")).set("list_id", q.s("list_id"));
	}

	private static Object sendMessage(Req r) {
		Row me = r.user();
		Row q = myQuestion(r);
		if (q.i("closed") == 1) {
			throw fail("问题已关闭，不能再发送消息");
		}
		Row msg;
		if (!r.files.isEmpty()) {
			Req.Upload u = r.files.get(0);
			boolean voice = Store.isAudio(u) || r.has("length");
			String url = S.saveFile(u, voice ? "voice" : "chat");
			msg = voice ? addMessage(q, me.i("uid"), "voice", "[语音]", "", url, r.has("length") ? r.s("length") : "1", null)
					: addMessage(q, me.i("uid"), "image", "[图片]", url, "", "", null);
			answerLater(q.i("qid"), msg.s("msgtype"), msg.s("length"));
		} else if (r.has("content")) {
			msg = addMessage(q, me.i("uid"), "text", r.s("content"), "", "", "", null);
			answerLater(q.i("qid"), "text", r.s("content"));
		} else {
			throw fail("消息不能为空");
		}
		return ok("发送成功").set("qid", q.s("qid")).set("to_uid", q.s("dUID")).set("content", msg.s("content"))
				.set("list_id", q.s("list_id")).set("msg_id", msg.s("message_id")).set("msgtype", msg.s("msgtype"))
				.set("image_url", msg.s("image_url")).set("voice_url", msg.s("voice_url")).set("length", msg.s("length"));
	}

	/** The doctor's short answer, computed from what was asked. */
	static String answer(Row doc, String kind, String what) {
		String hello = "您好，我是" + doc.s("realname") + "医生。";
		if ("image".equals(kind)) {
			return hello + "已收到您发来的图片，图片显示的情况需要结合检查结果判断，建议带上报告到门诊复诊。";
		}
		if ("voice".equals(kind)) {
			return hello + "已收到您" + what + "秒的语音，为了更准确地回复，也可以用文字描述一下症状。";
		}
		for (String[] a : ADVICE) {
			if (what.matches("(?s).*(" + a[0] + ").*")) {
				return hello + "关于您说的“" + Util.snippet(what, 20) + "”：" + a[1];
			}
		}
		return hello + "关于您说的“" + Util.snippet(what, 20) + "”：建议注意休息、按时产检，如有不适请及时到医院就诊。";
	}

	private static synchronized void answerLater(final int qid, final String kind, final String what) {
		if (timer == null) {
			timer = Executors.newSingleThreadScheduledExecutor(r -> {
				Thread t = new Thread(r, "stand-in-doctor");
				t.setDaemon(true);
				return t;
			});
		}
		timer.schedule(() -> {
			Row frame;
			String to;
			synchronized (S) {
				Row q = Store.find(S.questions, "qid", qid);
				Row doc = q == null ? null : S.user(q.i("dUID"));
				if (doc == null || q.i("closed") == 1) {
					return;
				}
				String text = answer(doc, kind, what);
				Row msg = addMessage(q, doc.i("uid"), "text", text, "", "", "", null);
				to = q.s("uid");
				frame = Row.of("type", "wenzhen_say", "qid", q.s("qid"), "list_id", q.s("list_id"), "msg_id",
						msg.s("message_id"), "to_uid", to, "from_uid", doc.s("uid"), "from_uname", doc.s("realname"),
						"content", text);
			}
			ChatServer chat = StandInServer.chat();
			if (chat != null) {
				chat.push(to, frame);
			}
		}, REPLY_DELAY_MS, TimeUnit.MILLISECONDS);
	}

	static synchronized void stopReplies() {
		if (timer != null) {
			timer.shutdownNow();
			timer = null;
		}
	}
}
