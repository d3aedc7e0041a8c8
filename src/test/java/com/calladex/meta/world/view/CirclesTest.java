/*
 * Walks the world tab as a second test user: the circle list, one circle's posts, publishing a
 * post with text and two pictures, and searching posts by that text. The release screen is built
 * through a Robolectric ActivityController instead of AppDriver.next, so the test can pause and
 * resume it after the picture picker and then hand its result back to the circle screen. The
 * static helpers below give header-aware row access, data-row counts, poll conditions and result
 * delivery; PostTest imports several of them.
 */
package com.calladex.meta.world.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.calladex.meta.AppDriver;
import com.calladex.meta.AppTestRunner;
import com.calladex.meta.R;
import com.calladex.meta.userInfo.model.UserInfo;
import com.calladex.meta.userInfo.model.UserInfoData;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * From the world tab, the circles, a circle's posts, a new post with two pictures, search.
 */
@RunWith(AppTestRunner.class)
public class CirclesTest {

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void circlesPostsReleaseAndSearch() throws Exception {
		Activity home = login("13900000002");
		home.findViewById(R.id.home_world).performClick();
		Activity circles = AppDriver.next(home);
		assertTrue(circles instanceof HotTopicActivity);
		ListView lv = (ListView) circles.findViewById(R.id.lv_hot_topic);
		assertTrue(AppDriver.waitFor(rows(lv, 3), 5000));
		System.out.println("circles " + AppDriver.texts(circles));
		row(lv, 1).performClick();
		Activity topic = AppDriver.next(circles);
		assertTrue(topic instanceof TopicDetailActivity);
		ListView posts = (ListView) topic.findViewById(R.id.lv_topic_detail);
		assertTrue(AppDriver.waitFor(rows(posts, 2), 5000));
		int before = count(posts);

		topic.findViewById(R.id.iv_right).performClick();
		// open builds the release screen from the intent the circle screen just started, which
		// leaves the test holding its controller.
		ActivityController<? extends Activity> ctl = open(topic);
		Activity release = ctl.get();
		release.findViewById(R.id.img_right).performClick();
		// Publishing with no text is refused with a toast.
		assertEquals("请输入帖子内容", AppDriver.lastToast());
		pickTwoPictures(release);
		// Pause and resume run the release screen's lifecycle callbacks after the picker has
		// closed, as a device does when returning from it.
		ctl.pause().resume();
		// The timestamp makes the text unique, so the later search must find exactly one post,
		// even if the server kept posts from earlier runs.
		String text = "J21帖子" + System.currentTimeMillis();
		((EditText) release.findViewById(R.id.et_post_content)).setText(text);
		release.findViewById(R.id.img_right).performClick();
		assertTrue(AppDriver.waitFor(toast("发布成功"), 8000));
		// Once the release result reaches the circle screen, the new post must be row 0 and its
		// picture grid must hold 2 cells.
		back(release, topic);
		assertTrue(AppDriver.waitFor(rows(posts, before + 1), 5000));
		View top = row(posts, 0);
		assertEquals(text, text(top, R.id.tv_content));
		assertEquals(2, ((GridView) top.findViewById(R.id.gv_image)).getAdapter().getCount());

		circles.findViewById(R.id.iv_search_topic).performClick();
		Activity search = AppDriver.next(circles);
		EditText key = (EditText) search.findViewById(R.id.et_search);
		key.setText("没有这样的帖子");
		key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertTrue(AppDriver.waitFor(toast("查无结果"), 5000));
		ListView found = (ListView) search.findViewById(R.id.lv_search_result);
		key.setText(text);
		key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertTrue(AppDriver.waitFor(rows(found, 1), 5000));
		// rows only checks for at least n, so count confirms exactly one match.
		assertEquals(1, count(found));
		System.out.println("search " + AppDriver.texts(search));
	}

	/** Taps the add cell, checks two pictures in the picker and saves. */
	private static void pickTwoPictures(Activity release) throws Exception {
		// Cell 0 of the selected-pictures grid is the add cell; in the picker the checkboxes of
		// cells 1 and 2 are clicked, so the picker's cell 0 is not picked.
		AppDriver.pictures(2);
		GridView grid = (GridView) release.findViewById(R.id.selected_pics_gridview);
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		Activity picker = AppDriver.next(release);
		GridView pics = (GridView) picker.findViewById(R.id.select_grid);
		for (int i = 1; i <= 2; i++) {
			pics.getAdapter().getView(i, null, pics).findViewById(R.id.check_box).performClick();
		}
		picker.findViewById(R.id.save).performClick();
	}

	static Activity login(String phone) throws Exception {
		AppDriver.startServer();
		Activity home = AppDriver.loginAs(phone, "123456");
		// Besides logging in, waits up to 5000 ms until a user profile can be read from
		// UserInfoData.
		assertTrue(AppDriver.waitFor(() -> new UserInfoData().getUserInfo(UserInfo.class) != null, 5000));
		return home;
	}

	/** Hands what a finished screen set as its result back to the screen that started it. */
	static void back(Activity done, Activity to) {
		// receiveResult finds the request code by matching the given intent against one that "to"
		// started for a result, so "to" must have started done's class that way; done's result
		// code and intent are replayed into it.
		shadowOf(to).receiveResult(new Intent(to, done.getClass()), shadowOf(done).getResultCode(),
				shadowOf(done).getResultIntent());
		AppDriver.idle();
	}

	@SuppressWarnings("unchecked")
	static ActivityController<? extends Activity> open(Activity from) throws Exception {
		// Uses the last intent the activity started, so it must be called right after the click
		// that starts the screen; setup runs create, start and resume.
		Intent intent = shadowOf(from).getNextStartedActivity();
		ActivityController<? extends Activity> c = Robolectric.buildActivity(
				(Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent);
		c.setup();
		AppDriver.idle();
		return c;
	}

	static View row(ListView lv, int pos) {
		// pos is a data position; adding the header count skips the header views.
		return lv.getAdapter().getView(pos + lv.getHeaderViewsCount(), null, lv);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static int count(ListView lv) {
		// Data rows only: header and footer views are subtracted from the adapter count.
		return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	static Callable<Boolean> rows(final ListView lv, final int n) {
		return new Callable<Boolean>() {
			public Boolean call() {
				// Requires at least n rows, not exactly n, and is false while no adapter is set.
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
}
