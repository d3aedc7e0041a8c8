// Stand-in for the app's backend (api.php): mods Oauth (keys, login, register, SMS codes, third
// party accounts, feedback) and Member (profile, stage, friends, messages, collections, privacy,
// blacklist).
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
import java.util.TreeMap;

final class ApiAccount {
	private static final String[] THIRD = { "qq", "sina", "weixin" };

	private ApiAccount() {
	}

	static void routes(Map<String, StandInServer.H> m) {
		// ---- Oauth ----
		m.put("Oauth/get_key", r -> {
			String key = Util.randomText(8);
			S.desKeys.add(key);
			if (S.desKeys.size() > 500) {
				S.desKeys.remove(0);
			}
			return ok("ok").set("key", key);
		});
		m.put("Oauth/authorize", ApiAccount::authorize);
		m.put("Oauth/get_other_login_info", ApiAccount::otherLogin);
		m.put("Oauth/sendRegisterSMS", r -> {
			String phone = phone(r);
			if (S.userByLogin(phone) != null) {
				throw fail("该手机号已注册");
			}
			S.sendSms(phone);
			return ok("验证码已发送");
		});
		m.put("Oauth/sendFindPasswordSMS", r -> {
			String phone = phone(r);
			if (S.userByLogin(phone) == null) {
				throw fail("该手机号未注册");
			}
			S.sendSms(phone);
			return ok("验证码已发送");
		});
		m.put("Oauth/checkRegisterSMS", ApiAccount::checkCode);
		m.put("Oauth/checkPasswordSMS", ApiAccount::checkCode);
		m.put("Oauth/register", ApiAccount::register);
		m.put("Oauth/bind_other_login", ApiAccount::bindOtherLogin);
		m.put("Oauth/changePassword", r -> {
			String phone = phone(r);
			if (!S.checkSms(phone, r.s("code"))) {
				throw fail("验证码错误");
			}
			Row u = S.userByLogin(phone);
			if (u == null) {
				throw fail("该手机号未注册");
			}
			u.set("password", password(r.s("password")));
			S.sms.remove(phone);
			S.logoutEverywhere(u);
			return ok("密码已重置，请重新登录");
		});
		m.put("Oauth/autoRegister", r -> {
			Row u = S.newUser("", "", "");
			u.set("uname", "游客" + u.s("uid")).set("is_auto_register", "1");
			try {
				setStage(u, r, true);
			} catch (Req.Fail f) {
				S.users.remove(u);
				throw f;
			}
			return S.login(u, "欢迎体验");
		});
		m.put("Oauth/sendFeedback", r -> {
			if (!r.has("content")) {
				throw fail("请输入反馈内容");
			}
			Row u = r.userOrNull();
			S.feedback.add(Row.of("id", S.id(), "uid", u == null ? 0 : u.i("uid"), "content", r.s("content"), "ctime",
					Util.now()));
			return ok("感谢您的反馈");
		});

		// ---- Member: account ----
		m.put("Member/sendModifyPasswordSMS", r -> {
			Row u = r.user();
			String phone = phone(r);
			if (!phone.equals(u.s("cellphone"))) {
				throw fail("请输入账号绑定的手机号");
			}
			S.sendSms(phone);
			return ok("验证码已发送");
		});
		m.put("Member/checkPasswordSMS", r -> {
			Row u = r.user();
			if (!r.s("phone").equals(u.s("cellphone"))) {
				throw fail("请输入账号绑定的手机号");
			}
			return checkCode(r);
		});
		m.put("Member/changePassword", r -> {
			Row u = r.user();
			if (!u.s("password").equals(r.s("old_password"))) {
				throw fail("原密码错误");
			}
			if (r.has("code") && !S.checkSms(u.s("cellphone"), r.s("code"))) {
				throw fail("验证码错误");
			}
			u.set("password", password(r.s("new_password")));
			S.logoutEverywhere(u);
			return ok("密码修改成功，请重新登录");
		});
		m.put("Member/send_bind_code", r -> {
			Row u = r.user();
			String phone = phone(r);
			Row other = S.userByLogin(phone);
			if (other != null && other != u) {
				throw fail("该手机号已被其他账号绑定");
			}
			S.sendSms(phone);
			return ok("验证码已发送");
		});
		m.put("Member/do_bind_phone", r -> {
			Row u = r.user();
			String phone = phone(r);
			if (!S.checkSms(phone, r.s("code"))) {
				throw fail("验证码错误");
			}
			Row other = S.userByLogin(phone);
			if (other != null && other != u) {
				throw fail("该手机号已被其他账号绑定");
			}
			u.set("cellphone", phone);
			S.sms.remove(phone);
			return ok("手机号绑定成功");
		});
		m.put("Member/perfect_flag", r -> {
			Row u = r.user();
			setStage(u, r, true);
			return ok("保存成功").set("oauth_token", r.token()).set("oauth_token_secret", r.s("oauth_token_secret"))
					.set("uid", u.s("uid"));
		});
		m.put("Member/perfect_base", ApiAccount::perfectBase);
		m.put("Member/do_bind_code", ApiAccount::perfectBase);
		m.put("Member/getUserInfo", r -> {
			Row me = r.user();
			Row u = r.has("uid") ? S.user(r.i("uid", 0)) : me;
			return S.userInfo(u == null ? me : u);
		});
		m.put("Member/uploadAvatar", r -> {
			Row u = r.user();
			if (r.files.isEmpty()) {
				throw fail("请选择头像");
			}
			u.set("avatar", S.saveFile(r.files("pic").get(0), "avatar"));
			return ok("头像已更新");
		});
		m.put("Member/setname", r -> {
			Row u = r.user();
			String name = r.s("name");
			if (name.length() == 0 || name.length() > 20) {
				throw fail("昵称须为1到20个字");
			}
			Row other = S.userByName(name);
			if (other != null && other != u) {
				throw fail("昵称已被使用");
			}
			u.set("uname", name);
			return ok("修改成功");
		});
		m.put("Member/setage", r -> {
			int age = r.i("age", -1);
			if (age < 12 || age > 60) {
				throw fail("请输入正确的年龄");
			}
			r.user().set("user_age", String.valueOf(age));
			return ok("修改成功");
		});
		m.put("Member/setheight", r -> {
			double h = r.d("height", -1);
			if (h < 100 || h > 230) {
				throw fail("请输入正确的身高");
			}
			r.user().set("user_height", r.s("height"));
			return ok("修改成功");
		});
		m.put("Member/setarea", r -> {
			Row u = r.user();
			Row a = Store.find(S.areas, "area_id", r.s("country"));
			if (a == null) {
				throw fail("请选择地区");
			}
			Row parent = Store.find(S.areas, "area_id", a.s("pid"));
			u.set("area_id", a.s("area_id")).set("province", parent == null ? a.s("title") : parent.s("title"))
					.set("city", parent == null ? "" : a.s("title"));
			return ok("地区已保存");
		});
		m.put("Member/setexpecteddate", r -> {
			Row u = r.user();
			LocalDate d = Util.day(r.s("date"));
			if (d == null || d.isBefore(Util.today().minusDays(14)) || d.isAfter(Util.today().plusDays(300))) {
				throw fail("请选择正确的预产期");
			}
			u.set("expected_date", Util.ymd(d)).set("stage_flag", "2");
			return ok("预产期已保存");
		});
		m.put("Member/setpush", r -> {
			r.user().set("is_push", r.i("is_push", 1) == 0 ? "0" : "1");
			return ok("设置成功");
		});
		m.put("Member/user_bind", r -> {
			Row u = r.user();
			List<Row> l = new ArrayList<Row>();
			l.add(Row.of("type", "phone", "isBind", u.s("cellphone").length() > 0 ? 1 : 0, "cellphone", u.s("cellphone")));
			for (String t : new String[] { "weixin", "sina", "qq" }) {
				l.add(Row.of("type", t, "isBind", u.row("binds").s(t).length() > 0 ? 1 : 0, "cellphone", u.s("cellphone")));
			}
			return l;
		});
		m.put("Member/unbind", r -> {
			Row u = r.user();
			String t = r.s("type");
			if ("phone".equals(t)) {
				if (u.row("binds").isEmpty()) {
					throw fail("请先绑定其他账号再解绑手机");
				}
				u.set("cellphone", "");
			} else if (u.row("binds").remove(t) == null) {
				throw fail("该账号未绑定");
			}
			return ok("解绑成功");
		});
		m.put("Member/get_area_list", r -> ok("ok").set("data", Store.where(S.areas, "pid", "0")));

		// ---- Member: friends ----
		m.put("Member/friends_by_letter", r -> {
			Row me = r.user();
			Row a = ok("ok");
			Map<String, Row> groups = new TreeMap<String, Row>();
			for (Row f : Store.where(S.friends, "uid", me.i("uid"))) {
				Row u = S.user(f.i("fid"));
				if (u != null) {
					String letter = Store.firstLetter(u.s("uname"));
					Row g = groups.get(letter);
					if (g == null) {
						g = new Row();
						groups.put(letter, g);
					}
					g.put(u.s("uid"), S.contact(u, me).set("first_letter", letter));
				}
			}
			for (char c = 'A'; c <= 'Z'; c++) {
				String k = String.valueOf(c);
				a.put(k, groups.containsKey(k) ? groups.get(k) : new ArrayList<Object>());
			}
			a.put("#", groups.containsKey("#") ? groups.get("#") : new ArrayList<Object>());
			return a;
		});
		m.put("Member/msgcount", r -> {
			Row me = r.user();
			return ok("ok").set("unread_message", Store.where(S.applies, "to_uid", me.i("uid"), "state", 0, "read", 0).size());
		});
		m.put("Member/intrest", r -> {
			Row me = r.user();
			List<Row> l = new ArrayList<Row>();
			for (Row u : people(me)) {
				if (S.friendState(me.i("uid"), u.i("uid")) != 2 && Store.find(S.blacklist, "uid", me.i("uid"), "black_uid",
						u.i("uid")) == null) {
					l.add(S.person(u, me).set("reason", Store.stage(u).equals(Store.stage(me)) ? "和你在同一阶段"
							: S.person(u, null).s("reason")));
				}
			}
			Collections.sort(l, Comparator.comparing((Row x) -> x.s("reason").equals("和你在同一阶段") ? 0 : 1));
			return l.size() > 20 ? l.subList(0, 20) : l;
		});
		m.put("Member/friend_apply", ApiAccount::friendApply);
		m.put("Member/del_friends", r -> {
			Row me = r.user();
			int other = r.i("uid", 0);
			int state = S.friendState(me.i("uid"), other);
			int n = Store.removeWhere(S.applies, "uid", me.i("uid"), "to_uid", other, "state", 0);
			if (state == 2) {
				S.unfriend(me.i("uid"), other);
				return Row.of("status", 0, "msg", "已删除好友");
			}
			if (n > 0) {
				return Row.of("status", 0, "msg", "已取消好友申请");
			}
			return Row.of("status", state, "msg", "你们还不是好友");
		});
		m.put("Member/mymessage", r -> {
			Row me = r.user();
			List<Row> rows = new ArrayList<Row>();
			List<Row> mine = Store.where(S.applies, "to_uid", me.i("uid"));
			Collections.reverse(mine);
			for (Row a : mine) {
				Row u = S.user(a.i("uid"));
				if (u != null) {
					a.set("read", 1);
					rows.add(Row.of("id", a.i("id"), "uid", u.i("uid"), "uname", u.s("uname"), "header", u.s("avatar"),
							"stage", S.person(u, null).s("stage"), "node", a.s("node"), "ctime", a.l("ctime")));
				}
			}
			return Util.page(rows, r.page(), 20);
		});
		m.put("Member/agree_friends_apply", r -> {
			Row me = r.user();
			Row a = Store.find(S.applies, "id", r.s("id"), "to_uid", me.i("uid"), "state", 0);
			if (a == null) {
				throw fail("该申请不存在或已处理");
			}
			a.set("state", 1).set("node", "agree_friends_apply").set("read", 1);
			S.makeFriends(me.i("uid"), a.i("uid"));
			return ok("已同意好友申请").set("to_uid", a.s("uid"));
		});
		m.put("Member/disagree_friends_apply", r -> {
			Row me = r.user();
			if (Store.removeWhere(S.applies, "id", r.s("id"), "to_uid", me.i("uid"), "state", 0) == 0) {
				throw fail("该申请不存在或已处理");
			}
			return ok("已拒绝好友申请");
		});
		m.put("Member/del_message", r -> {
			Row me = r.user();
			if (Store.removeWhere(S.applies, "id", r.s("id"), "to_uid", me.i("uid")) == 0) {
				throw fail("该消息不存在");
			}
			return ok("已删除");
		});
		m.put("Member/neighbors", r -> {
			Row me = r.user();
			final double lat = r.d("lat", 999);
			final double lng = r.d("lng", 999);
			if (Math.abs(lat) > 90 || Math.abs(lng) > 180) {
				throw fail("无法获取您的位置");
			}
			me.set("latitude", r.s("lat")).set("longitude", r.s("lng"));
			List<Row> rows = new ArrayList<Row>();
			for (Row u : people(me)) {
				if (u.s("latitude").length() > 0) {
					double km = Util.km(lat, lng, u.d("latitude"), u.d("longitude"));
					rows.add(S.contact(u, me).set("distance", Util.distanceText(km)).set("km", km));
				}
			}
			Collections.sort(rows, Comparator.comparing((Row x) -> x.d("km")));
			return Util.page(rows, r.page(), 20);
		});
		m.put("Member/getStageUser", r -> {
			Row me = r.user();
			String flag = r.has("flag") ? r.s("flag") : Store.stage(me);
			List<Row> rows = new ArrayList<Row>();
			for (Row u : people(me)) {
				if (u.s("stage_flag").equals(flag)) {
					rows.add(0, S.contact(u, me));
				}
			}
			return Util.page(rows, r.page(), 20);
		});
		m.put("Member/search", r -> {
			Row me = r.user();
			if (!r.has("key")) {
				throw fail("请输入昵称");
			}
			List<Row> rows = new ArrayList<Row>();
			for (Row u : people(me)) {
				if (u.s("uname").toLowerCase().contains(r.s("key").toLowerCase())) {
					rows.add(S.contact(u, me));
				}
			}
			return Util.page(rows, r.page(), 20);
		});
		m.put("Member/getGroupContact", ApiAccount::groupContact);
		m.put("Member/myfriends", r -> {
			Row me = r.user();
			List<Row> rows = new ArrayList<Row>();
			for (Row f : Store.where(S.friends, "uid", me.i("uid"))) {
				Row u = S.user(f.i("fid"));
				if (u != null) {
					rows.add(S.person(u, me));
				}
			}
			return Util.page(rows, 1, Math.max(1, rows.size()));
		});
		m.put("Member/addblacklist", r -> {
			Row me = r.user();
			int other = r.i("uid", 0);
			if (S.user(other) == null || other == me.i("uid")) {
				throw fail("用户不存在");
			}
			if (Store.find(S.blacklist, "uid", me.i("uid"), "black_uid", other) != null) {
				throw fail("已在黑名单中");
			}
			S.blacklist.add(Row.of("uid", me.i("uid"), "black_uid", other, "ctime", Util.now()));
			S.unfriend(me.i("uid"), other);
			Store.removeWhere(S.applies, "uid", other, "to_uid", me.i("uid"), "state", 0);
			return ok("已加入黑名单");
		});
		m.put("Member/removeblacklist", r -> {
			Row me = r.user();
			if (Store.removeWhere(S.blacklist, "uid", me.i("uid"), "black_uid", r.i("uid", 0)) == 0) {
				throw fail("该用户不在黑名单中");
			}
			return ok("已移出黑名单");
		});
		m.put("Member/blacklist", r -> {
			Row me = r.user();
			List<Row> rows = new ArrayList<Row>();
			for (Row b : Store.where(S.blacklist, "uid", me.i("uid"))) {
				Row u = S.user(b.i("black_uid"));
				if (u != null) {
					rows.add(S.person(u, null));
				}
			}
			return Util.page(rows, r.page(), 20);
		});
		m.put("Member/privacy", r -> {
			Row me = r.user();
			for (String k : new String[] { "privacy_add_friends", "privacy_send_letter", "privacy_reply", "privacy_space" }) {
				if (r.has(k)) {
					me.set(k, r.i(k, 1) == 0 ? 0 : 1);
				}
			}
			return ok("隐私设置已保存");
		});
		m.put("Member/setting", r -> {
			Row me = r.user();
			return ok("ok").set("privacy_add_friends", me.i("privacy_add_friends"))
					.set("privacy_send_letter", me.i("privacy_send_letter")).set("privacy_reply", me.i("privacy_reply"))
					.set("privacy_space", me.i("privacy_space"));
		});

		// ---- Member: messages, collections, posts of a user ----
		m.put("Member/digglist", r -> notices(r, "digg"));
		m.put("Member/replylist", r -> notices(r, "reply"));
		m.put("Member/mycollect", r -> {
			Row me = r.user();
			List<Row> rows = new ArrayList<Row>();
			List<Row> mine = Store.where(S.collects, "uid", me.i("uid"));
			Collections.reverse(mine);
			for (Row c : mine) {
				rows.add(ApiContent.collection(c));
			}
			return Util.page(rows, r.page(), 20);
		});
		m.put("Member/getUserInfoForAndroid", r -> {
			Row me = r.user();
			Row u = r.has("uid") ? S.user(r.i("uid", 0)) : r.has("name") ? S.userByName(r.s("name"))
					: r.has("token") ? S.userByToken(r.s("token")) : me;
			if (u == null) {
				throw fail("用户不存在");
			}
			Row info = S.userInfo(u);
			if (u != me) {
				info.set("cellphone", "");
			}
			return ok("ok").set("userinfo", info).set("postlist", ApiContent.postsOf(u, me, r.page()));
		});
		m.put("Member/mythread", r -> {
			Row me = r.user();
			Row u = me;
			for (String k : r.p.keySet()) {
				Row x = "uid".equals(k) ? S.user(r.i(k, 0)) : "uname".equals(k) || "name".equals(k) ? S.userByName(r.s(k)) : null;
				u = x == null ? u : x;
			}
			return ApiContent.postsOf(u, me, r.page());
		});
	}

