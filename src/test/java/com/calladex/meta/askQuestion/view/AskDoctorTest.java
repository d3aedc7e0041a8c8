/*
 * Exercises the ask-a-doctor flow. Each test registers a new user through StandInServer's HTTP
 * API, logs in through the app, then drives the questions list, the ask screen, the chat and the
 * rating screen. The static token from that registration lets api() seed and inspect the same
 * account's questions on the server while the screens are tested through the app. until() polls
 * for up to 10 s, because lists, answers and chat replies arrive after the actions that cause
 * them.
 */
package com.calladex.meta.askQuestion.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;

import com.calladex.meta.AppDriver;
import com.calladex.meta.AppTestRunner;
import com.calladex.meta.R;
import com.calladex.meta.askQuestion.model.SendChatMessageBackground;
import com.calladex.meta.background.chat.ChatSocketClient;
import com.calladex.meta.background.chat.ChatSocketManager;
import com.calladex.server.StandInServer;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDate;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(AppTestRunner.class)
public class AskDoctorTest {
	/**
	 * Set by newUserHome from the registration reply and appended by api() to every call, so the
	 * calls act for the latest registered user.
	 */
	private static String token;

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void asksTwoQuestionsAfterThePrivacySetup() throws Exception {
		Activity list = questions(newUserHome());
		list.findViewById(R.id.btn_ask).performClick();
		Activity edit = AppDriver.next(list);
		edit.findViewById(R.id.next_step).performClick();
		// Going on is refused until the privacy box is ticked; the statement page it opens is
		// fetched over HTTP and must hold the doctor-only line.
		assertEquals("请先阅读隐私申明", AppDriver.lastToast());
		edit.findViewById(R.id.yinsi_shenming).performClick();
		String page = shadowOf((WebView) AppDriver.next(edit).findViewById(R.id.wv_content)).getLastLoadedUrl();
		assertTrue(get(page).contains("只有接诊医生可以看到"));
		edit.findViewById(R.id.cb_yinsi_shenming).performClick();
		edit.findViewById(R.id.next_step).performClick();
		edit.findViewById(R.id.next_step).performClick();
		until(() -> "保存成功".equals(AppDriver.lastToast()));

		// The picker then offers the two pictures; cells 1 and 2 are ticked below, and the
		// question's detail must later list two picture URLs.
		AppDriver.pictures(2);
		ActivityController<?> c = ask(list);
		Activity ask = (Activity) c.get();
		ask.findViewById(R.id.commit).performClick();
		assertEquals("请选择问题类型", AppDriver.lastToast());
		pickType(ask, 0);
		((EditText) ask.findViewById(R.id.et_question_detail)).setText("   ");
		ask.findViewById(R.id.commit).performClick();
		assertEquals("请填写病情详细说明", AppDriver.lastToast());
		((EditText) ask.findViewById(R.id.et_question_detail)).setText("孕32周，胎动比前几天少，要紧吗？");
		pickSecondDoctor(ask);
		assertTrue(AppDriver.texts(ask).toString().contains("刘芳"));
		AbsListView grid = (AbsListView) ask.findViewById(R.id.selected_pics_gridview);
		grid.performItemClick(null, 0, 0);
		Activity picker = AppDriver.next(ask);
		AbsListView cells = (AbsListView) picker.findViewById(R.id.select_grid);
		for (int i = 1; i <= 2; i++) {
			cells.getAdapter().getView(i, null, cells).findViewById(R.id.check_box).performClick();
		}
		picker.findViewById(R.id.save).performClick();
		// Pausing and resuming the controller runs the ask screen's onPause and onResume after the
		// picker has saved; the grid then holds 3 items.
		c.pause().resume();
		assertEquals(3, grid.getAdapter().getCount());
		ask.findViewById(R.id.commit).performClick();
		until(() -> ask.isFinishing());

		Activity ask2 = (Activity) ask(list).get();
		pickType(ask2, 0);
		// a 妇产科 doctor, then the type changes to 产科: 产科's only doctor answers
		pickSecondDoctor(ask2);
		pickType(ask2, 1);
		((EditText) ask2.findViewById(R.id.et_question_detail)).setText("孕吐很厉害，吃什么都吐");
		ask2.findViewById(R.id.commit).performClick();
		until(() -> ask2.isFinishing());
		// Both questions and an answer from each chosen doctor must appear in the list; the
		// lookaheads accept the three parts in any order.
		until(() -> AppDriver.texts(list).toString().matches("(?=.*孕吐很厉害)(?=.*胎动比前几天少)(?=.*我是刘芳医生).*"));
		until(() -> AppDriver.texts(list).toString().contains("我是李明医生"));
		JSONArray qs = new JSONObject(api("Question/getList", "page=1")).getJSONArray("data");
		// No order is assumed: whichever of the first two entries mentions 胎动 gives the qid whose
		// detail must hold two pictures.
		String qid = qs.getJSONObject(qs.getJSONObject(0).getString("content").contains("胎动") ? 0 : 1).getString("qid");
		assertEquals(2, new JSONObject(api("Question/detail", "qid=" + qid)).getJSONArray("pic_url").length());
	}

