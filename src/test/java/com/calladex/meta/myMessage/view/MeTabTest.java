/*
 * Exercises the me tab's messages, collections, medical records and shopping list against the API
 * server. Data the app's screens cannot make is prepared by calling that API directly as other
 * logged-in users, through as and call. Each test enters through meTab, then walks screens with
 * AppDriver.next. Where a screen must be paused and resumed, it uses a controller built by open
 * instead. The row finders loop without a bound, so a row that never appears ends in an exception
 * rather than a failed assertion.
 */
package com.calladex.meta.myMessage.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.database.*;
import android.view.*;
import android.widget.*;

import com.calladex.meta.*;
import com.calladex.meta.background.db.ComperProvider;
import com.calladex.meta.baseclass.MetaAbstractAdapter;
import com.calladex.meta.medicalHistory.view.MetaIllList;
import com.calladex.meta.metamodel.DiggMeModel;
import com.calladex.meta.userInfo.model.*;
import com.calladex.meta.utils.DesUtils;

import java.io.*;
import java.net.*;
import java.util.*;

import org.json.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

/** Conversations, collections, records and the shopping list from the me tab. What others (or the user on another device) do goes to the stand-in. */
@RunWith(AppTestRunner.class)
public class MeTabTest {

	/** Conversations; likes and comments others left on Lily's posts, paged. */
	@Test
	public void messages() throws Exception {
		// These are three separate API sessions. lily uses the same phone the app logs into below,
		// so amy's likes and yu's comments are messages to the logged-in user.
		String[] amy = as("13900000002"), yu = as("13900000003"), lily = as("13900000001");
		JSONObject post = first(call(amy, "Circle/search", "key", "叶酸吃哪种好"));
		String plain = post.getString("post_id");
		// lily makes a post in the same forum as the found post. It is liked and then deleted, so
		// its like row must report the removed post.
		String gone = new JSONObject(call(lily, "Circle/add_post", "weiba_id", post.getString("weiba_id"), "content", "删"))
				.getString("post_id");
		for (String p : new String[] { plain, gone }) {
			call(amy, "Circle/add_post_digg", "post_id", p);
		}
		call(lily, "Circle/del_post", "post_id", gone);
		// The millisecond stamp makes this run's comments unique, so text checks cannot match
		// comments left on the server by earlier runs.
		String stamp = "-" + System.currentTimeMillis();
		// Adds 21 comments, one more than the first page of 20 holds. The footer tap below must
		// therefore load a 21st row.
		for (int i = 1; i <= 21; i++) {
			call(yu, "Circle/comment_post", "post_id", plain, "content", "评论" + i + stamp);
		}

		Activity home = meTab("13900000001");
		click(home, R.id.rl_my_message);
		Activity msgs = AppDriver.next(home);
		// no screen of the app writes conversations (its friend chat is left out): rows as it would
		String[] k = { "loginUser_id", "from_uname", "content", "time" };
		// Rows with loginUser_id 1006 are expected to show, and the 1007 row must not. Of the rows
		// shown, the time "2" row must come before the time "1" row.
		for (String[] c : new String[][] { { "1006", "Amy", "明天产检吗", "1" }, { "1007", "Lily", "别人的", "3" },
				{ "1006", "小雨妈妈", "宝宝睡了", "2" } }) {
			ContentValues v = new ContentValues();
			for (int i = 0; i < 4; i++) {
				v.put(k[i], c[i]);
			}
			msgs.getContentResolver().insert(ComperProvider.TABLE_CHATLIST, v);
		}
		assertTrue(waitText(msgs, "宝宝睡了"));
		List<String> texts = AppDriver.texts(msgs);
		assertTrue(texts.indexOf("小雨妈妈") < texts.indexOf("Amy") && texts.contains("明天产检吗"));
		assertFalse(texts.contains("别人的"));

		click(msgs, R.id.rl_digg_me);
		Activity box = AppDriver.next(msgs);
		ListView lv = (ListView) box.findViewById(R.id.lv_my_message);
		// The adapter is null until the first load, and count treats that as zero rows.
		assertTrue(AppDriver.waitFor(() -> count(lv) >= 2, 5000));
		assertEquals("Amy", text(row(lv, gone), R.id.tv_name));
		row(lv, gone).performClick();
		assertEquals("原帖已被删除", AppDriver.lastToast());
		assertEquals("叶酸吃哪种好", text(row(lv, plain), R.id.tv_digg_content));
		row(lv, plain).performClick();
		// postId comes back as an int extra, so it is turned back into a string to compare with
		// the id the API gave.
		assertEquals(plain, shadowOf(box).getNextStartedActivity().getIntExtra("postId", 0) + ""); // TZDetailActivity

		click(msgs, R.id.rl_comment_me);
		Activity box2 = AppDriver.next(msgs);
		ListView lv2 = (ListView) box2.findViewById(R.id.lv_my_message);
		// The first page must hold exactly 20 rows, newest first. Row 0 therefore carries comment
		// 21, prefixed with the commenter's name and a full-width colon.
		assertTrue(AppDriver.waitFor(() -> count(lv2) == 20, 5000));
		assertEquals("小雨妈妈：评论21" + stamp, text(adapter(lv2).getView(0, null, lv2), R.id.tv_comment));
		// The last adapter position is the footer after the rows. Once it loads, the wrapped list
		// must reach 21 rows, with comment 1 at index 20.
		lv2.getAdapter().getView(lv2.getAdapter().getCount() - 1, null, lv2).performClick(); // the footer
		assertTrue(AppDriver.waitFor(() -> count(lv2) >= 21, 5000));
		assertEquals("评论1" + stamp, ((DiggMeModel) adapter(lv2).getList().get(20)).getContent());
	}