	// ---- helpers and longer handlers ----

	static String phone(Req r) {
		String p = r.s("phone");
		for (String k : new String[] { "mobile", "tel", "login", "cellphone" }) {
			p = p.length() > 0 ? p : r.s(k);
		}
		if (!p.matches("1\\d{10}")) {
			throw fail("请输入正确的手机号");
		}
		return p;
	}

	private static String password(String p) {
		if (p == null || p.length() < 6) {
			throw fail("密码不能少于6位");
		}
		return p;
	}

	private static Row checkCode(Req r) {
		String phone = phone(r);
		if (!S.checkSms(phone, r.s("code"))) {
			throw fail("验证码错误");
		}
		return ok("验证成功");
	}

	/** Other ordinary users (no doctors), for the people lists. */
	private static List<Row> people(Row me) {
		List<Row> l = new ArrayList<Row>();
		for (Row u : S.users) {
			if (u.i("doctor") == 0 && u.i("uid") != me.i("uid") && u.s("is_auto_register").equals("0")) {
				l.add(u);
			}
		}
		return l;
	}

	private static Object authorize(Req r) {
		String login = r.s("login");
		String pw = r.s("passwd");
		if (login.length() == 0 || pw.length() == 0) {
			throw fail("请输入账号和密码");
		}
		boolean decoded = false;
		for (int k = S.desKeys.size() - 1; k >= 0; k--) {
			String key = S.desKeys.get(k);
			String l = Util.desDecrypt(login, key);
			String p = Util.desDecrypt(pw, key);
			if (l == null || p == null) {
				continue;
			}
			decoded = true;
			Row u = S.userByLogin(l.trim());
			if (u == null) {
				continue;
			}
			S.desKeys.remove(k);
			if (!u.s("password").equals(p)) {
				throw fail("密码错误");
			}
			return S.login(u, "登录成功");
		}
		throw fail(decoded ? "账号不存在" : "登录失败，请重试");
	}

