// Stand-in for the app's backend (api.php): the seed data for what no call of the app creates
// (doctors and departments, hospitals, wiki categories and articles, circles with a few posts by
// community users, goods, areas, home tips and ads, check-up timeline items, report types).
package com.calladex.server;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class Seed {
	private Seed() {
	}

	static void fill(Store s) {
		s.seedImage("seed_avatar.png", 0xF4A7B9);
		LocalDate today = Util.today();

		// departments and doctors
		String[] depts = { "妇产科", "产科", "儿科", "营养科" };
		for (int i = 0; i < depts.length; i++) {
			s.departments.add(Row.of("lid", i + 1, "name", depts[i]));
		}
		String[][] doctors = { { "王丽华", "1", "主任医师", "朝阳妇产医院", "孕期保健、妊娠合并症", "5", "95%", "1分钟内" },
			{ "刘芳", "1", "主治医师", "东城妇幼保健院", "备孕指导、月经不调", "4", "78%", "5分钟内" },
			{ "李明", "2", "副主任医师", "朝阳妇产医院", "产前诊断、高危妊娠", "5", "88%", "3分钟内" },
			{ "张敏", "3", "主治医师", "越秀妇女儿童医疗中心", "新生儿护理、儿童保健", "4", "70%", "10分钟内" },
			{ "陈静", "4", "主治医师", "徐汇国际妇婴医院", "孕期营养、体重管理", "3", "56%", "30分钟内" } };
		for (int i = 0; i < doctors.length; i++) {
			String[] d = doctors[i];
			Row u = s.newUser("doctor" + (i + 1), "", Util.randomText(16));
			u.set("doctor", 1).set("realname", d[0]).set("department", d[1]).set("position_name", d[2])
					.set("hospital_name", d[3]).set("territory", d[4]).set("online_start", "08:00").set("online_end", "22:00")
					.set("credit", d[5]).set("rank_percent", d[6]).set("response", d[7])
					.set("tips", "在线时间内一般几分钟内回复")
					.set("weixin", "calladex_doctor" + (i + 1)).set("weibo", "@" + d[0] + "医生")
					.set("intro", d[0] + "，" + d[3] + d[2] + "，擅长" + d[4] + "。").set("avatar", s.seedImage("seed_doctor" + (i + 1) + ".png", 0x6FA8DC + i * 0x101010));
		}

		// community users (authors of the seeded posts; they can log in too, password 123456)
		Object[][] people = { { "Lily", "13900000001", "2", 39.9150, 116.4040, "孕期第一次发帖，期待宝宝" },
			{ "Amy", "13900000002", "0", 39.9300, 116.4500, "备孕中，一起加油" },
			{ "小雨妈妈", "13900000003", "3", 31.2300, 121.4700, "宝宝三个月啦" } };
		List<Row> authors = new ArrayList<Row>();
		for (Object[] p : people) {
			Row u = s.newUser((String) p[0], (String) p[1], "123456");
			u.set("stage_flag", p[2]).set("latitude", String.valueOf(p[3])).set("longitude", String.valueOf(p[4]))
					.set("reason", p[5]).set("last_period", Util.ymd(today.minusDays(10)))
					.set("expected_date", Util.ymd(today.plusDays(100))).set("baby_birthday", Util.ymd(today.minusDays(90)))
					.set("avatar", s.seedImage("seed_user" + u.s("uid") + ".png", 0x93C47D + authors.size() * 0x202000));
			authors.add(u);
		}

		// hospitals
		Object[][] hs = { { "朝阳妇产医院", "三级甲等", "010-60000001", "北京市朝阳区姚家园路1号", 39.9289, 116.4863 },
			{ "东城妇幼保健院", "二级甲等", "010-60000002", "北京市东城区东单北大街2号", 39.9125, 116.4162 },
			{ "海淀妇幼保健院", "二级甲等", "010-60000003", "北京市海淀区海淀南路3号", 39.9812, 116.3017 },
			{ "徐汇国际妇婴医院", "三级甲等", "021-60000004", "上海市徐汇区衡山路4号", 31.2050, 121.4390 },
			{ "黄浦妇产科医院", "三级甲等", "021-60000005", "上海市黄浦区方斜路5号", 31.2165, 121.4877 },
			{ "越秀妇女儿童医疗中心", "三级甲等", "020-60000006", "广州市越秀区人民中路6号", 23.1290, 113.2590 } };
		for (Object[] h : hs) {
			s.hospitals.add(Row.of("id", s.id(), "name", h[0], "level", h[1], "tel", h[2], "address", h[3], "lat", h[4],
					"lng", h[5], "intro", "<p>" + h[0] + "是一所" + h[1] + "医院，设有产科、妇科、儿科和营养门诊，提供孕前检查、产前检查、分娩和产后复查服务。</p>"
							+ "<p>门诊时间：周一至周日 8:00-17:00。</p>"));
		}

		// wiki: categories per stage and their articles
		Object[][] cats = { { 1, "0", "备孕知识" }, { 2, "0", "排卵与受孕" }, { 3, "2", "孕期保健" }, { 4, "2", "胎儿发育" },
			{ 5, "2", "孕期饮食" }, { 6, "3", "产后恢复" }, { 7, "3", "新生儿护理" } };
		for (Object[] c : cats) {
			String icon = s.seedImage("seed_cat" + c[0] + ".png", 0xE06666 + ((Integer) c[0]) * 0x081018);
			s.categories.add(Row.of("lid", c[0], "stage", c[1], "name", c[2], "icon_small", icon, "icon_normal", icon,
					"icon_large", icon));
		}
		String[][][] texts = {
			{ { "备孕前要做哪些检查", "孕前检查包括血常规、肝肾功能、TORCH筛查和妇科检查，建议在计划怀孕前3-6个月完成。" },
				{ "叶酸应该怎么补", "备孕前三个月开始每天补充0.4毫克叶酸，可以降低胎儿神经管畸形的风险。" },
				{ "备孕期间的生活习惯", "戒烟戒酒、规律作息、适量运动，夫妻双方一起调整到最佳状态。" },
				{ "备孕男性需要注意什么", "男性同样需要戒烟限酒、避免高温环境，精子的生成周期约为三个月。" } },
			{ { "如何测量基础体温", "每天早晨醒来后不说话不活动，用基础体温计测量舌下体温并记录。" },
				{ "怎样判断排卵期", "排卵一般发生在下次月经前14天左右，可以结合基础体温、排卵试纸和白带变化判断。" },
				{ "提高受孕几率的小方法", "在排卵期前后安排同房，保持放松的心情，不必过分焦虑。" },
				{ "月经不规律怎么备孕", "月经周期不规律时建议先就医调理，并用排卵试纸监测排卵。" } },
			null,
			{ { "孕早期胎儿发育", "孕8周时胚胎已初具人形，心脏开始跳动。" }, { "孕中期胎儿发育", "孕20周左右宝宝开始频繁胎动，听力逐渐发育。" },
				{ "孕晚期胎儿发育", "孕32周后宝宝体重快速增长，肺部逐渐成熟。" }, { "宝宝的胎动规律", "胎动通常在孕18-20周出现，孕28周后要每天数胎动。" } },
			{ { "孕期一日三餐怎么吃", "主食粗细搭配，每天保证奶类、蛋类、瘦肉和新鲜蔬果。" }, { "孕期补钙的正确方法", "孕中晚期每天需要约1000毫克钙，可以多喝牛奶，必要时补充钙剂。" },
				{ "孕期补铁吃什么", "红肉、动物肝脏和血制品含铁丰富，搭配维生素C帮助吸收。" }, { "孕期不能吃的食物", "生鱼片、未熟透的肉蛋、酒精和过量咖啡因都要避免。" } },
			{ { "产后42天要注意什么", "产后42天是身体恢复的关键期，要注意休息、保持伤口清洁并按时复查。" },
				{ "产后如何恢复身材", "产后6周后可以在医生指导下逐步开始凯格尔运动和腹部练习。" }, { "产后情绪低落怎么办", "产后情绪波动很常见，家人的陪伴很重要，持续低落要及时求助。" },
				{ "月子期间的饮食", "月子饮食清淡易消化，适当增加蛋白质和汤水，促进乳汁分泌。" } },
			{ { "新生儿脐带护理", "保持脐带残端干燥清洁，每天用碘伏消毒，一般1-2周会自然脱落。" },
				{ "新生儿黄疸怎么看", "生理性黄疸多在出生后2-3天出现，两周内消退，持续加重要就医。" }, { "宝宝每天睡多久", "新生儿每天睡16-20小时，要注意仰卧睡姿，保证睡眠安全。" },
				{ "母乳喂养的技巧", "按需喂养，注意正确的含乳姿势，每次喂奶让宝宝吃空一侧乳房。" } } };
		for (int c = 0; c < cats.length; c++) {
			int lid = (Integer) cats[c][0];
			String stage = (String) cats[c][1];
			String cover = s.seedImage("seed_cover" + lid + ".png", 0xC27BA0 + lid * 0x040810);
			List<String[]> list = new ArrayList<String[]>();
			if (texts[c] == null) {
				// The big category: one article per pregnancy week, so the list pages (20 a page).
				String[] focus = { "注意休息，避免劳累", "按时产检，记录体重", "均衡饮食，补充叶酸和铁", "适量运动，散步和孕妇瑜伽", "保持好心情，和宝宝说说话" };
				for (int w = 4; w <= 28; w++) {
					list.add(new String[] { "孕" + w + "周保健要点", "孕" + w + "周的准妈妈要" + focus[w % focus.length] + "。" });
				}
			} else {
				list.addAll(Arrays.asList(texts[c]));
			}
			for (String[] t : list) {
				s.articles.add(Row.of("aid", s.id(), "lid", lid, "stage", stage, "title", t[0], "abstracts", t[1], "cover", cover,
						"content", "<p>" + t[1] + "</p><p>" + t[0] + "：以上内容仅供参考，具体情况请咨询医生。</p>", "count_views", 0,
						"count_share", 0));
			}
		}

		// home tips and ads per stage, built on that stage's articles
		String[][] sections = { { "身体变化", "妈妈" }, { "每日推荐", "推荐" }, { "运动建议", "运动" }, { "营养配餐", "营养" }, { "心理调节", "心理" } };
		for (String stage : new String[] { "0", "2", "3" }) {
			List<Row> arts = Store.where(s.articles, "stage", stage);
			for (int k = 0; k < sections.length; k++) {
				String name = k == 0 && !"0".equals(stage) ? "生长发育" : sections[k][0];
				for (int j = 0; j < 4; j++) {
					Row a = arts.get((k * 4 + j) % arts.size());
					List<Row> items = new ArrayList<Row>();
					items.add(Row.of("title", a.s("title"), "tag", "宝宝", "aid", a.s("aid")));
					items.add(Row.of("title", a.s("abstracts"), "tag", "妈妈", "aid", a.s("aid")));
					s.tips.add(Row.of("stage", stage, "section", name, "aid", a.s("aid"), "tid", "0", "title", a.s("title"),
							"abstracts", a.s("abstracts"), "tag", sections[k][1], "items", items));
				}
			}
			Row a = arts.get(0);
			s.tips.add(Row.of("stage", stage, "section", "ad", "cover", a.s("cover"), "target", "repository", "aid", a.s("aid"),
					"tid", "0", "title", a.s("title"), "abstracts", a.s("abstracts"), "url", ""));
			s.tips.add(Row.of("stage", stage, "section", "ad", "cover", a.s("cover"), "target", "url", "aid", "0", "tid", "0",
					"title", "附近的医院", "abstracts", "", "url",
					Store.HOST + "/index.php?app=w3g&mod=Hospital&act=detailForApp&id=" + s.hospitals.get(0).s("id")));
		}

		// circles with a few posts and comments
		String[][] circles = { { "备孕交流圈", "备孕路上的经验和心情" }, { "孕期妈妈圈", "孕期的大事小事都可以聊" }, { "新手妈妈圈", "育儿心得和产后恢复" } };
		for (int i = 0; i < circles.length; i++) {
			String img = s.seedImage("seed_circle" + (i + 1) + ".png", 0xF6B26B + i * 0x001020);
			s.circles.add(Row.of("weiba_id", s.id(), "weiba_name", circles[i][0], "intro", circles[i][1], "cover", img,
					"logo", img));
		}
		String picture = s.seedImage("seed_post.png", 0x76A5AF);
		Object[][] posts = { { 0, 1, "今天排卵试纸强阳了", "测了三个月基础体温，这个月终于看到强阳，姐妹们一起好孕！", false },
			{ 0, 0, "叶酸吃哪种好", "备孕第二个月，大家的叶酸都是在哪里买的？", false },
			{ 1, 0, "第一次感觉到胎动", "今天下午感觉肚子里像小鱼吐泡泡，是胎动吗？", true }, { 1, 1, "孕期失眠怎么办", "最近晚上总是睡不着，大家有什么好办法吗？", false },
			{ 2, 2, "宝宝三个月会翻身了", "今天早上宝宝自己翻过去了，好开心。", true }, { 2, 2, "产后腰疼有人一样吗", "抱宝宝久了腰特别疼，怎么缓解？", false } };
		long t = Util.now() - 86400 * 3;
		for (Object[] p : posts) {
			List<String> imgs = new ArrayList<String>();
			if ((Boolean) p[4]) {
				imgs.add(picture);
			}
			Row post = ApiContent.addPost(s.circles.get((Integer) p[0]).i("weiba_id"), authors.get((Integer) p[1]).i("uid"),
					(String) p[2], (String) p[3], imgs);
			post.set("ctime", t += 3600);
			Row other = authors.get(((Integer) p[1] + 1) % authors.size());
			s.comments.add(Row.of("reply_id", s.id(), "post_id", post.i("post_id"), "uid", other.i("uid"), "content",
					"加油，同路人！", "to_uid", 0, "to_comment_id", 0, "ctime", t + 600));
		}

		// reports, goods, areas, check-up timeline
		String[] reportTypes = { "垃圾广告", "色情低俗", "人身攻击", "虚假信息", "其他" };
		for (int i = 0; i < reportTypes.length; i++) {
			s.reportTypes.add(Row.of("id", i + 1, "name", reportTypes[i], "title", reportTypes[i]));
		}
		Object[][] goods = { { "0", "叶酸片", "1" }, { "0", "基础体温计", "1" }, { "0", "排卵试纸", "0" }, { "0", "维生素E", "0" },
			{ "2", "孕妇装", "1" }, { "2", "待产包", "1" }, { "2", "托腹带", "0" }, { "2", "孕妇枕", "0" }, { "2", "防溢乳垫", "0" },
			{ "3", "纸尿裤", "1" }, { "3", "奶瓶", "1" }, { "3", "婴儿床", "0" }, { "3", "吸奶器", "0" }, { "3", "婴儿湿巾", "0" } };
		for (Object[] g : goods) {
			s.goods.add(Row.of("gid", s.id(), "stage", g[0], "name", g[1], "ismust", g[2], "intro", g[1]));
		}
		Object[][] areas = { { "110000", "0", "北京" }, { "110101", "110000", "东城区" }, { "110102", "110000", "西城区" },
			{ "110105", "110000", "朝阳区" }, { "110108", "110000", "海淀区" }, { "310000", "0", "上海" },
			{ "310101", "310000", "黄浦区" }, { "310104", "310000", "徐汇区" }, { "440000", "0", "广东" },
			{ "440100", "440000", "广州市" }, { "440300", "440000", "深圳市" }, { "330000", "0", "浙江" },
			{ "330100", "330000", "杭州市" }, { "330200", "330000", "宁波市" } };
		for (Object[] a : areas) {
			s.areas.add(Row.of("area_id", a[0], "pid", a[1], "title", a[2]));
		}
		Object[][] items = { { "0", "备孕前3-6个月", "孕前检查", "备孕", 0, "夫妻双方的全面体检，包括血常规、肝肾功能、TORCH和妇科检查。" },
			{ "0", "备孕前3个月", "口腔检查", "备孕", 0, "孕期不方便治疗牙病，备孕前先处理龋齿和牙周问题。" },
			{ "0", "备孕前3个月", "开始补充叶酸", "备孕", 0, "每天0.4毫克叶酸，持续到孕早期结束。" },
			{ "2", "孕6-8周", "第一次产检", "孕周", 6, "确认宫内妊娠和胎心，建立孕期保健档案。" },
			{ "2", "孕11-13周", "NT检查", "孕周", 11, "超声测量胎儿颈后透明层厚度，筛查染色体异常。" },
			{ "2", "孕15-20周", "唐氏筛查", "孕周", 15, "抽血筛查唐氏综合征等染色体异常的风险。" },
			{ "2", "孕20-24周", "大排畸检查", "孕周", 20, "系统超声检查胎儿结构。" },
			{ "2", "孕24-28周", "糖耐量检查", "孕周", 24, "筛查妊娠期糖尿病，检查前需空腹。" },
			{ "2", "孕36周", "胎心监护", "孕周", 36, "评估胎儿在宫内的状况，之后每周一次。" },
			{ "3", "产后42天", "产后复查", "产后", 6, "检查子宫恢复、伤口愈合和盆底功能。" },
			{ "3", "宝宝满月", "宝宝满月体检", "产后", 4, "测量身长体重，检查黄疸和发育情况。" },
			{ "3", "宝宝3月龄", "宝宝3月龄体检", "产后", 12, "评估生长发育，按时接种疫苗。" } };
		int sid = 0;
		for (Object[] it : items) {
			s.timeItems.add(Row.of("time_id", s.id(), "stage", it[0], "name", it[1], "week", it[1], "task", it[2], "type", it[3],
					"due_week", it[4], "sid", ++sid, "intro", it[5]));
		}
	}
}