	/** An article, posts and a hospital collected on Amy's other device; open, remove. */
	@Test
	@Config(qualifiers = "w360dp-h1400dp")
	public void collections() throws Exception {
		// amy collects an article, a hospital, an existing post and her own post, then deletes her
		// own post. n is the server's totalRows after these steps, and the header must show it as
		// 我的收藏(n).
		String[] amy = as("13900000002");
		String aid = first(call(amy, "Repository/search", "key", "叶酸应该怎么补")).getString("aid");
		JSONObject post = first(call(amy, "Circle/search", "key", "第一次感觉到胎动"));
		JSONObject hos = first(call(amy, "Hospital/neighbors"));
		String mine = new JSONObject(call(amy, "Circle/add_post", "weiba_id", post.getString("weiba_id"), "content", "删"))
				.getString("post_id");
		call(amy, "Repository/collect", "id", aid);
		call(amy, "Hospital/collect", "id", hos.getString("id"));
		for (String p : new String[] { post.getString("post_id"), mine }) {
			call(amy, "Circle/add_post_favorite", "post_id", p);
		}
		call(amy, "Circle/del_post", "post_id", mine);
		int n = new JSONObject(call(amy, "Member/mycollect")).getInt("totalRows");
		String h = hos.getString("name");

		Activity home = meTab("13900000002");
		Activity col = collections(home, n);
		assertTrue(AppDriver.texts(col).containsAll(Arrays.asList("叶酸应该怎么补", h, "Lily")));
		// The row whose title reads Amy must only toast when its button is tapped, not open a
		// screen.
		click(colRow(col, "Amy"), R.id.mycollectbf);
		assertEquals("该帖子已删除", AppDriver.lastToast());

		click(colRow(col, "叶酸应该怎么补"), R.id.mycollectbf);
		Activity wiki = AppDriver.next(col);
		View star = wiki.findViewById(R.id.detail_colletion);
		assertTrue(AppDriver.waitFor(() -> star.isSelected(), 5000));
		star.performClick();
		assertTrue(AppDriver.waitFor(() -> !star.isSelected(), 5000));
		click(wiki, R.id.detail_back);
		// Robolectric does not pass the result back by itself. Handing the wiki screen's result
		// code and intent to col makes it reload, and the header must drop to n - 1.
		shadowOf(col).receiveResult(wiki.getIntent(), shadowOf(wiki).getResultCode(), shadowOf(wiki).getResultIntent());
		assertTrue(waitText(col, "我的收藏(" + (n - 1) + ")"));
		assertFalse(AppDriver.texts(col).contains("叶酸应该怎么补"));

		View row = colRow(col, h);
		// Down at x 300, moves to 200 and 60, up at 60, each 20 ms apart and 20 px below the row's
		// top: a 240 px swipe to the left. Action codes 0, 2 and 1 are MotionEvent's DOWN, MOVE
		// and UP.
		int[] xs = { 300, 200, 60, 60 };
		for (int i = 0; i < 4; i++) {
			col.findViewById(R.id.collection_my).dispatchTouchEvent(MotionEvent.obtain(0, i * 20, i == 0 ? 0 : i == 3 ? 1 : 2,
					xs[i], row.getTop() + 20, 0));
		}
		// A negative translation shows the row slid left, exposing the resetcollect button that is
		// tapped next.
		assertTrue(row.findViewById(R.id.mycollectbf).getTranslationX() < 0);
		click(row, R.id.resetcollect);
		assertTrue(AppDriver.texts(col).contains("我的收藏(" + (n - 2) + ")"));
		// The removal must reach the server as well, so totalRows is polled until it is n - 2. A
		// reopened list must then lack the hospital.
		assertTrue(AppDriver.waitFor(() -> new JSONObject(call(amy, "Member/mycollect")).getInt("totalRows") == n - 2, 5000));
		click(col, R.id.img_back);
		col = collections(home, n - 2);
		assertFalse(AppDriver.texts(col).contains(h));
	}

