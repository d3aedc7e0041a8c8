package com.calladex.meta.myMessage.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.widget.GridView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calladex.meta.AppDriver;
import com.calladex.meta.AppTestRunner;
import com.calladex.meta.R;
import com.calladex.meta.activate.model.Token;
import com.calladex.meta.background.db.ComperProvider;
import com.calladex.meta.baseclass.MetaAbstractAdapter;
import com.calladex.meta.medicalHistory.view.CheckDetailActivity;
import com.calladex.meta.medicalHistory.view.MetaIllList;
import com.calladex.meta.metamodel.DiggMeModel;
import com.calladex.meta.userInfo.model.UserInfo;
import com.calladex.meta.userInfo.model.UserInfoData;
import com.calladex.meta.utils.DesUtils;
import com.calladex.meta.wiki.view.WikiDetailActivity;
import com.calladex.meta.world.view.TZDetailActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

/** J26 messages, J27 collections, J29 medical records, J30 shopping list: from the me tab. */
@RunWith(AppTestRunner.class)
public class MeTabTest {

	/** J30: the stage's goods, ticked bought and back on the stand-in, another stage's goods. */
	@Test
	public void shoppingList() throws Exception {
		Activity home = meTab("13900000001");
		Activity shop = shop(home);
		assertTrue(AppDriver.texts(shop).containsAll(Arrays.asList("购物清单", "孕期", "孕妇装", "待产包", "防溢乳垫")));
		assertEquals("待购", tick(shop, "孕妇装"));
		assertEquals("待购", tick(shop, "待产包"));
		assertTrue(AppDriver.waitFor(gou(shop, "待产包", "已购"), 5000));
		assertEquals("下达成功", AppDriver.lastToast());
		shop.findViewById(R.id.img_back).performClick();
		shop = shop(home);
		assertTrue(gou(shop, "孕妇装", "已购").call() && gou(shop, "待产包", "已购").call());
		assertEquals("已购", tick(shop, "孕妇装"));
		assertTrue(AppDriver.waitFor(gou(shop, "孕妇装", "待购"), 5000));
		shop = shop(home);
		assertTrue(gou(shop, "孕妇装", "待购").call() && gou(shop, "待产包", "已购").call());
		shop.findViewById(R.id.info_states).performClick();
		shop.findViewById(R.id.shop0).performClick();
		assertTrue(waitText(shop, "叶酸片"));
		assertFalse(AppDriver.texts(shop).contains("孕妇装"));
	}

	static Activity shop(Activity home) throws Exception {
		home.findViewById(R.id.r_user_shop).performClick();
		Activity shop = AppDriver.next(home);
		assertTrue(waitText(shop, "防溢乳垫"));
		return shop;
	}

	/** Taps the good's row; answers its state before. */
	static String tick(Activity shop, String name) throws Exception {
		View row = shopRow(shop, name);
		String was = ((TextView) row.findViewById(R.id.gou)).getText().toString();
		row.findViewById(R.id.shop_item_ll).performClick();
		return was;
	}

	static View shopRow(Activity shop, String name) {
		ListView lv = (ListView) shop.findViewById(R.id.shop_list_view);
		for (int i = 0; i < lv.getChildCount(); i++) {
			if (((TextView) lv.getChildAt(i).findViewById(R.id.shop_title)).getText().toString().equals(name)) {
				return lv.getChildAt(i);
			}
		}
		throw new AssertionError(name);
	}