	private static Object otherLogin(Req r) {
		String type = r.s("type");
		String tuid = r.s("type_uid");
		boolean known = false;
		for (String t : THIRD) {
			known |= t.equals(type);
		}
		if (!known || tuid.length() == 0) {
			throw fail("第三方账号信息不完整");
		}
		checkWeixin(r, type, tuid);
		Row owner = null;
		for (Row u : S.users) {
			if (tuid.equals(u.row("binds").s(type))) {
				owner = u;
			}
		}
		Row me = r.userOrNull();
		if (me != null && me.s("is_auto_register").equals("0")) {
			if (owner != null && owner != me) {
				throw fail("该账号已绑定其他用户");
			}
			me.row("binds").set(type, tuid);
			return ok("绑定成功");
		}
		if (owner == null) {
			return Row.of("status", 2, "msg", "该账号尚未绑定，请完善资料");
		}
		return S.login(owner, "登录成功");
	}

	/**
	 * WeChat's sns/oauth2/access_token: trades a sign-in code of the WeChat stand-in
	 * ("<device id>.<time>", good once) for the user's openid (the same for that device) and tokens.
	 */
	static Row weixinToken(Req r) {
		String code = r.s("code");
		int dot = code.indexOf('.');
		// The secret parameter is never read, and appid only has to be non-empty, unlike WeChat,
		// which refuses a wrong appid or secret. A code is refused here only when it has no '.'
		// after its first character, when grant_type differs, or when wxCodes already holds it.
		// WeChat also lets a code lapse after a few minutes, and nothing here checks its age.
		if (!"authorization_code".equals(r.s("grant_type")) || r.s("appid").length() == 0 || dot <= 0
				|| !S.wxCodes.add(code)) {
			return Row.of("errcode", 40029, "errmsg", "invalid code");
		}
		String openid = "o" + code.substring(0, dot);
		String token = Util.randomText(32);
		S.wxTokens.put(token, openid);
		return Row.of("access_token", token, "expires_in", 7200, "refresh_token", Util.randomText(32), "openid", openid,
				"scope", "snsapi_userinfo");
	}