	@Test
	public void listsMyQuestionsFromTheCacheThenPageByPage() throws Exception {
		Activity home = newUserHome();
		// 21 questions are one more than the 20 rows of page 1.
		for (int i = 1; i <= 21; i++) {
			ask("第" + i + "个问题：孕期饮食要注意什么");
		}
		// each doctor's answer reloads the open list from page 1, so all come before it opens
		until(() -> !(api("Question/getList", "page=1") + api("Question/getList", "page=2")).contains("等待回复"));
		Activity list = questions(home);
		RecyclerView rv = (RecyclerView) list.findViewById(R.id.recycler_pull_to_load);
		until(() -> n(rv) >= 20);
		// Scrolling far past the end loads page 2; scrolling up and down again asks for more,
		// which brings the no-more-content toast.
		rv.scrollBy(0, 100000);
		until(() -> n(rv) >= 21);
		rv.scrollBy(0, -300);
		rv.scrollBy(0, 100000);
		until(() -> "没有更多内容了哦...".equals(AppDriver.lastToast()));
		list.finish();
		home.findViewById(R.id.home_consult).performClick();
		// Built with create() only, the reopened list must already show the 20 rows of page 1.
		ActivityController<?> c = Robolectric.buildActivity(QuestionsActivity.class, shadowOf(home).getNextStartedActivity()).create();
		assertEquals(20, n(c.get().findViewById(R.id.recycler_pull_to_load)));
	}

