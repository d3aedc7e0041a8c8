/*
 * Goes through a post's actions inside a circle as the first test user. She publishes her own
 * post, likes it, then deletes it; on another user's post she comments, replies, collects, shares
 * and reports, and opens the author's home; a picture post is liked from the list and its picture
 * viewer is opened. Posts are found by their text via find, so the checks do not depend on where a
 * post sits in the list. After each visit that changes state, back hands the post screen's result
 * to the circle screen so its list refreshes before rows are read again.
 */
package com.calladex.meta.world.view;

import static com.calladex.meta.world.view.CirclesTest.back;
import static com.calladex.meta.world.view.CirclesTest.count;
import static com.calladex.meta.world.view.CirclesTest.row;
import static com.calladex.meta.world.view.CirclesTest.rows;
import static com.calladex.meta.world.view.CirclesTest.text;
import static com.calladex.meta.world.view.CirclesTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calladex.meta.AppDriver;
import com.calladex.meta.AppTestRunner;
import com.calladex.meta.R;
import com.calladex.meta.userInfo.view.OtherUserHome;
import com.calladex.meta.view.selectPicture.ViewPagerActivity;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

/**
 * A post from a circle: like, comment, reply, collect, share, report, the author, pictures,
 * and deleting one's own post.
 */
@RunWith(AppTestRunner.class)
public class PostTest {

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void likeCommentReplyCollectShareReportDelete() throws Exception {
		Activity home = CirclesTest.login("13900000001");
		home.findViewById(R.id.home_world).performClick();
		Activity circles = AppDriver.next(home);
		ListView lv = (ListView) circles.findViewById(R.id.lv_hot_topic);
		assertTrue(AppDriver.waitFor(rows(lv, 3), 5000));
		row(lv, 1).performClick();
		Activity topic = AppDriver.next(circles);
		final ListView posts = (ListView) topic.findViewById(R.id.lv_topic_detail);
		assertTrue(AppDriver.waitFor(rows(posts, 2), 5000));

		// her own new post, first in the list: a like shows on its row when she comes back; delete
		int total = count(posts) + 1;
		topic.findViewById(R.id.iv_right).performClick();
		Activity release = AppDriver.next(topic);
		String mine = "J22帖子" + System.currentTimeMillis();
		((EditText) release.findViewById(R.id.et_post_content)).setText(mine);
		release.findViewById(R.id.img_right).performClick();
		assertTrue(AppDriver.waitFor(toast("发布成功"), 8000));
		back(release, topic);
		assertTrue(AppDriver.waitFor(rows(posts, total), 5000));
		Activity post = openPost(topic, posts, mine);
		post.findViewById(R.id.tv_digg_num).performClick();
		assertTrue(AppDriver.waitFor(toast("点赞成功"), 5000));
		// onBackPressed finishes the post screen with its result and back passes it on; row 0, her
		// new post, must then show a like count of 1.
		post.onBackPressed();
		back(post, topic);
		assertEquals("1", text(row(posts, 0), R.id.tv_digg_num));
		post = openPost(topic, posts, mine);
		// The more popup shows the delete icon for her own post; further down, on another user's
		// post, it is GONE.
		post.findViewById(R.id.iv_more).performClick();
		View del = popup().getContentView().findViewById(R.id.iv_del);
		assertEquals(View.VISIBLE, del.getVisibility());
		del.performClick();
		assertTrue(AppDriver.waitFor(toast("删除成功"), 5000));
		back(post, topic);
		// After deleting, the count is back to what it was before publishing.
		assertEquals(total - 1, count(posts));

		// Amy's post: comment, reply, collect, share, report, her home
		post = openPost(topic, posts, "最近晚上总是睡不着，大家有什么好办法吗？");
		post.findViewById(R.id.detail_btn_send).performClick();
		// An empty comment is refused with a toast.
		assertEquals("请输入评论内容", AppDriver.lastToast());
		ListView comments = (ListView) post.findViewById(R.id.lv_comment);
		int before = count(comments);
		send(post, "早点睡，少看手机");
		assertTrue(AppDriver.waitFor(rows(comments, before + 1), 5000));
		assertEquals("评论成功", AppDriver.lastToast());
		// Clicking a comment row opens a popup whose reply action aims the input at that comment's
		// author, shown as an @-hint.
		row(comments, 0).performClick();
		popup().getContentView().findViewById(R.id.tv_reply).performClick();
		assertEquals("@小雨妈妈", ((EditText) post.findViewById(R.id.detail_et_comment)).getHint());
		send(post, "谢谢你");
		assertTrue(AppDriver.waitFor(rows(comments, before + 2), 5000));
		// The new comment was read at row 0 while the reply is read at index before + 1, the last
		// row, and carries the reply prefix.
		assertTrue(text(row(comments, before + 1), R.id.tv_comment_content).startsWith("回复@小雨妈妈"));

		post.findViewById(R.id.iv_more).performClick();
		View share = popup().getContentView();
		assertEquals(View.GONE, share.findViewById(R.id.iv_del).getVisibility());
		share.findViewById(R.id.iv_collect).performClick();
		assertTrue(AppDriver.waitFor(toast("收藏成功"), 5000));
		post.findViewById(R.id.iv_more).performClick();
		popup().getContentView().findViewById(R.id.iv_wechat).performClick();
		AppDriver.idle();
		// Sharing is checked only through the log line the share callback writes under the TzShare
		// tag.
		assertTrue(ShadowLog.getLogsForTag("TzShare").toString().contains("onComplete=Wechat"));
		post.findViewById(R.id.iv_more).performClick();
		popup().getContentView().findViewById(R.id.tv_denounce).performClick();
		// The report action brings a popup of reasons; five must load, and the first is chosen
		// with a null view.
		ListView reasons = (ListView) popup().getContentView().findViewById(R.id.lv_denounce_type);
		assertTrue(AppDriver.waitFor(rows(reasons, 5), 5000));
		reasons.performItemClick(null, 0, 0);
		assertTrue(AppDriver.waitFor(toast("举报成功，我们会尽快处理"), 5000));
		post.findViewById(R.id.iv_head).performClick();
		Activity her = AppDriver.next(post);
		assertTrue(her instanceof OtherUserHome);
		ListView hers = (ListView) her.findViewById(R.id.home_tz_list);
		assertTrue(AppDriver.waitFor(rows(hers, 2), 5000));
		// The author's home must show her name, her stage and her two posts in this order.
		assertEquals("Amy", text(her.getWindow().getDecorView(), R.id.title));
		assertTrue(text(her.getWindow().getDecorView(), R.id.home_user_stage).startsWith("备孕中"));
		assertEquals("最近晚上总是睡不着，大家有什么好办法吗？", text(row(hers, 0), R.id.home_tz_contents));
		assertEquals("测了三个月基础体温，这个月终于看到强阳，姐妹们一起好孕！", text(row(hers, 1), R.id.home_tz_contents));
		row(hers, 0).performClick();
		assertTrue(AppDriver.next(her) instanceof TZDetailActivity);

		// her picture post: liked from the list, and its picture opens the viewer
		final String pictured = "今天下午感觉肚子里像小鱼吐泡泡，是胎动吗？";
		// The expected count is read before the click, for example "3" becomes "4"; find rebuilds
		// the row on each poll, so the refreshed value is read.
		final String liked = "" + (Integer.parseInt(text(find(posts, pictured), R.id.tv_digg_num)) + 1);
		find(posts, pictured).findViewById(R.id.tv_digg_num).performClick();
		assertTrue(AppDriver.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return liked.equals(text(find(posts, pictured), R.id.tv_digg_num));
			}
		}, 5000));
		post = openPost(topic, posts, pictured);
		post.findViewById(R.id.iv_single).performClick();
		final Activity viewer = AppDriver.next(post);
		assertTrue(viewer instanceof ViewPagerActivity);
		// The viewer is loaded once its loading indicator is GONE, and the picture must not have
		// brought the load-failure toast.
		assertTrue(AppDriver.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return viewer.findViewById(R.id.ly_loading).getVisibility() == View.GONE;
			}
		}, 5000));
		assertFalse("图片加载失败".equals(AppDriver.lastToast()));
	}

	/**
	 * Linear search over data rows by exact post text; a missing post fails the test with an
	 * AssertionError naming that text.
	 */
	private static View find(ListView posts, String content) {
		for (int i = 0; i < count(posts); i++) {
			View row = row(posts, i);
			if (content.equals(text(row, R.id.tv_content))) {
				return row;
			}
		}
		throw new AssertionError("no post " + content);
	}

	private static Activity openPost(Activity topic, ListView posts, String content) throws Exception {
		find(posts, content).performClick();
		final Activity post = AppDriver.next(topic);
		assertTrue(AppDriver.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// A non-empty author name shows that the post's details have loaded.
				return text(post.getWindow().getDecorView(), R.id.tv_name).length() > 0;
			}
		}, 5000));
		return post;
	}

	private static void send(Activity post, String text) {
		((EditText) post.findViewById(R.id.detail_et_comment)).setText(text);
		post.findViewById(R.id.detail_btn_send).performClick();
	}

	private static PopupWindow popup() {
		// Idles first so a popup opened by the preceding click is registered before the latest one
		// is fetched.
		AppDriver.idle();
		return shadowOf((Application) AppDriver.app()).getLatestPopupWindow();
	}
}
