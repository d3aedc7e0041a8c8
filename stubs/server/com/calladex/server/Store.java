// Stand-in for the app's backend (api.php): the one in-memory store behind every answer (users and
// tokens, the SMS gateway, uploaded files, records, questions, community, seeded content).
package com.calladex.server;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

final class Store {
	static final Store S = new Store();
	static final String HOST = "http://api.service.example";

	private int seq = 10000;
	private int uidSeq = 1000;
	private boolean seeded;

	// accounts
	final List<Row> users = new ArrayList<Row>();
	final Map<String, Integer> tokens = new HashMap<String, Integer>();
	final List<String> desKeys = new ArrayList<String>();
	final Map<String, String> sms = new HashMap<String, String>();
	final Set<String> wxCodes = new HashSet<String>();
	final Map<String, String> wxTokens = new HashMap<String, String>();
	final Map<String, byte[]> files = new HashMap<String, byte[]>();
	final Map<String, String> fileTypes = new HashMap<String, String>();
	final List<Row> feedback = new ArrayList<Row>();
	// health records
	final List<Row> weights = new ArrayList<Row>();
	final List<Row> fetals = new ArrayList<Row>();
	final List<Row> temps = new ArrayList<Row>();
	final List<Row> devices = new ArrayList<Row>();
	final List<Row> timeItems = new ArrayList<Row>();
	final List<Row> records = new ArrayList<Row>();
	// ask a doctor
	final List<Row> departments = new ArrayList<Row>();
	final List<Row> questions = new ArrayList<Row>();
	final List<Row> messages = new ArrayList<Row>();
	// community
	final List<Row> circles = new ArrayList<Row>();
	final List<Row> posts = new ArrayList<Row>();
	final List<Row> comments = new ArrayList<Row>();
	final List<Row> diggs = new ArrayList<Row>();
	final List<Row> notices = new ArrayList<Row>();
	final List<Row> reportTypes = new ArrayList<Row>();
	final List<Row> reports = new ArrayList<Row>();
	final List<Row> collects = new ArrayList<Row>();
	final List<Row> friends = new ArrayList<Row>();
	final List<Row> applies = new ArrayList<Row>();
	final List<Row> blacklist = new ArrayList<Row>();
	// content
	final List<Row> hospitals = new ArrayList<Row>();
	final List<Row> hospitalDiggs = new ArrayList<Row>();
	final List<Row> categories = new ArrayList<Row>();
	final List<Row> articles = new ArrayList<Row>();
	final List<Row> articleDiggs = new ArrayList<Row>();
	final List<Row> goods = new ArrayList<Row>();
	final List<Row> buys = new ArrayList<Row>();
	final List<Row> areas = new ArrayList<Row>();
	final List<Row> tips = new ArrayList<Row>();

	synchronized void seedOnce() {
		if (!seeded) {
			Seed.fill(this);
			seeded = true;
		}
	}

	int id() {
		return ++seq;
	}

	// ---- finding rows ----

	static Row find(List<Row> list, Object... kv) {
		for (Row r : list) {
			if (matches(r, kv)) {
				return r;
			}
		}
		return null;
	}

	static List<Row> where(List<Row> list, Object... kv) {
		List<Row> out = new ArrayList<Row>();
		for (Row r : list) {
			if (matches(r, kv)) {
				out.add(r);
			}
		}
		return out;
	}

	static int removeWhere(List<Row> list, Object... kv) {
		int n = 0;
		for (Iterator<Row> it = list.iterator(); it.hasNext();) {
			if (matches(it.next(), kv)) {
				it.remove();
				n++;
			}
		}
		return n;
	}

	private static boolean matches(Row r, Object[] kv) {
		for (int i = 0; i + 1 < kv.length; i += 2) {
			if (!r.s((String) kv[i]).equals(String.valueOf(kv[i + 1]))) {
				return false;
			}
		}
		return true;
	}

	// ---- users and tokens ----

	Row newUser(String uname, String phone, String password) {
		Row u = Row.of("uid", ++uidSeq, "uname", uname, "cellphone", phone, "password", password, "avatar",
				HOST + "/files/seed_avatar.png", "stage_flag", "", "last_period", "", "period_cycle", "28",
				"expected_date", "", "baby_birthday", "", "user_height", "", "user_age", "", "area_id", "",
				"province", "", "city", "", "latitude", "", "longitude", "", "is_auto_register", "0", "is_push", "1",
				"ctime", Util.now(), "reason", "", "binds", new Row(), "privacy_add_friends", 1,
				"privacy_send_letter", 1, "privacy_reply", 1, "privacy_space", 1, "privacy_anonymous", "0",
				"privacy_baseinfo", "1", "privacy_timeline", "1", "privacy_ask_record", "1", "disease", "",
				"mbv", "", "menstruation", "", "setting_ask", "0", "doctor", 0);
		users.add(u);
		return u;
	}

	synchronized Row user(int uid) {
		return find(users, "uid", uid);
	}

	synchronized Row userByToken(String token) {
		Integer uid = token == null || token.length() == 0 ? null : tokens.get(token);
		return uid == null ? null : user(uid);
	}