	/** A WeChat account is taken only with a token that WeChat's token service gave for it. */
	private static void checkWeixin(Req r, String type, String tuid) {
		if ("weixin".equals(type) && !tuid.equals(S.wxTokens.get(r.s("access_token")))) {
			throw fail("微信授权已失效，请重新授权");
		}
	}

	private static Object register(Req r) {
		String phone = r.s("login");
		if (!phone.matches("1\\d{10}")) {
			throw fail("请输入正确的手机号");
		}
		if (!S.checkSms(phone, r.s("code"))) {
			throw fail("验证码错误");
		}
		if (S.userByLogin(phone) != null) {
			throw fail("该手机号已注册");
		}
		String uname = r.s("uname");
		if (uname.length() == 0) {
			throw fail("请输入昵称");
		}
		if (S.userByName(uname) != null) {
			throw fail("昵称已被使用");
		}
		String pw = password(r.s("password"));
		Row me = r.userOrNull();
		Row u = me != null && me.s("is_auto_register").equals("1") ? me : S.newUser(uname, phone, pw);
		u.set("uname", uname).set("cellphone", phone).set("password", pw).set("is_auto_register", "0");
		if (r.has("flag")) {
			setStage(u, r, false);
		}
		if (!r.files.isEmpty()) {
			u.set("avatar", S.saveFile(r.files("pic").get(0), "avatar"));
		}
		S.sms.remove(phone);
		return S.login(u, "注册成功");
	}