	/** A list per stage; a record added with date, note and pictures; a check-up edited. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void medicalRecords() throws Exception {
		Activity home = meTab("13900000003");
		AppDriver.pictures(30);
		click(home, R.id.user_check);
		MetaIllList ill = (MetaIllList) AppDriver.next(home);
		assertTrue(waitText(ill, "宝宝满月体检"));
		// info_states opens the stage choice. ills1 shows a list whose rows replace the first
		// stage's rows, and ills2 switches to the list used below.
		click(ill, R.id.info_states);
		click(ill, R.id.ills1);
		assertTrue(waitText(ill, "唐氏筛查"));
		assertFalse(AppDriver.texts(ill).contains("宝宝满月体检"));
		click(ill, R.id.ills2);

		click(ill, R.id.img_right);
		// open builds the add screen from its recorded intent as a controller. This lets pick
		// pause and resume it, which refreshes the picture grid.
		ActivityController<? extends Activity> addCtl = open(ill);
		Activity add = addCtl.get();
		// Saving is refused twice: first for the missing date, then, after setDate, for the
		// missing title.
		click(add, R.id.img_right);
		assertEquals("请填写日期", AppDriver.lastToast());
		click(add, R.id.edaytimes);
		setDate(5);
		click(add, R.id.img_right);
		assertEquals("检查名称", AppDriver.lastToast());
		// The suffix is the clock's last three digits, which keeps the title distinct between
		// runs.
		String task = "乳腺检查" + System.currentTimeMillis() % 1000;
		type(add, R.id.ed_title, task);
		type(add, R.id.ed_content, "一切正常");
		pick(addCtl, 4);
		GridView grid = (GridView) add.findViewById(R.id.selected_pics_gridview);
		// Four picked pictures plus the add cell make five grid items. Deleting one in the
		// gallery, which then reads 1/3, and resuming leaves four. The saved record therefore
		// shows three pictures.
		assertEquals(5, grid.getAdapter().getCount());
		grid.performItemClick(null, 0, 0);
		Activity gallery = AppDriver.next(add);
		click(gallery, R.id.but_delete);
		assertTrue(AppDriver.texts(gallery).contains("1/3"));
		click(gallery, R.id.back);
		addCtl.pause().resume();
		assertEquals(4, grid.getAdapter().getCount());
		click(add, R.id.img_right);
		assertTrue(AppDriver.waitFor(() -> add.isFinishing(), 8000));
		// Only the result code is forwarded, and that is enough for the list to reload and show
		// the new task.
		shadowOf(ill).receiveResult(add.getIntent(), shadowOf(add).getResultCode(), null);
		assertTrue(waitText(ill, task));
		Activity detail = openRow(ill, task);
		// setDate(5) chose day 5 of month 0 in its fixed year. The detail must show that date in
		// year-month-day form, with the note and the title.
		assertTrue(AppDriver.texts(detail).containsAll(Arrays.asList(task, "2024-01-05", "一切正常")));
		assertEquals(3, pics(detail));

		detail = openRow(ill, "产后复查");
		click(detail, R.id.tv_right);
		ActivityController<? extends Activity> editCtl = open(detail);
		Activity edit = editCtl.get();
		click(edit, R.id.img_right);
		// A save without a time is refused first. addchecks and r_ill_check then lead to the date
		// dialog, which is set to day 6.
		assertEquals("时间是必填项", AppDriver.lastToast());
		click(edit, R.id.addchecks);
		click(edit, R.id.r_ill_check);
		setDate(6);
		type(edit, R.id.ed_scontent, "恢复良好");
		pick(editCtl, 1);
		click(edit, R.id.img_right);
		assertTrue(AppDriver.waitFor(() -> edit.isFinishing(), 8000));
		// Results are passed back twice, from edit to detail and from detail to the list. Only
		// then does the list show the check-up as done on day 6.
		shadowOf(detail).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), null);
		shadowOf(ill).receiveResult(detail.getIntent(), shadowOf(detail).getResultCode(), null);
		assertTrue(waitText(ill, "2024-01-06 已检查"));
		detail = openRow(ill, "产后复查");
		assertTrue(AppDriver.texts(detail).contains("恢复良好"));
		assertEquals(1, pics(detail));
	}

	/** The stage's goods ticked bought and back on the stand-in; another stage's goods. */
	@Test
	public void shoppingList() throws Exception {
		Activity home = meTab("13900000001");
		Activity s = shop(home);
		// The list opens on the pregnancy stage. tick returns an item's state before its tap, so
		// both items must start as 待购 and turn to 已购 once the server replies.
		assertTrue(AppDriver.texts(s).containsAll(Arrays.asList("购物清单", "孕期", "孕妇装", "待产包", "防溢乳垫")));
		assertEquals("待购待购", tick(s, "孕妇装") + tick(s, "待产包"));
		assertTrue(AppDriver.waitFor(() -> gou(s, "孕妇装").equals("已购") && gou(s, "待产包").equals("已购"), 5000));
		assertEquals("下达成功", AppDriver.lastToast());
		Activity s2 = shop(home);
		// A fresh screen must load both items as 已购 from the server. Ticking 孕妇装 again turns it
		// back, and a third screen confirms this while 待产包 stays 已购.
		assertEquals("已购已购", tick(s2, "孕妇装") + gou(s2, "待产包"));
		assertTrue(AppDriver.waitFor(() -> gou(s2, "孕妇装").equals("待购"), 5000));
		Activity s3 = shop(home);
		assertEquals("待购已购", gou(s3, "孕妇装") + gou(s3, "待产包"));
		click(s3, R.id.info_states);
		// shop0 switches the stage. Its goods, such as 叶酸片, replace the pregnancy goods.
		click(s3, R.id.shop0);
		assertTrue(waitText(s3, "叶酸片"));
		assertFalse(AppDriver.texts(s3).contains("孕妇装"));
	}