	@Test
	public void chatsWithTextPictureVoiceAndPlaceAndGetsLiveAnswers() throws Exception {
		Activity home = newUserHome();
		ask("最近总是失眠怎么办");
		AppDriver.pictures(1);
		Activity chat = openChat(questions(home));
		ListView lv = (ListView) chat.findViewById(R.id.lv_question_chat);
		// Each sent message waits for two more rows, e.g. 2 to 4 for the text and 4 to 6 for the
		// picture.
		until(() -> n(lv) >= 2);
		((EditText) chat.findViewById(R.id.et_chat_content)).setText("晚上睡不着，白天很困");
		chat.findViewById(R.id.tv_send).performClick();
		until(() -> n(lv) >= 4);
		assertTrue(AppDriver.texts(chat).toString().contains("关于您说的“晚上睡不着，白天很困”：建议左侧卧位休息"));

		chat.findViewById(R.id.more).performClick();
		chat.findViewById(R.id.tv_local_image).performClick();
		Activity picker = AppDriver.next(chat);
		AbsListView cells = (AbsListView) picker.findViewById(R.id.gv_select_image);
		cells.performItemClick(null, 0, 0);
		picker.findViewById(R.id.tv_right).performClick();
		// Robolectric does not deliver the picker's result, so it is forwarded to the chat by
		// hand, as the map's is below.
		shadowOf(chat).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		until(() -> n(lv) >= 6);

		chat.findViewById(R.id.iv_chat_voice).performClick();
		View hold = chat.findViewById(R.id.rl_chat_voice);
		// A hold of 2100 ms in real time yields an answer naming 2 to 9 seconds; a zero hold
		// writes no file and is refused as too short.
		record(chat, hold, 2100);
		until(() -> n(lv) >= 8);
		assertTrue(AppDriver.texts(chat).toString().matches(".*已收到您[2-9]秒的语音.*"));
		record(chat, hold, 0);
		assertEquals("录音时间太短，请重新录音", AppDriver.lastToast());

		chat.findViewById(R.id.tv_location).performClick();
		Activity map = AppDriver.next(chat);
		View mv = map.findViewById(R.id.chatmaps);
		AppDriver.screenshot(map, "chat_map");
		// A tap 20 pixels right of the map's centre comes before sending the place back to the
		// chat.
		mv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, mv.getWidth() / 2 + 20, mv.getHeight() / 2, 0));
		mv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, mv.getWidth() / 2 + 20, mv.getHeight() / 2, 0));
		map.findViewById(R.id.mapsends).performClick();
		until(() -> map.isFinishing());
		shadowOf(chat).receiveResult(map.getIntent(), shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
		until(() -> n(lv) >= 10);
		String qid = new JSONObject(api("Question/getList", "page=1")).getJSONArray("data").getJSONObject(0).getString("qid");
		// Splitting around each "msgtype":"image" or "voice" yields one more piece than there are
		// matches, so length - 1 counts them; three are expected for this chat.
		assertEquals(3, api("Doctor/get_msg", "qid=" + qid).split("\"msgtype\":\"(image|voice)\"").length - 1);

		chat.findViewById(R.id.rl_user_info).performClick();
		assertTrue(AppDriver.texts(AppDriver.next(chat)).toString().contains("朝阳妇产医院"));
	}

	@Test
	public void closesOneOfTwoQuestionsWithARating() throws Exception {
		Activity home = newUserHome();
		ask("宝宝夜里总是哭闹");
		ask("产后体重一直降不下来");
		until(() -> !api("Question/getList", "page=1").contains("等待回复"));
		Activity list = questions(home);
		Activity chat = openChat(list);
		// The end button shows only once the chat has loaded the answered question.
		until(() -> chat.findViewById(R.id.tv_end_question).getVisibility() == View.VISIBLE);
		chat.findViewById(R.id.tv_end_question).performClick();
		Activity end = AppDriver.next(chat);
		end.findViewById(R.id.tv_commit).performClick();
		assertEquals("请选择满意程度", AppDriver.lastToast());
		end.findViewById(R.id.iv_bmy).performClick();
		((EditText) end.findViewById(R.id.et_content)).setText("回答太笼统");
		end.findViewById(R.id.tv_commit).performClick();
		until(() -> "评价成功".equals(AppDriver.lastToast()));
		until(() -> chat.findViewById(R.id.tv_chat_closed).getVisibility() == View.VISIBLE);
		// One question must show as closed and the other as answered, in either order.
		until(() -> AppDriver.texts(list).toString().matches(".*已关闭.*已回复.*|.*已回复.*已关闭.*"));
		// rated again once closed: the stand-in refuses, and the screen stays
		Activity again = AppDriver.start(end.getIntent());
		again.findViewById(R.id.iv_bmy).performClick();
		again.findViewById(R.id.tv_commit).performClick();
		until(() -> "评价失败".equals(AppDriver.lastToast()));
		assertFalse(again.isFinishing());
	}

	/** A new user during pregnancy, registered at the stand-in and logged in through UserLogin. */
	private static Activity newUserHome() throws Exception {
		AppDriver.startServer();
		// A fresh process has no chat socket yet: drop the one an earlier test's user opened.
		if (ChatSocketClient.ChatSocketClientSingle != null) {
			ChatSocketClient.ChatSocketClientSingle.close();
		}
		ChatSocketClient.ChatSocketClientSingle = null;
		field(ChatSocketManager.class, "chatSocketClient").set(ChatSocketManager.getInstance(), null);
		field(SendChatMessageBackground.class, "mChatSocketClient").set(null, null);
		// nanoTime in microseconds modulo 80000000, plus 10000000, gives eight digits from
		// 10000000 to 89999999, e.g. 12345678 yields "13722345678".
		String phone = "137" + (10000000 + (int) (System.nanoTime() / 1000 % 80000000));
		api("Oauth/sendRegisterSMS", "phone=" + phone);
		// Registers with the SMS code the server recorded, flag=2 and a date 100 days ahead; the
		// returned oauth_token becomes the token api() uses.
		token = new JSONObject(api("Oauth/register", "login=" + phone + "&uname=u" + phone + "&password=123456&code="
				+ StandInServer.lastSmsCode(phone) + "&flag=2&expected_date=" + LocalDate.now().plusDays(100))).getString("oauth_token");
		return AppDriver.loginAs(phone, "123456");
	}

	private static String api(String modAct, String query) throws Exception {
		// The "/" in modAct becomes "&act=", so "Question/getList" with "page=1" requests
		// mod=Question&act=getList&page=1, followed by the token.
		return get("http://api.service.example/api.php?mod=" + modAct.replace("/", "&act=") + "&" + query + "&oauth_token=" + token);
	}

	private static String get(String url) throws Exception {
		// With the \A delimiter, next() returns the whole body; an empty body returns "".
		Scanner s = new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A");
		return s.hasNext() ? s.next() : "";
	}

	/** Set-up data for the list and chat: a question asked at the stand-in directly. */
	private static void ask(String content) throws Exception {
		// privacy_anonymous=0 is set before each question; every question goes to department 1,
		// with URL-encoded content.
		api("Question/setting", "privacy_anonymous=0");
		api("Question/ask", "department=1&content=" + URLEncoder.encode(content, "UTF-8"));
	}

	private static Activity questions(Activity home) throws Exception {
		home.findViewById(R.id.home_consult).performClick();
		return AppDriver.next(home);
	}

	private static ActivityController<?> ask(Activity list) {
		list.findViewById(R.id.btn_ask).performClick();
		// The controller is built from the intent the list started and then set up (created,
		// started, resumed), so a test can later pause and resume it.
		ActivityController<?> c = Robolectric.buildActivity(AskQuestionActivity.class, shadowOf(list).getNextStartedActivity()).setup();
		AppDriver.idle();
		return c;
	}

	/** Chooses the second doctor of the list and hands the choice back to the ask screen. */
	private static void pickSecondDoctor(Activity ask) throws Exception {
		ask.findViewById(R.id.tv_get_doctor).performClick();
		Activity docs = AppDriver.next(ask);
		ListView lv = (ListView) docs.findViewById(R.id.lv_doctors);
		until(() -> n(lv) >= 2);
		// Row 1 is the second doctor; tv_right confirms the choice, and the result is forwarded to
		// the ask screen by hand.
		lv.getAdapter().getView(1, null, lv).performClick();
		docs.findViewById(R.id.tv_right).performClick();
		shadowOf(ask).receiveResult(docs.getIntent(), shadowOf(docs).getResultCode(), shadowOf(docs).getResultIntent());
	}

	private static void pickType(Activity ask, int item) throws Exception {
		ask.findViewById(R.id.et_question_type).performClick();
		// The item click needs the type dialog to be showing, so until() waits for it first.
		until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.pick_dialog_list)).performItemClick(null, item, 0);
	}

	private static Activity openChat(Activity list) throws Exception {
		RecyclerView rv = (RecyclerView) list.findViewById(R.id.recycler_pull_to_load);
		until(() -> rv.getChildCount() >= 1);
		// Opens the first row shown, so with several questions the chat belongs to whichever one
		// is listed first.
		rv.getChildAt(0).performClick();
		return AppDriver.next(list);
	}

	/** Holds the voice button for ms of real time; the test writes what the microphone would have recorded. */
	private static void record(Activity chat, View hold, long ms) throws Exception {
		hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		if (ms > 0) {
			// The chat screen's fileName field holds the recording path; two bytes written there
			// leave a non-empty file behind it.
			Files.write(new File((String) field(AskQuestionChatActivity.class, "fileName").get(chat)).toPath(), new byte[] { 1, 2 });
			AppDriver.pause(ms);
		}
		hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
		// Idling the main looper for 200 ms runs the work posted on release.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
	}

	private static Field field(Class<?> c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	/** The rows a list holds. */
	private static int n(View v) {
		// ListView adapters report getCount(), which for a HeaderViewListAdapter includes headers
		// and footers; RecyclerView adapters report getItemCount(). With no adapter yet the count
		// is 0, so polling can start before loading.
		Object a = v instanceof RecyclerView ? ((RecyclerView) v).getAdapter() : ((ListView) v).getAdapter();
		return a instanceof Adapter ? ((Adapter) a).getCount() : a == null ? 0 : ((RecyclerView.Adapter<?>) a).getItemCount();
	}

	private static void until(Callable<Boolean> c) throws Exception {
		assertTrue(AppDriver.waitFor(c, 10000));
	}
}