	private static Object bindOtherLogin(Req r) {
		String type = r.s("type");
		String tuid = r.s("type_uid");
		if (type.length() == 0 || tuid.length() == 0) {
			throw fail("第三方账号信息不完整");
		}
		checkWeixin(r, type, tuid);
		for (Row u : S.users) {
			if (tuid.equals(u.row("binds").s(type))) {
				throw fail("该第三方账号已绑定");
			}
		}
		String uname = r.s("uname");
		if (uname.length() == 0) {
			throw fail("用户名不能为空");
		}
		if (S.userByName(uname) != null) {
			throw fail("昵称已被使用");
		}
		String pw = password(r.s("password"));
		Row u = S.newUser(uname, "", pw);
		u.row("binds").set(type, tuid);
		if (r.has("flag")) {
			try {
				setStage(u, r, false);
			} catch (Req.Fail f) {
				S.users.remove(u);
				throw f;
			}
		}
		if (!r.files.isEmpty()) {
			u.set("avatar", S.saveFile(r.files("pic").get(0), "avatar"));
		}
		return S.login(u, "注册成功");
	}

	private static Object perfectBase(Req r) {
		Row u = r.user();
		String phone = r.s("login");
		if (!phone.matches("1\\d{10}")) {
			throw fail("请输入正确的手机号");
		}
		if (!S.checkSms(phone, r.s("code"))) {
			throw fail("验证码错误");
		}
		Row other = S.userByLogin(phone);
		if (other != null && other != u) {
			throw fail("该手机号已注册");
		}
		String uname = r.s("uname");
		Row named = S.userByName(uname);
		if (uname.length() == 0 || (named != null && named != u)) {
			throw fail(uname.length() == 0 ? "请输入昵称" : "昵称已被使用");
		}
		u.set("cellphone", phone).set("uname", uname).set("password", password(r.s("password")))
				.set("is_auto_register", "0");
		if (!r.files.isEmpty()) {
			u.set("avatar", S.saveFile(r.files.get(0), "avatar"));
		}
		S.sms.remove(phone);
		return ok("资料已完善");
	}

