package com.calladex.meta.world.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.calladex.meta.AppDriver;
import com.calladex.meta.AppTestRunner;
import com.calladex.meta.R;
import com.calladex.meta.activate.model.Token;
import com.calladex.meta.metamodel.TZModle;
import com.calladex.meta.other.SearchActivity;
import com.calladex.meta.userInfo.model.UserInfoData;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * J21: from the world tab, the circles, a circle's posts, a new post with two pictures, search.
 */
@RunWith(AppTestRunner.class)
public class CirclesTest {

	@Test
	public void circlesPostsReleaseAndSearch() throws Exception {
		Activity home = login("13900000002");
		home.findViewById(R.id.home_world).performClick();
		final Activity circles = AppDriver.next(home);
		assertTrue(circles instanceof HotTopicActivity);
		final ListView lv = (ListView) circles.findViewById(R.id.lv_hot_topic);
		assertTrue(AppDriver.waitFor(rows(lv, 3), 5000));
		System.out.println("circles " + AppDriver.texts(circles));
		row(lv, 1).performClick();
		final Activity topic = AppDriver.next(circles);
		assertTrue(topic instanceof TopicDetailActivity);
		final ListView posts = (ListView) topic.findViewById(R.id.lv_topic_detail);
		AppDriver.pause(1500);
		System.out.println("circle posts " + AppDriver.texts(topic));
		int before = count(posts);

		topic.findViewById(R.id.iv_right).performClick();
		ActivityController<? extends Activity> releaseCtl = open(topic);
		Activity release = releaseCtl.get();
		assertTrue(release instanceof ReleasePostActivity);
		release.findViewById(R.id.img_right).performClick();
		assertEquals("请输入帖子内容", AppDriver.lastToast());
		pickTwoPictures(release);
		releaseCtl.pause().resume();
		String text = "J21帖子" + System.currentTimeMillis();
		((EditText) release.findViewById(R.id.et_post_content)).setText(text);
		release.findViewById(R.id.img_right).performClick();
		AppDriver.waitFor(finished(release), 8000);
		System.out.println("release toast " + AppDriver.lastToast() + " " + new com.calladex.meta.view.selectPicture.model.ImageItemData(release).getItems().size());
		assertTrue(release.isFinishing());
		assertEquals("发布成功", AppDriver.lastToast());
		shadowOf(topic).receiveResult(new Intent(topic, ReleasePostActivity.class), shadowOf(release).getResultCode(),
				shadowOf(release).getResultIntent());
		assertTrue(AppDriver.waitFor(rows(posts, before + 1), 5000));
		TZModle top = (TZModle) ((com.calladex.meta.baseclass.MetaAbstractAdapter) ((android.widget.HeaderViewListAdapter) posts.getAdapter()).getWrappedAdapter()).getList().get(0);
		assertEquals(text, top.getContent());
		assertEquals(2, top.getImg().size());
		System.out.println("after release " + AppDriver.texts(topic));

		circles.findViewById(R.id.iv_search_topic).performClick();
		Activity search = AppDriver.next(circles);
		assertTrue(search instanceof SearchActivity);
		EditText key = (EditText) search.findViewById(R.id.et_search);
		key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("请输入关键字", AppDriver.lastToast());
		key.setText("没有这样的帖子");
		key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertTrue(AppDriver.waitFor(toast("查无结果"), 5000));
		ListView found = (ListView) search.findViewById(R.id.lv_search_result);
		key.setText(text);
		key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertTrue(AppDriver.waitFor(rows(found, 1), 5000));
		assertEquals(1, count(found));
		System.out.println("search " + AppDriver.texts(search));
	}

	/** The device's pictures, as MediaStore answers them. */
	public static class Pictures extends ContentProvider {
		static String[] paths;

		public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			for (String path : paths) {
				c.addRow(new Object[] { path });
			}
			return c;
		}

		public boolean onCreate() {
			return true;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues v) {
			return null;
		}

		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		public int update(Uri uri, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	/** Taps the add cell, checks two pictures in the picker and saves. */
	private static void pickTwoPictures(Activity release) throws Exception {
		shadowOf((Application) AppDriver.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		Pictures.paths = new String[] { picture("a.png", 0xFFE06666), picture("b.png", 0xFF6FA8DC) };
		Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);
		GridView grid = (GridView) release.findViewById(R.id.selected_pics_gridview);
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		Activity picker = AppDriver.next(release);
		GridView pics = (GridView) picker.findViewById(R.id.select_grid);
		for (int i = 1; i <= 2; i++) {
			pics.getAdapter().getView(i, null, pics).findViewById(R.id.check_box).performClick();
		}
		picker.findViewById(R.id.save).performClick();
	}

	private static String picture(String name, int color) throws Exception {
		File f = new File(AppDriver.app().getFilesDir(), name);
		Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		FileOutputStream out = new FileOutputStream(f);
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return f.getAbsolutePath();
	}

	static Activity login(String phone) throws Exception {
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
		assertTrue(AppDriver.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return new UserInfoData().getUserInfo(com.calladex.meta.userInfo.model.UserInfo.class) != null;
			}
		}, 5000));
		return home;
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

	static View row(ListView lv, int pos) {
		ListAdapter a = lv.getAdapter();
		int p = pos + lv.getHeaderViewsCount();
		return a.getView(p, null, lv);
	}

	static int count(ListView lv) {
		return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	static Callable<Boolean> rows(final ListView lv, final int n) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return lv.getAdapter() != null && count(lv) >= n;
			}
		};
	}

	static Callable<Boolean> toast(final String text) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(AppDriver.lastToast());
			}
		};
	}

	static Callable<Boolean> finished(final Activity a) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return a.isFinishing();
			}
		};
	}
}
