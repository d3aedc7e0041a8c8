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
import android.provider.MediaStore;
import android.widget.GridView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calladex.meta.AppDriver;
import com.calladex.meta.AppTestRunner;
import com.calladex.meta.R;
import com.calladex.meta.activate.model.Token;
import com.calladex.meta.medicalHistory.view.CheckDetailActivity;
import com.calladex.meta.medicalHistory.view.MetaIllList;
import com.calladex.meta.userInfo.model.UserInfo;
import com.calladex.meta.userInfo.model.UserInfoData;
import com.calladex.meta.utils.DesUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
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

	@Test
	public void collections() throws Exception {
		Activity home = meTab("13900000002");
		home.findViewById(R.id.user_rl_collect).performClick();
		Activity col = AppDriver.next(home);
		AppDriver.pause(1500);
		System.out.println("col " + AppDriver.texts(col));
	}

	/** J29: the stage lists, a record added with date, note and pictures, a check-up edited. */
	@Test
	public void medicalRecords() throws Exception {
		Activity home = meTab("13900000003");
		shadowOf((Application) AppDriver.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		home.findViewById(R.id.user_check).performClick();
		MetaIllList ill = (MetaIllList) AppDriver.next(home);
		assertTrue(waitText(ill, "宝宝满月体检"));
		ill.findViewById(R.id.info_states).performClick();
		ill.findViewById(R.id.ills1).performClick();
		assertTrue(waitText(ill, "唐氏筛查"));
		assertFalse(AppDriver.texts(ill).contains("宝宝满月体检"));
		ill.findViewById(R.id.ills2).performClick();

		ill.findViewById(R.id.img_right).performClick();
		ActivityController<? extends Activity> addCtl = open(ill);
		Activity add = addCtl.get();
		add.findViewById(R.id.img_right).performClick();
		assertEquals("请填写日期", AppDriver.lastToast());
		add.findViewById(R.id.edaytimes).performClick();
		setDate(2026, 0, 5);
		add.findViewById(R.id.img_right).performClick();
		assertEquals("检查名称", AppDriver.lastToast());
		String task = "乳腺检查" + System.currentTimeMillis() % 1000;
		((EditText) add.findViewById(R.id.ed_title)).setText(task);
		((EditText) add.findViewById(R.id.ed_content)).setText("一切正常");
		pick(addCtl, 3);
		GridView grid = (GridView) add.findViewById(R.id.selected_pics_gridview);
		assertEquals(4, grid.getAdapter().getCount());
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		Activity gallery = AppDriver.next(add);
		assertTrue(AppDriver.texts(gallery).contains("1/3"));
		gallery.findViewById(R.id.but_delete).performClick();
		assertTrue(AppDriver.texts(gallery).contains("1/2"));
		gallery.findViewById(R.id.back).performClick();
		addCtl.pause().resume();
		AppDriver.idle();
		assertEquals(3, grid.getAdapter().getCount());
		add.findViewById(R.id.img_right).performClick();
		assertTrue(AppDriver.waitFor(finished(add), 8000));
		shadowOf(ill).receiveResult(add.getIntent(), shadowOf(add).getResultCode(), null);
		assertTrue(waitText(ill, task));

		Activity detail = openRow(ill, task);
		assertTrue(AppDriver.texts(detail).containsAll(Arrays.asList(task, "2026-01-05", "一切正常")));
		assertEquals(2, ((GridView) detail.findViewById(R.id.gv_check_pics)).getAdapter().getCount());

		detail = openRow(ill, "产后复查");
		detail.findViewById(R.id.tv_right).performClick();
		ActivityController<? extends Activity> editCtl = open(detail);
		Activity edit = editCtl.get();
		edit.findViewById(R.id.img_right).performClick();
		assertEquals("时间是必填项", AppDriver.lastToast());
		edit.findViewById(R.id.addchecks).performClick();
		edit.findViewById(R.id.r_ill_check).performClick();
		setDate(2026, 0, 6);
		((EditText) edit.findViewById(R.id.ed_scontent)).setText("恢复良好");
		pick(editCtl, 1);
		edit.findViewById(R.id.img_right).performClick();
		assertTrue(AppDriver.waitFor(finished(edit), 8000));
		shadowOf(detail).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), null);
		assertTrue(detail.isFinishing());
		shadowOf(ill).receiveResult(detail.getIntent(), shadowOf(detail).getResultCode(), null);
		assertTrue(waitText(ill, "2026-01-06 已检查"));
		detail = openRow(ill, "产后复查");
		assertTrue(AppDriver.texts(detail).contains("恢复良好"));
		assertEquals(1, ((GridView) detail.findViewById(R.id.gv_check_pics)).getAdapter().getCount());
	}

	/** Taps the row of the shown stage list that holds text; answers the detail screen. */
	static Activity openRow(MetaIllList ill, String text) throws Exception {
		ListView lv = (ListView) ill.currentFragment.getView().findViewById(R.id.illcontent);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			if (((TextView) row.findViewById(R.id.ill_content)).getText().toString().equals(text)) {
				row.performClick();
				Activity a = AppDriver.next(ill);
				assertTrue(a instanceof CheckDetailActivity);
				return a;
			}
		}
		throw new AssertionError(text);
	}

	static void setDate(int y, int m, int d) {
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateDate(y, m, d);
		dialog.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		AppDriver.idle();
	}

	/** Taps the add cell, ticks the first n of the device's pictures in the picker and saves. */
	static void pick(ActivityController<? extends Activity> ctl, int n) throws Exception {
		final String[] paths = new String[n];
		for (int i = 0; i < n; i++) {
			File f = new File(AppDriver.app().getFilesDir(), "p" + i + ".png");
			Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
			b.eraseColor(0xFF203040 + i * 0x302010);
			FileOutputStream out = new FileOutputStream(f);
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			paths[i] = f.getPath();
		}
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
			public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
				MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
				for (String path : paths) {
					c.addRow(new Object[] { path });
				}
				return c;
			}

			public boolean onCreate() {
				return true;
			}

			public String getType(Uri u) {
				return null;
			}

			public Uri insert(Uri u, ContentValues v) {
				return null;
			}

			public int delete(Uri u, String s, String[] a) {
				return 0;
			}

			public int update(Uri u, ContentValues v, String s, String[] a) {
				return 0;
			}
		});
		GridView grid = (GridView) ctl.get().findViewById(R.id.selected_pics_gridview);
		int last = grid.getAdapter().getCount() - 1;
		grid.performItemClick(grid.getAdapter().getView(last, null, grid), last, last);
		Activity picker = AppDriver.next(ctl.get());
		GridView cells = (GridView) picker.findViewById(R.id.select_grid);
		for (int i = 1; i <= n; i++) {
			cells.getAdapter().getView(i, null, cells).findViewById(R.id.check_box).performClick();
		}
		picker.findViewById(R.id.save).performClick();
		ctl.pause().resume();
		AppDriver.idle();
	}

	@SuppressWarnings("unchecked")
	static ActivityController<? extends Activity> open(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		ActivityController<? extends Activity> c = Robolectric.buildActivity(
				(Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent);
		c.setup();
		AppDriver.idle();
		return c;
	}

	static Callable<Boolean> finished(final Activity a) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return a.isFinishing();
			}
		};
	}

	@Test
	public void messages() throws Exception {
		String[] amy = as("13900000002");
		System.out.println(call(amy, "Member/mythread", "uid", "1006"));
		Activity home = meTab("13900000001");
		home.findViewById(R.id.rl_my_message).performClick();
		Activity msgs = AppDriver.next(home);
		AppDriver.pause(1000);
		System.out.println("msgs " + AppDriver.texts(msgs));
		msgs.findViewById(R.id.rl_digg_me).performClick();
		Activity box = AppDriver.next(msgs);
		AppDriver.pause(1500);
		System.out.println("box " + AppDriver.texts(box));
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
				ListAdapter a = lv.getAdapter();
				return a != null && a.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() >= n;
			}
		};
	}
}