	/** Stores the stage (flag 0, 2 or 3) and its dates, refusing missing or impossible dates. */
	static void setStage(Row u, Req r, boolean required) {
		String flag = r.s("flag");
		if (!"0".equals(flag) && !"2".equals(flag) && !"3".equals(flag)) {
			if (required) {
				throw fail("请选择所处阶段");
			}
			return;
		}
		LocalDate today = Util.today();
		if ("0".equals(flag)) {
			// BeforePregnancy sends "不清楚" for a last period she doesn't know
			LocalDate last = Util.day(r.s("last_period"));
			boolean unknown = last == null && "不清楚".equals(r.s("last_period"));
			if (!unknown && (last == null || last.isAfter(today) || last.isBefore(today.minusDays(365)))) {
				throw fail("请选择正确的末次月经日期");
			}
			int cycle = r.i("period_cycle", 28);
			if (cycle < 20 || cycle > 45) {
				throw fail("月经周期应在20到45天之间");
			}
			u.set("last_period", unknown ? "" : Util.ymd(last)).set("period_cycle", String.valueOf(cycle));
		} else if ("2".equals(flag)) {
			LocalDate exp = Util.day(r.s("expected_date"));
			LocalDate last = Util.day(r.s("last_period"));
			if (exp == null && last != null) {
				exp = last.plusDays(280);
			}
			if (exp == null || exp.isBefore(today.minusDays(14)) || exp.isAfter(today.plusDays(300))) {
				throw fail("请选择正确的预产期");
			}
			u.set("expected_date", Util.ymd(exp));
		} else {
			LocalDate b = Util.day(r.s("baby_birthday"));
			if (b == null || b.isAfter(today) || b.isBefore(today.minusDays(366 * 3))) {
				throw fail("请选择正确的宝宝生日");
			}
			u.set("baby_birthday", Util.ymd(b));
		}
		u.set("stage_flag", flag);
	}