	Row userByLogin(String login) {
		for (Row u : users) {
			if (u.i("doctor") == 0 && login.length() > 0
					&& (login.equals(u.s("cellphone")) || login.equals(u.s("uname")))) {
				return u;
			}
		}
		return null;
	}

	Row userByName(String uname) {
		for (Row u : users) {
			if (uname.equals(u.s("uname"))) {
				return u;
			}
		}
		return null;
	}

	/** A fresh token pair for the user, in the shape every login-like call answers. */
	Row login(Row u, String msg) {
		String token = Util.randomText(32);
		tokens.put(token, u.i("uid"));
		return Row.of("status", 1, "msg", msg, "oauth_token", token, "oauth_token_secret", Util.randomText(32),
				"uid", u.s("uid"));
	}

	void logoutEverywhere(Row u) {
		for (Iterator<Map.Entry<String, Integer>> it = tokens.entrySet().iterator(); it.hasNext();) {
			if (it.next().getValue() == u.i("uid")) {
				it.remove();
			}
		}
	}

	// ---- SMS gateway ----

	String sendSms(String phone) {
		String code = String.valueOf(1000 + Util.RANDOM.nextInt(9000));
		sms.put(phone, code);
		System.out.println("SMS to " + phone + ": " + code);
		return code;
	}

	synchronized String lastSmsCode(String phone) {
		return sms.get(phone);
	}

	boolean checkSms(String phone, String code) {
		return code != null && code.length() > 0 && code.equals(sms.get(phone));
	}

	// ---- files ----

	String saveFile(Req.Upload u, String prefix) {
		String ext = "";
		int dot = u.filename == null ? -1 : u.filename.lastIndexOf('.');
		if (dot >= 0 && u.filename.length() - dot <= 6) {
			ext = u.filename.substring(dot).toLowerCase();
		} else if (u.type != null && u.type.contains("/")) {
			ext = "." + u.type.substring(u.type.indexOf('/') + 1).replace("jpeg", "jpg");
		}
		String name = prefix + "_" + id() + ext;
		files.put(name, u.data);
		fileTypes.put(name, u.type == null || u.type.contains("octet") ? guessType(name) : u.type);
		return HOST + "/files/" + name;
	}

	static boolean isAudio(Req.Upload u) {
		String n = (u.filename == null ? "" : u.filename.toLowerCase()) + " " + (u.type == null ? "" : u.type);
		return n.matches(".*(\\.amr|\\.mp3|\\.wav|\\.m4a|\\.aac|\\.3gp|\\.ogg|audio/).*");
	}

	static String guessType(String name) {
		String n = name.toLowerCase();
		if (n.endsWith(".png")) {
			return "image/png";
		}
		if (n.endsWith(".jpg") || n.endsWith(".jpeg")) {
			return "image/jpeg";
		}
		if (n.endsWith(".gif")) {
			return "image/gif";
		}
		if (n.endsWith(".amr")) {
			return "audio/amr";
		}
		if (n.endsWith(".mp3")) {
			return "audio/mpeg";
		}
		return "application/octet-stream";
	}

	/** A small plain PNG for seeded pictures (avatars, covers, logos). */
	String seedImage(String name, int rgb) {
		try {
			BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = img.createGraphics();
			g.setColor(new Color(rgb));
			g.fillRect(0, 0, 64, 64);
			g.setColor(Color.WHITE);
			g.fillOval(16, 16, 32, 32);
			g.dispose();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			files.put(name, out.toByteArray());
			fileTypes.put(name, "image/png");
		} catch (Exception e) {
			files.put(name, new byte[0]);
		}
		return HOST + "/files/" + name;
	}

	// ---- stage of a user ----

	static final String[] STAGE_NAMES = { "备孕", "", "孕期", "产后" };

	static LocalDate lmp(Row u) {
		LocalDate exp = Util.day(u.s("expected_date"));
		if (exp != null) {
			return exp.minusDays(280);
		}
		return Util.day(u.s("last_period"));
	}

	static String stage(Row u) {
		String f = u.s("stage_flag");
		return "0".equals(f) || "2".equals(f) || "3".equals(f) ? f : "0";
	}

	/** Days since the last period (stage 2), clamped to the 301 days of the app's pager. */
	static int pregnantDays(Row u, LocalDate d) {
		LocalDate lmp = lmp(u);
		if (lmp == null) {
			return 0;
		}
		return (int) Math.max(0, Math.min(300, ChronoUnit.DAYS.between(lmp, d)));
	}

	/** Days until the next period starts (stage 0). */
	static int periodDistance(Row u, LocalDate d) {
		LocalDate last = Util.day(u.s("last_period"));
		int cycle = Math.max(20, Math.min(45, u.i("period_cycle") == 0 ? 28 : u.i("period_cycle")));
		if (last == null) {
			return 0;
		}
		long since = ChronoUnit.DAYS.between(last, d);
		return (int) (cycle - Math.floorMod(since, cycle));
	}

	static int babyDays(Row u, LocalDate d) {
		LocalDate b = Util.day(u.s("baby_birthday"));
		return b == null ? 0 : (int) Math.max(0, ChronoUnit.DAYS.between(b, d));
	}