	/**
	 * Starts the server, logs in and opens the me tab. It then waits up to 5 s until UserInfoData
	 * returns a UserInfo.
	 */
	static Activity meTab(String phone) throws Exception {
		AppDriver.startServer();
		Activity home = AppDriver.loginAs(phone, "123456");
		click(home, R.id.home_me);
		assertTrue(AppDriver.waitFor(() -> new UserInfoData().getUserInfo(UserInfo.class) != null, 5000));
		return home;
	}

	/**
	 * on may be an Activity or a View. Anything else fails the View cast.
	 */
	static void click(Object on, int id) {
		(on instanceof Activity ? ((Activity) on).findViewById(id) : ((View) on).findViewById(id)).performClick();
	}

	static void type(Activity a, int id, String t) {
		((EditText) a.findViewById(id)).setText(t);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static boolean waitText(Activity a, String text) throws Exception {
		return AppDriver.waitFor(() -> AppDriver.texts(a).contains(text), 5000);
	}

	/**
	 * Pops the next recorded launch from from, then builds and sets up that activity class with
	 * the same intent. It returns the controller so callers can pause and resume it.
	 */
	static ActivityController<? extends Activity> open(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		ActivityController<? extends Activity> c = Robolectric.buildActivity(
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
		c.setup();
		return c;
	}

	/**
	 * The ListView wraps the app's adapter in a HeaderViewListAdapter once a footer is added.
	 * Unwrapping it reaches the MetaAbstractAdapter and its data list.
	 */
	static MetaAbstractAdapter adapter(ListView lv) {
		return (MetaAbstractAdapter) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
	}

	static int count(ListView lv) {
		return lv.getAdapter() == null ? 0 : adapter(lv).getCount();
	}

	/**
	 * Compares post ids as strings through String.valueOf. For the match it builds a fresh row
	 * view rather than reading an on-screen child.
	 */
	static View row(ListView lv, String postId) {
		for (int i = 0;; i++) {
			if (String.valueOf(((DiggMeModel) adapter(lv).getList().get(i)).getPostId()).equals(postId)) {
				return adapter(lv).getView(i, null, lv);
			}
		}
	}

	static Activity collections(Activity home, int n) throws Exception {
		click(home, R.id.user_rl_collect);
		Activity col = AppDriver.next(home);
		assertTrue(waitText(col, "我的收藏(" + n + ")"));
		return col;
	}

	/**
	 * Searches only the ListView's current children, so the wanted row must be laid out on screen.
	 * Past the last child, getChildAt returns null and the loop throws.
	 */
	static View visibleRow(Activity a, int id, int tid, String text) {
		ListView lv = (ListView) a.findViewById(id);
		for (int i = 0;; i++) {
			View t = lv.getChildAt(i).findViewById(tid);
			if (t != null && ((TextView) t).getText().toString().equals(text)) {
				return lv.getChildAt(i);
			}
		}
	}

	static View colRow(Activity col, String title) {
		return visibleRow(col, R.id.collection_my, R.id.mycollections_title, title);
	}

	/**
	 * Looks in the list of the fragment MetaIllList currently shows and matches the ill_content
	 * text exactly. It taps that row and returns the detail screen it opens.
	 */
	static Activity openRow(MetaIllList ill, String task) throws Exception {
		ListView lv = (ListView) ill.currentFragment.getView().findViewById(R.id.illcontent);
		for (int i = 0;; i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			if (text(row, R.id.ill_content).equals(task)) {
				row.performClick();
				return AppDriver.next(ill);
			}
		}
	}

	static int pics(Activity detail) {
		return ((GridView) detail.findViewById(R.id.gv_check_pics)).getAdapter().getCount();
	}

	/**
	 * The latest dialog must be a DatePickerDialog. It is set to the given day of month 0 in a
	 * fixed year and confirmed, then the looper is idled so the screen's listener runs.
	 */
	static void setDate(int day) {
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateDate(2024, 0, day);
		dialog.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		AppDriver.idle();
	}

	/** n pictures ticked in the picker, the grid looked down and back after each. */
	static void pick(ActivityController<? extends Activity> ctl, int n) throws Exception {
		// The grid's last cell serves as the add button. In the picker, cell 0 is never ticked, so
		// n picks take cells 1 to n and need n + 1 cells laid out.
		GridView grid = (GridView) ctl.get().findViewById(R.id.selected_pics_gridview);
		int last = grid.getAdapter().getCount() - 1;
		grid.performItemClick(null, last, last);
		Activity picker = AppDriver.next(ctl.get());
		GridView cells = (GridView) picker.findViewById(R.id.select_grid);
		for (int i = 1; i <= n; i++) {
			click(cells.getChildAt(i), R.id.check_box);
			cells.setSelection(cells.getCount() - 1);
			AppDriver.idle();
			cells.setSelection(0);
			AppDriver.idle();
		}
		click(picker, R.id.save);
		// Pausing and resuming the calling screen after save makes it show the picked pictures.
		ctl.pause().resume();
	}

	static Activity shop(Activity home) throws Exception {
		click(home, R.id.r_user_shop);
		Activity shop = AppDriver.next(home);
		assertTrue(waitText(shop, "防溢乳垫"));
		return shop;
	}

	static String tick(Activity shop, String name) {
		String was = gou(shop, name);
		click(visibleRow(shop, R.id.shop_list_view, R.id.shop_title, name), R.id.shop_item_ll);
		return was;
	}

	static String gou(Activity shop, String name) {
		return text(visibleRow(shop, R.id.shop_list_view, R.id.shop_title, name), R.id.gou);
	}

	/** Another device logs in; answers {token, secret}. */
	static String[] as(String phone) throws Exception {
		// Fetches a key, encrypts the phone and the password with it through DesUtils, and
		// authorizes. The token and secret pair returned is what call expects as who.
		AppDriver.startServer();
		String key = new JSONObject(call(null, "Oauth/get_key")).getString("key");
		JSONObject r = new JSONObject(call(null, "Oauth/authorize", "login", DesUtils.encrypt(phone, key), "passwd",
				DesUtils.encrypt("123456", key)));
		return new String[] { r.getString("oauth_token"), r.getString("oauth_token_secret") };
	}

	static String call(String[] who, String modAct, String... kv) throws Exception {
		// modAct is "module/action". kv holds name and value pairs, so its length must be even.
		// Only values are URL-encoded as UTF-8. A null who sends no token. The \A delimiter makes
		// Scanner return the whole response body as one string.
		String[] ma = modAct.split("/");
		StringBuilder url = new StringBuilder("http://api.service.example/api.php?mod=" + ma[0] + "&act=" + ma[1]
				+ (who == null ? "" : "&oauth_token=" + who[0] + "&oauth_token_secret=" + who[1]));
		for (int i = 0; i < kv.length; i += 2) {
			url.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		}
		return new Scanner(new URL(url.toString()).openStream(), "UTF-8").useDelimiter("\\A").next();
	}

	/**
	 * Returns the first entry of the answer's "data" array. If the array is empty,
	 * getJSONObject(0) throws JSONException.
	 */
	static JSONObject first(String answer) throws Exception {
		return new JSONObject(answer).getJSONArray("data").getJSONObject(0);
	}
}