	private static Object friendApply(Req r) {
		Row me = r.user();
		int to = r.i("uid", 0);
		Row other = S.user(to);
		if (other == null || to == me.i("uid") || other.i("doctor") == 1) {
			throw fail("用户不存在");
		}
		int state = S.friendState(me.i("uid"), to);
		if (state == -1) {
			return Row.of("status", -1, "msg", "对方已将你加入黑名单");
		}
		if (state == 2) {
			return Row.of("status", 2, "msg", "你们已经是好友了");
		}
		if (state == 1) {
			return Row.of("status", 1, "msg", "已发送过申请，请等待对方同意");
		}
		if (other.i("privacy_add_friends") == 0) {
			return Row.of("status", 0, "msg", "对方不允许添加好友");
		}
		Row back = Store.find(S.applies, "uid", to, "to_uid", me.i("uid"), "state", 0);
		if (back != null) {
			back.set("state", 1).set("node", "agree_friends_apply");
			S.makeFriends(me.i("uid"), to);
			return Row.of("status", 2, "msg", "你们已成为好友", "to_uid", String.valueOf(to));
		}
		S.applies.add(Row.of("id", S.id(), "uid", me.i("uid"), "to_uid", to, "state", 0, "node", "friends_apply", "read", 0,
				"ctime", Util.now()));
		int unread = Store.where(S.applies, "to_uid", to, "state", 0, "read", 0).size();
		return Row.of("status", 1, "msg", "好友申请已发送", "need_socket", 1, "to_uid", String.valueOf(to), "unread",
				String.valueOf(unread));
	}