	static String stageDetail(Row u, LocalDate d) {
		String f = stage(u);
		if ("2".equals(f)) {
			int days = pregnantDays(u, d);
			return "孕" + days / 7 + "周+" + days % 7 + "天";
		}
		if ("3".equals(f)) {
			int days = babyDays(u, d);
			return days < 30 ? "宝宝" + (days + 1) + "天" : "宝宝" + days / 30 + "个月" + days % 30 + "天";
		}
		int dist = periodDistance(u, d);
		return dist > 0 ? "备孕中，距下次月经" + dist + "天" : "备孕中";
	}

	/** The flat answer of Member/getUserInfo (Gson UserInfo and its stage subclasses). */
	Row userInfo(Row u) {
		String a = u.s("avatar");
		String f = stage(u);
		Row r = ok("ok").set("uid", u.s("uid")).set("uname", u.s("uname")).set("cellphone", u.s("cellphone"))
				.set("identity", u.i("doctor") == 1 ? "2" : "1").set("is_auto_register", u.s("is_auto_register"))
				.set("first_letter", firstLetter(u.s("uname"))).set("search_key", u.s("uname"))
				.set("is_push", u.s("is_push")).set("latitude", u.s("latitude")).set("longitude", u.s("longitude"))
				.set("province", u.s("province")).set("city", u.s("city"))
				.set("location", (u.s("province") + " " + u.s("city")).trim()).set("user_height", orZero(u.s("user_height")))
				.set("user_age", orZero(u.s("user_age"))).set("stage_flag", u.s("stage_flag").length() == 0 ? "" : f)
				.set("stage_parent", f).set("disease", u.s("disease")).set("mbv", u.s("mbv"))
				.set("menstruation", u.s("menstruation")).set("setting_ask", u.s("setting_ask"))
				.set("avatar_original", a).set("avatar_big", a).set("avatar_middle", a).set("avatar_small", a)
				.set("avatar_tiny", a).set("friends", String.valueOf(where(friends, "uid", u.i("uid")).size()))
				.set("baseinfo", u.s("reason")).set("user_stage_flag", f)
				.set("ctime", u.s("ctime")).set("stage_detail_name", stageDetail(u, Util.today()))
				.set("dataType", "2".equals(f) ? "taixin" : "3".equals(f) ? "tizhong" : "tiwen");
		if ("0".equals(f)) {
			r.set("user_last_period", u.s("last_period")).set("user_period_cycle", u.s("period_cycle"))
					.set("user_start_date", u.s("last_period"));
		} else if ("2".equals(f)) {
			r.set("user_expected_date", u.s("expected_date")).set("user_start_date", Util.ymd(lmp(u)));
		} else {
			r.set("user_baby_birthday", u.s("baby_birthday")).set("user_start_date", u.s("baby_birthday"));
		}
		return r;
	}

	static Row ok(String msg) {
		return Util.ok(msg);
	}

	/** Age and height not filled in: the app reads "0" as 未填写. */
	private static String orZero(String v) {
		return v.length() == 0 ? "0" : v;
	}

	static String firstLetter(String name) {
		if (name == null || name.length() == 0) {
			return "#";
		}
		char c = Character.toUpperCase(name.charAt(0));
		return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
	}

	/** Brief public view of a user for lists of people (InterestPerson, PersonModel: "is_friend"). */
	Row person(Row u, Row me) {
		String a = u.s("avatar");
		Row r = Row.of("uid", u.i("uid"), "uname", u.s("uname"), "avatar", a, "uface", a, "head", a, "avatar_big", a,
				"reason", u.s("reason").length() > 0 ? u.s("reason") : stageDetail(u, Util.today()),
				"stage", STAGE_NAMES[Integer.parseInt(stage(u))]);
		if (me != null) {
			r.set("is_friend", friendState(me.i("uid"), u.i("uid")));
		}
		return r;
	}

	/** A person as ContactPerson reads it: the friend state is under "isFriend". */
	Row contact(Row u, Row me) {
		return person(u, null).set("isFriend", friendState(me.i("uid"), u.i("uid")));
	}

	/** 2 friends, 1 applied and waiting, -1 the other one blacklisted me, 0 can apply. */
	int friendState(int me, int other) {
		if (find(blacklist, "uid", other, "black_uid", me) != null) {
			return -1;
		}
		if (find(friends, "uid", me, "fid", other) != null) {
			return 2;
		}
		if (find(applies, "uid", me, "to_uid", other, "state", 0) != null) {
			return 1;
		}
		return 0;
	}

	void makeFriends(int a, int b) {
		if (find(friends, "uid", a, "fid", b) == null) {
			friends.add(Row.of("uid", a, "fid", b, "ctime", Util.now()));
		}
		if (find(friends, "uid", b, "fid", a) == null) {
			friends.add(Row.of("uid", b, "fid", a, "ctime", Util.now()));
		}
	}

	void unfriend(int a, int b) {
		removeWhere(friends, "uid", a, "fid", b);
		removeWhere(friends, "uid", b, "fid", a);
	}
}