	static Callable<Boolean> gou(final Activity shop, final String name, final String state) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) shopRow(shop, name).findViewById(R.id.gou)).getText().toString().equals(state);
			}
		};
	}

	/** J27: an article, posts and a hospital collected (on Amy's other device); open, remove. */
	@Test
	@Config(qualifiers = "w360dp-h1400dp")
	public void collections() throws Exception {
		String[] amy = as("13900000002");
		JSONObject art = first(call(amy, "Repository/search", "key", "叶酸应该怎么补"));
		JSONObject post = first(call(amy, "Circle/search", "key", "第一次感觉到胎动"));
		JSONObject hos = first(call(amy, "Hospital/neighbors"));
		call(amy, "Repository/collect", "id", art.getString("aid"));
		call(amy, "Circle/add_post_favorite", "post_id", post.getString("post_id"));
		call(amy, "Hospital/collect", "id", hos.getString("id"));
		String mine = new JSONObject(call(amy, "Circle/add_post", "weiba_id", post.getString("weiba_id"), "content",
				"J27要删的帖")).getString("post_id");
		call(amy, "Circle/add_post_favorite", "post_id", mine);
		call(amy, "Circle/del_post", "post_id", mine);
		int n = new JSONObject(call(amy, "Member/mycollect")).getInt("totalRows");

		Activity home = meTab("13900000002");
		Activity col = collections(home, n);
		assertTrue(AppDriver.texts(col).containsAll(Arrays.asList("叶酸应该怎么补", hos.getString("name"), "Lily")));
		colRow(col, "Amy").findViewById(R.id.mycollectbf).performClick();
		assertEquals("该帖子已删除", AppDriver.lastToast());

		colRow(col, "叶酸应该怎么补").findViewById(R.id.mycollectbf).performClick();
		Activity wiki = AppDriver.next(col);
		assertTrue(wiki instanceof WikiDetailActivity);
		assertTrue(AppDriver.waitFor(selected(wiki.findViewById(R.id.detail_colletion), true), 5000));
		wiki.findViewById(R.id.detail_colletion).performClick();
		assertTrue(AppDriver.waitFor(selected(wiki.findViewById(R.id.detail_colletion), false), 5000));
		wiki.findViewById(R.id.detail_back).performClick();
		shadowOf(col).receiveResult(wiki.getIntent(), shadowOf(wiki).getResultCode(), shadowOf(wiki).getResultIntent());
		AppDriver.idle();
		assertTrue(AppDriver.texts(col).contains("我的收藏(" + (n - 1) + ")"));
		assertFalse(AppDriver.texts(col).contains("叶酸应该怎么补"));

		ListView lv = (ListView) col.findViewById(R.id.collection_my);
		View row = colRow(col, hos.getString("name"));
		float y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		float[] xs = { 300, 260, 200, 120, 60 };
		for (int i = 0; i < xs.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			lv.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, xs[i], y, 0));
		}
		assertTrue(row.findViewById(R.id.mycollectbf).getTranslationX() < 0);
		row.findViewById(R.id.resetcollect).performClick();
		assertTrue(AppDriver.texts(col).contains("我的收藏(" + (n - 2) + ")"));
		AppDriver.pause(500);
		col.findViewById(R.id.img_back).performClick();
		col = collections(home, n - 2);
		assertFalse(AppDriver.texts(col).contains(hos.getString("name")));
		assertTrue(AppDriver.texts(col).contains("Lily"));
	}

	static Activity collections(Activity home, int n) throws Exception {
		home.findViewById(R.id.user_rl_collect).performClick();
		Activity col = AppDriver.next(home);
		assertTrue(col instanceof MyCollection);
		assertTrue(waitText(col, "我的收藏(" + n + ")"));
		return col;
	}

	static View colRow(Activity col, String title) {
		ListView lv = (ListView) col.findViewById(R.id.collection_my);
		for (int i = 0; i < lv.getChildCount(); i++) {
			TextView t = (TextView) lv.getChildAt(i).findViewById(R.id.mycollections_title);
			if (t != null && t.getText().toString().equals(title)) {
				return lv.getChildAt(i);
			}
		}
		throw new AssertionError(title);
	}

	static Callable<Boolean> selected(final View v, final boolean on) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return v.isSelected() == on;
			}
		};
	}

	static JSONObject first(String answer) throws Exception {
		return new JSONObject(answer).getJSONArray("data").getJSONObject(0);
	}

	/** J26: conversations, then the likes and comments others left on Lily's posts, paged. */
	@Test
	public void messages() throws Exception {
		String[] amy = as("13900000002"), yu = as("13900000003"), lily = as("13900000001");
		String plain = null, pic = null;
		JSONArray posts = new JSONObject(call(amy, "Member/mythread", "uid", "1006")).getJSONArray("data");
		for (int i = 0; i < posts.length(); i++) {
			JSONObject p = posts.getJSONObject(i);
			plain = "叶酸吃哪种好".equals(p.getString("title")) ? p.getString("post_id") : plain;
			pic = "第一次感觉到胎动".equals(p.getString("title")) ? p.getString("post_id") : pic;
		}
		call(amy, "Circle/add_post_digg", "post_id", plain);
		call(amy, "Circle/add_post_digg", "post_id", pic);
		String gone = new JSONObject(call(lily, "Circle/add_post", "weiba_id", posts.getJSONObject(0).getString("weiba_id"),
				"content", "J26要删的帖")).getString("post_id");
		call(amy, "Circle/add_post_digg", "post_id", gone);
		call(lily, "Circle/del_post", "post_id", gone);
		String stamp = "-" + System.currentTimeMillis();
		for (int i = 1; i <= 21; i++) {
			call(yu, "Circle/comment_post", "post_id", plain, "content", "J26评论" + i + stamp);
		}

		Activity home = meTab("13900000001");
		home.findViewById(R.id.rl_my_message).performClick();
		Activity msgs = AppDriver.next(home);
		assertTrue(msgs instanceof MyMesssagesActivity);
		// the chat screens that write conversations are not in the app: rows as they would store them
		for (Object[] c : new Object[][] { { 1006, "Amy", "明天一起产检吗", 100 }, { 1007, "Lily", "别人的会话", 300 },
				{ 1006, "小雨妈妈", "宝宝睡了", 200 } }) {
			ContentValues v = new ContentValues();
			v.put("loginUser_id", (Integer) c[0]);
			v.put("from_uname", (String) c[1]);
			v.put("content", (String) c[2]);
			v.put("time", (Integer) c[3]);
			v.put("room_type", "single");
			msgs.getContentResolver().insert(ComperProvider.TABLE_CHATLIST, v);
		}
		assertTrue(waitText(msgs, "宝宝睡了"));
		List<String> texts = AppDriver.texts(msgs);
		assertTrue(texts.indexOf("小雨妈妈") < texts.indexOf("Amy") && texts.contains("明天一起产检吗"));
		assertFalse(texts.contains("别人的会话"));

		msgs.findViewById(R.id.rl_digg_me).performClick();
		Activity box = AppDriver.next(msgs);
		ListView lv = (ListView) box.findViewById(R.id.lv_my_message);
		assertTrue(AppDriver.waitFor(rows(lv, 3), 5000));
		assertEquals("Amy", ((TextView) row(lv, gone).findViewById(R.id.tv_name)).getText().toString());
		row(lv, gone).performClick();
		assertEquals("原帖已被删除", AppDriver.lastToast());
		assertEquals(View.VISIBLE, row(lv, pic).findViewById(R.id.iv_digg_image).getVisibility());
		View r = row(lv, plain);
		assertEquals("叶酸吃哪种好", ((TextView) r.findViewById(R.id.tv_digg_content)).getText().toString());
		r.performClick();
		Intent open = shadowOf(box).getNextStartedActivity();
		assertEquals(TZDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(Integer.parseInt(plain), open.getIntExtra("postId", 0));

		box.findViewById(R.id.rl_comment).performClick();
		assertTrue(AppDriver.waitFor(rows(lv, 20), 5000));
		assertEquals(20, count(lv));
		MetaAbstractAdapter a = (MetaAbstractAdapter) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
		View top = a.getView(0, null, lv);
		assertEquals("小雨妈妈：J26评论21" + stamp, ((TextView) top.findViewById(R.id.tv_comment)).getText().toString());
		lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv).performClick();
		assertTrue(AppDriver.waitFor(rows(lv, 21), 5000));
		assertEquals("J26评论1" + stamp, ((DiggMeModel) a.getList().get(20)).getContent());
	}

	/** The row of the digg/comment list that tells of the post. */
	static View row(ListView lv, String postId) {
		MetaAbstractAdapter a = (MetaAbstractAdapter) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			if (String.valueOf(((DiggMeModel) a.getList().get(i)).getPostId()).equals(postId)) {
				return a.getView(i, null, lv);
			}
		}
		throw new AssertionError(postId);
	}

	static int count(ListView lv) {
		return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	/** Another user's device: logs in over the API and answers {token, secret}. */
	static String[] as(String phone) throws Exception {
		AppDriver.startServer();
		String key = new JSONObject(call(null, "Oauth/get_key")).getString("key");
		JSONObject r = new JSONObject(call(null, "Oauth/authorize", "login", DesUtils.encrypt(phone, key), "passwd",
				DesUtils.encrypt("123456", key)));
		return new String[] { r.getString("oauth_token"), r.getString("oauth_token_secret") };
	}

	static String call(String[] who, String modAct, String... kv) throws Exception {
		String[] ma = modAct.split("/");
		URL url = new URL("http://api.service.example/api.php?mod=" + ma[0] + "&act=" + ma[1]
				+ (who == null ? "" : "&oauth_token=" + who[0] + "&oauth_token_secret=" + who[1]));
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < kv.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) url.openConnection();
		c.setDoOutput(true);
		OutputStream out = c.getOutputStream();
		out.write(body.toString().getBytes("UTF-8"));
		out.close();
		InputStream in = c.getInputStream();
		String s = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		in.close();
		return s;
	}

	static Activity meTab(String phone) throws Exception {
		AppDriver.startServer();
		Activity first = AppDriver.launch();
		AppDriver.pause(1500);
		first.findViewById(R.id.btn_login).performClick();
		Activity login = AppDriver.next(first);
		((EditText) login.findViewById(R.id.email)).setText(phone);
		((EditText) login.findViewById(R.id.password)).setText("123456");
		login.findViewById(R.id.login).performClick();
		assertTrue(AppDriver.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return Token.getInstance().isHasLogin();
			}
		}, 5000));
		Activity home = AppDriver.next(login);
		home.findViewById(R.id.home_me).performClick();
		assertTrue(AppDriver.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return new UserInfoData().getUserInfo(UserInfo.class) != null;
			}
		}, 5000));
		return home;
	}

	static boolean waitText(final Activity a, final String text) throws Exception {
		return AppDriver.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return AppDriver.texts(a).contains(text);
			}
		}, 5000);
	}

	static Callable<Boolean> rows(final ListView lv, final int n) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return lv.getAdapter() != null && count(lv) >= n;
			}
		};
	}
}