	private static Object groupContact(Req r) {
		Row me = r.user();
		Map<String, List<Row>> groups = new TreeMap<String, List<Row>>();
		for (String piece : r.s("tel").split("[,;|\\n]")) {
			String digits = piece.replaceAll("[^0-9]", "");
			if (digits.length() == 13 && digits.startsWith("86")) {
				digits = digits.substring(2);
			}
			if (digits.length() < 7) {
				continue;
			}
			String name = piece.replaceAll("[0-9+\\-:()\\s]", "").trim();
			Row u = S.userByLogin(digits);
			Row c = Row.of("tel", digits, "realName", name.length() > 0 ? name : digits, "uid", 0, "uname", "", "head",
					"", "isFriend", 0);
			if (u != null && u != me) {
				c.set("uid", u.i("uid")).set("uname", u.s("uname")).set("head", u.s("avatar"))
						.set("isFriend", S.friendState(me.i("uid"), u.i("uid")));
			}
			String letter = Store.firstLetter(u != null ? u.s("uname") : name);
			if (!groups.containsKey(letter)) {
				groups.put(letter, new ArrayList<Row>());
			}
			groups.get(letter).add(c);
		}
		List<String> keys = new ArrayList<String>(groups.keySet());
		List<List<Row>> vals = new ArrayList<List<Row>>();
		for (String k : keys) {
			vals.add(groups.get(k));
		}
		return ok("ok").set("key", keys).set("val", vals);
	}

	/** Likes (digg) or comments (reply) received on one's posts and comments, newest first. */
	private static Object notices(Req r, String type) {
		Row me = r.user();
		List<Row> rows = new ArrayList<Row>();
		List<Row> mine = Store.where(S.notices, "uid", me.i("uid"), "type", type);
		Collections.reverse(mine);
		for (Row n : mine) {
			n.set("read", 1);
			Row from = S.user(n.i("from_uid"));
			Row post = Store.find(S.posts, "post_id", n.i("post_id"));
			Row circle = post == null ? null : Store.find(S.circles, "weiba_id", post.i("weiba_id"));
			List<?> imgs = post == null ? null : (List<?>) post.get("img");
			rows.add(Row.of("uid", n.i("from_uid"), "uname", from == null ? "" : from.s("uname"), "avatar",
					from == null ? "" : from.s("avatar"), "ctime", Util.ymdhm(n.l("ctime")), "weiba_name",
					circle == null ? "" : circle.s("weiba_name"), "from", circle == null ? "" : "来自" + circle.s("weiba_name"),
					"content", n.s("content"), "post_id", n.i("post_id"), "cover",
					imgs == null || imgs.isEmpty() ? "" : String.valueOf(imgs.get(0)), "is_del",
					post == null || post.i("is_del") == 1 ? 1 : 0, "show_uname", me.s("uname"), "show_title",
					post == null ? "" : post.s("title"), "myreply", n.s("myreply")));
		}
		return Util.page(rows, r.page(), 20);
	}
}
