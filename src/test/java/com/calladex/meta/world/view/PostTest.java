package com.calladex.meta.world.view;

import static com.calladex.meta.world.view.CirclesTest.count;
import static com.calladex.meta.world.view.CirclesTest.open;
import static com.calladex.meta.world.view.CirclesTest.rows;
import static com.calladex.meta.world.view.CirclesTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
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
import org.robolectric.shadows.ShadowLog;

/**
 * J22: a post from a circle: like, comment, reply, collect, share, report, the author, pictures,
 * and deleting one's own post.
 */
@RunWith(AppTestRunner.class)
public class PostTest {

	@Test
	public void likeCommentReplyCollectShareReportDelete() throws Exception {
		Activity home = CirclesTest.login("13900000001");
		home.findViewById(R.id.home_world).performClick();
		Activity circles = AppDriver.next(home);
		ListView lv = (ListView) circles.findViewById(R.id.lv_hot_topic);
		assertTrue(AppDriver.waitFor(rows(lv, 3), 5000));
		CirclesTest.row(lv, 1).performClick();
		Activity topic = AppDriver.next(circles);
		final ListView posts = (ListView) topic.findViewById(R.id.lv_topic_detail);
		assertTrue(AppDriver.waitFor(rows(posts, 2), 5000));

		// her own new post, first in the list: a like shows on its row when she comes back; delete
		int total = count(posts) + 1;
		topic.findViewById(R.id.iv_right).performClick();
		Activity release = open(topic).get();
		String mine = "J22帖子" + System.currentTimeMillis();
		((EditText) release.findViewById(R.id.et_post_content)).setText(mine);
		release.findViewById(R.id.img_right).performClick();
		assertTrue(AppDriver.waitFor(CirclesTest.finished(release), 8000));
		back(release, topic);
		assertTrue(AppDriver.waitFor(rows(posts, total), 5000));
		Activity post = openPost(topic, posts, mine);
		post.findViewById(R.id.tv_digg_num).performClick();
		assertTrue(AppDriver.waitFor(toast("点赞成功"), 5000));
		post.onBackPressed();
		back(post, topic);
		assertEquals("1", ((TextView) CirclesTest.row(posts, 0).findViewById(R.id.tv_digg_num)).getText().toString());
		post = openPost(topic, posts, mine);
		post.findViewById(R.id.iv_more).performClick();
		View del = popup().getContentView().findViewById(R.id.iv_del);
		assertEquals(View.VISIBLE, del.getVisibility());
		del.performClick();
		assertTrue(AppDriver.waitFor(CirclesTest.finished(post), 5000));
		assertEquals("删除成功", AppDriver.lastToast());
		back(post, topic);
		assertEquals(total - 1, count(posts));

		// Amy's post: like, comment, reply, collect, share, report, her home
		post = openPost(topic, posts, "最近晚上总是睡不着，大家有什么好办法吗？");
		TextView digg = (TextView) post.findViewById(R.id.tv_digg_num);
		int likes = Integer.parseInt(digg.getText().toString());
		digg.performClick();
		assertTrue(AppDriver.waitFor(toast("点赞成功"), 5000));
		assertEquals("" + (likes + 1), digg.getText().toString());
		post.findViewById(R.id.detail_btn_send).performClick();
		assertEquals("请输入评论内容", AppDriver.lastToast());
		ListView comments = (ListView) post.findViewById(R.id.lv_comment);
		int before = count(comments);
		send(post, "早点睡，少看手机");
		assertTrue(AppDriver.waitFor(rows(comments, before + 1), 5000));
		assertEquals("评论成功", AppDriver.lastToast());
		CirclesTest.row(comments, 0).performClick();
		popup().getContentView().findViewById(R.id.tv_reply).performClick();
		assertEquals("@小雨妈妈", ((EditText) post.findViewById(R.id.detail_et_comment)).getHint().toString());
		send(post, "谢谢你");
		assertTrue(AppDriver.waitFor(rows(comments, before + 2), 5000));
		assertTrue(((TextView) CirclesTest.row(comments, before + 1).findViewById(R.id.tv_comment_content)).getText()
				.toString().startsWith("回复@小雨妈妈"));
		System.out.println("post " + AppDriver.texts(post));

		post.findViewById(R.id.iv_more).performClick();
		View share = popup().getContentView();
		assertEquals(View.GONE, share.findViewById(R.id.iv_del).getVisibility());
		share.findViewById(R.id.iv_collect).performClick();
		assertTrue(AppDriver.waitFor(toast("收藏成功"), 5000));
		post.findViewById(R.id.iv_more).performClick();
		popup().getContentView().findViewById(R.id.iv_wechat).performClick();
		AppDriver.idle();
		assertTrue(ShadowLog.getLogsForTag("TzShare").toString().contains("onComplete=Wechat"));
		post.findViewById(R.id.iv_more).performClick();
		popup().getContentView().findViewById(R.id.tv_denounce).performClick();
		final ListView reasons = (ListView) popup().getContentView().findViewById(R.id.lv_denounce_type);
		assertTrue(AppDriver.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return reasons.getAdapter().getCount() > 0;
			}
		}, 5000));
		reasons.performItemClick(null, 0, 0);
		assertTrue(AppDriver.waitFor(toast("举报成功，我们会尽快处理"), 5000));
		post.findViewById(R.id.iv_head).performClick();
		assertTrue(AppDriver.next(post) instanceof OtherUserHome);

		// her picture post: liked from the list, and its picture opens the viewer
		final String pictured = "今天下午感觉肚子里像小鱼吐泡泡，是胎动吗？";
		final TextView rowDigg = (TextView) find(posts, pictured).findViewById(R.id.tv_digg_num);
		final String liked = "" + (Integer.parseInt(rowDigg.getText().toString()) + 1);
		rowDigg.performClick();
		assertTrue(AppDriver.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return liked.equals(((TextView) find(posts, pictured).findViewById(R.id.tv_digg_num)).getText().toString());
			}
		}, 5000));
		post = openPost(topic, posts, pictured);
		post.findViewById(R.id.iv_single).performClick();
		assertTrue(AppDriver.next(post) instanceof ViewPagerActivity);
	}

	private static View find(ListView posts, String content) {
		for (int i = 0; i < count(posts); i++) {
			View row = CirclesTest.row(posts, i);
			if (content.equals(((TextView) row.findViewById(R.id.tv_content)).getText().toString())) {
				return row;
			}
		}
		throw new AssertionError("no post " + content);
	}

	private static Activity openPost(Activity topic, ListView posts, String content) throws Exception {
		find(posts, content).performClick();
		final Activity post = open(topic).get();
		assertTrue(AppDriver.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) post.findViewById(R.id.tv_name)).getText().length() > 0;
			}
		}, 5000));
		return post;
	}

	/** Hands what a finished screen set as its result back to the screen that started it. */
	private static void back(Activity done, Activity to) {
		shadowOf(to).receiveResult(new Intent(to, done.getClass()), shadowOf(done).getResultCode(),
				shadowOf(done).getResultIntent());
		AppDriver.idle();
	}

	private static void send(Activity post, String text) {
		((EditText) post.findViewById(R.id.detail_et_comment)).setText(text);
		post.findViewById(R.id.detail_btn_send).performClick();
	}

	private static PopupWindow popup() {
		AppDriver.idle();
		return shadowOf((Application) AppDriver.app()).getLatestPopupWindow();
	}
}
