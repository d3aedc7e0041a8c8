/*
 * Walks account tasks through the real screens, each starting from the first screen or home:
 * registering with a phone code, nickname, password and avatar; resetting and then changing a
 * password; logging in through QQ and binding and unbinding other accounts; and trying the app
 * with a due date computed from a last period. Screens are reached with AppDriver.next and
 * waitNext, and dates are set through the wheel dialog in pick(). SMS codes are read back from
 * StandInServer. toast() waits for one exact text and then clears it, so the steps must follow the
 * order in which the app shows its toasts.
 */
package com.calladex.meta.activate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calladex.engine.dataSave.SharedPreferencesUtil;
import com.calladex.meta.AppDriver;
import com.calladex.meta.AppTestRunner;
import com.calladex.meta.R;
import com.calladex.meta.activate.model.Token;
import com.calladex.meta.home.view.HomeActivity;
import com.calladex.meta.view.wheelview.WheelView;
import com.calladex.server.StandInServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Register, password, third-party accounts and stage setup, each from the app's start. */
@RunWith(AppTestRunner.class)
public class AccountJobsTest {

	/** Each test starts as a new process would: no screen of an earlier test still listens for events. */
	@Before
	public void freshEventBus() throws Exception {
		// EventBus.getDefault() builds a new bus when this static field is null, so clearing it
		// drops every subscriber registered by an earlier test's activities; without this, those
		// screens could still react to events posted in this test.
		java.lang.reflect.Field bus = de.greenrobot.event.EventBus.class.getDeclaredField("defaultInstance");
		bus.setAccessible(true);
		bus.set(null, null);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void registersWithPhoneCodeNicknamePasswordAndAvatar() throws Exception {
		AppDriver.startServer();
		// she logged out before, so the app opens home, whose "me" tab offers to register
		SharedPreferencesUtil.put("config", "HAS_LOGIN_OUT", true);
		Activity home = AppDriver.waitNext(AppDriver.launch());
		home.findViewById(R.id.home_me).performClick();
		AppDriver.idle();
		home.findViewById(R.id.button_register).performClick();
		Activity pre = AppDriver.next(home);
		pre.findViewById(R.id.iv_before).performClick();
		Activity before = AppDriver.next(pre);
		// A last period 20 days ago is set on the before-pregnancy screen; the popup opened by the
		// cycle field is confirmed with whatever it shows before committing.
		pick(before.findViewById(R.id.tv_last_period), daysFromNow(-20));
		before.findViewById(R.id.tv_menstrual_cycle).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.tv_commit).performClick();
		before.findViewById(R.id.btn_commit).performClick();
		Activity reg = AppDriver.next(before);
		// This number is expected to be registered already, so asking for a code must bring the
		// already-registered toast.
		type(reg, R.id.ed_phone, "13900000002");
		reg.findViewById(R.id.tv_getVerify).performClick();
		toast("该手机号已注册");
		// A fresh number: 1000 + ms % 9000 gives four digits from 1000 to 9999, e.g. ms ending in
		// 4321 gives 5321 and "13700005321", always eleven digits; its last four digits,
		// phone.substring(7), become the nickname suffix.
		String phone = "1370000" + (1000 + System.currentTimeMillis() % 9000);
		type(reg, R.id.ed_phone, phone);
		reg.findViewById(R.id.tv_getVerify).performClick();
		toast("验证码已发送");
		String code = StandInServer.lastSmsCode(phone);
		// The typed code always differs from the one sent, so the wrong-code toast must come
		// before the real code is accepted.
		type(reg, R.id.ed_verifycode, code.equals("1234") ? "4321" : "1234");
		reg.findViewById(R.id.bt_next_step).performClick();
		toast("验证码错误");
		type(reg, R.id.ed_verifycode, code);
		reg.findViewById(R.id.bt_next_step).performClick();
		toast("验证成功");

		Activity up = AppDriver.next(reg);
		up.findViewById(R.id.ll_uploadFace).performClick();
		// Position 1 is the dialog's second item, which starts the album picker; its intent is
		// kept so it can be answered twice.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
		Intent album = shadowOf(up).getNextStartedActivity();
		// A MediaStore row is inserted and a 40×40 JPEG is written to the file path it reports, so
		// a real image stands behind the picked Uri.
		ContentValues v = new ContentValues();
		v.put(MediaStore.Images.Media.DISPLAY_NAME, "face.jpg");
		Uri picked = up.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
		Cursor c = up.getContentResolver().query(picked, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		c.moveToFirst();
		File file = new File(c.getString(0));
		file.getParentFile().mkdirs();
		Bitmap bmp = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		FileOutputStream out = new FileOutputStream(file);
		bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		// the crop cancelled, there is no avatar yet
		shadowOf(up).receiveResult(album, Activity.RESULT_OK, new Intent().setData(picked));
		shadowOf(up).receiveResult(shadowOf(up).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		type(up, R.id.ed_name, "新妈妈" + phone.substring(7));
		type(up, R.id.ed_password, "secret1");
		// Name and password are filled but no avatar exists yet, so this submit must be refused
		// with the upload-avatar toast.
		up.findViewById(R.id.bt_next_step).performClick();
		toast("请上传头像");
		// The same album result is answered again, and this time the crop returns the bitmap under
		// the "data" extra, which supplies the avatar.
		shadowOf(up).receiveResult(album, Activity.RESULT_OK, new Intent().setData(picked));
		Intent crop = shadowOf(up).getNextStartedActivity();
		shadowOf(up).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", bmp));
		type(up, R.id.ed_name, "新妈妈" + phone.substring(7));
		type(up, R.id.ed_password, "secret1");
		up.findViewById(R.id.bt_next_step).performClick();
		home = AppDriver.waitNext(up);
		assertTrue(home instanceof HomeActivity);
		// The new account's uid is kept; logging out and back in with phone and password must
		// reach the same uid.
		String uid = Token.getInstance().getUid();

		Activity login = AppDriver.logOut(home);
		logIn(login, phone, "secret1");
		assertTrue(AppDriver.waitNext(login) instanceof HomeActivity);
		assertEquals(uid, Token.getInstance().getUid());
	}

	@Test
	public void resetsAForgottenPasswordAndChangesIt() throws Exception {
		AppDriver.startServer();
		String phone = "13900000003";
		Activity first = AppDriver.firstScreen();
		first.findViewById(R.id.btn_login).performClick();
		Activity login = AppDriver.next(first);
		login.findViewById(R.id.bt_login_forget).performClick();
		// code() sends and enters the SMS code for this number and returns the screen after
		// verification, here the reset form.
		Activity reset = code(AppDriver.next(login), phone);
		// Two different passwords are refused with the mismatch toast; only the matching pair
		// resets the password.
		type(reset, R.id.for_pw, "forgot77");
		type(reset, R.id.for_psw2, "forgot78");
		reset.findViewById(R.id.button1_reset).performClick();
		toast("输入有误或两次密码不相同，请重新输入");
		type(reset, R.id.for_psw2, "forgot77");
		reset.findViewById(R.id.button1_reset).performClick();
		toast("密码已重置，请重新登录");
		login = AppDriver.next(reset);
		// After the reset, the earlier password is refused and the new one logs in.
		logIn(login, phone, "123456");
		toast("密码错误");
		logIn(login, phone, "forgot77");
		Activity home = AppDriver.waitNext(login);

		Activity settings = settings(home);
		settings.findViewById(R.id.account_manger).performClick();
		Activity acc = AppDriver.next(settings);
		acc.findViewById(R.id.resetpasswrod).performClick();
		Activity change = code(AppDriver.next(acc), phone);
		// On the change screen, a second field equal to the first is refused as new equal to old.
		// The later logins show that the second field becomes the password, so the account ends
		// with the password it started with.
		type(change, R.id.for_pw, "forgot77");
		type(change, R.id.for_psw2, "forgot77");
		change.findViewById(R.id.button1_reset).performClick();
		toast("输入有误或新密码和旧密码相同，请重新输入");
		type(change, R.id.for_psw2, "123456");
		change.findViewById(R.id.button1_reset).performClick();
		toast("密码修改成功，请重新登录");
		login = AppDriver.next(change);
		logIn(login, phone, "forgot77");
		toast("密码错误");
		logIn(login, phone, "123456");
		assertTrue(AppDriver.waitNext(login) instanceof HomeActivity);
	}

	@Test
	public void thirdPartyLoginMakesANewAccountThatBindsAndLogsInStraight() throws Exception {
		AppDriver.startServer();
		Activity first = AppDriver.firstScreen();
		first.findViewById(R.id.btn_login).performClick();
		Activity login = AppDriver.next(first);
		// A QQ login with no account behind it leads to the stage choice, here after birth, with a
		// birthday 100 days ago.
		login.findViewById(R.id.reg_qq).performClick();
		Activity pre = AppDriver.waitNext(login);
		pre.findViewById(R.id.iv_after).performClick();
		Activity after = AppDriver.next(pre);
		pick(after.findViewById(R.id.tv_birthday), daysFromNow(-100));
		after.findViewById(R.id.btn_commit).performClick();
		Activity up = AppDriver.next(after);
		type(up, R.id.ed_name, "Q妈妈" + System.currentTimeMillis() % 100000);
		// A five-character password is refused with the at-least-6 toast; six characters pass.
		type(up, R.id.ed_password, "12345");
		up.findViewById(R.id.bt_next_step).performClick();
		toast("密码不能少于6位");
		type(up, R.id.ed_password, "123456");
		up.findViewById(R.id.bt_next_step).performClick();
		Activity home = AppDriver.waitNext(up);
		String uid = Token.getInstance().getUid();
		// with no phone yet, a like in a circle's list asks her to complete her details
		home.findViewById(R.id.home_world).performClick();
		Activity circles = AppDriver.next(home);
		ListView lv = (ListView) circles.findViewById(R.id.lv_hot_topic);
		// The count must exceed headers + 1, so the row at index headers + 1, the second after the
		// headers, exists; e.g. with 1 header the count must reach 3 and row 2 is clicked.
		assertTrue(AppDriver.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > lv.getHeaderViewsCount() + 1, 5000));
		lv.getAdapter().getView(lv.getHeaderViewsCount() + 1, null, lv).performClick();
		ListView posts = (ListView) AppDriver.next(circles).findViewById(R.id.lv_topic_detail);
		// At least one post beyond headers and footers must be loaded before the first post's like
		// count is clicked.
		assertTrue(AppDriver.waitFor(() -> posts.getAdapter() != null && posts.getAdapter().getCount() > posts.getHeaderViewsCount() + posts.getFooterViewsCount(), 5000));
		posts.getAdapter().getView(posts.getHeaderViewsCount(), null, posts).findViewById(R.id.tv_digg_num).performClick();
		toast("请先完善信息再点赞");

		Activity settings = settings(home);
		settings.findViewById(R.id.account_manger).performClick();
		final Activity acc = AppDriver.next(settings);
		// The account screen fills in its bindings only after loading; the appearance of "已绑定"
		// (bound) shows that they have arrived.
		assertTrue(AppDriver.waitFor(() -> AppDriver.texts(acc).contains("已绑定"), 5000));
		// state() lists each account name followed by its binding, so right after a QQ login only
		// QQ is bound.
		assertEquals("[帐号管理, 手机号, 未绑定, 微信, 未绑定, 新浪微博, 未绑定, QQ, 已绑定]", state(acc));
		// Binding WeChat passes through one extra screen, Sina binds in place, and pressing QQ
		// again unbinds it.
		acc.findViewById(R.id.b_weichat).performClick();
		AppDriver.next(acc);
		toast("绑定成功");
		acc.findViewById(R.id.sina).performClick();
		toast("绑定成功");
		acc.findViewById(R.id.qq).performClick();
		toast("解绑成功");
		acc.findViewById(R.id.butt_tel).performClick();
		// Confirming the phone dialog with nothing typed brings the wrong-number toast.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		toast("输入的手机号码有误！");
		// This number uses the same four-digit suffix scheme as in registration, again eleven
		// digits.
		String phone = "1380000" + (1000 + System.currentTimeMillis() % 9000);
		// a wrong code leaves the phone unbound
		acc.findViewById(R.id.butt_tel).performClick();
		final AlertDialog once = ShadowAlertDialog.getLatestAlertDialog();
		answer(phone);
		// After the phone is confirmed, a new AlertDialog asks for the code; waiting for an
		// instance other than the answered one tells the two dialogs apart.
		assertTrue(AppDriver.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != once, 5000));
		// Appending "9" makes the code wrong, so once the dialog closes the phone stays unbound
		// while WeChat and Sina keep their new bindings.
		answer(StandInServer.lastSmsCode(phone) + "9");
		assertTrue(AppDriver.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), 5000));
		assertEquals("[帐号管理, 手机号, 未绑定, 微信, 已绑定, 新浪微博, 已绑定, QQ, 未绑定]", state(acc));
		acc.findViewById(R.id.butt_tel).performClick();
		final AlertDialog asked = ShadowAlertDialog.getLatestAlertDialog();
		answer(phone);
		assertTrue(AppDriver.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != asked, 5000));
		answer(StandInServer.lastSmsCode(phone));
		assertTrue(AppDriver.waitFor(() -> AppDriver.texts(acc).contains(phone), 5000));
		// With the right code, the number shows in place of "未绑定", followed by the change button.
		assertEquals("[帐号管理, 手机号, " + phone + ", 更    换, 微信, 已绑定, 新浪微博, 已绑定, QQ, 未绑定]", state(acc));

		acc.finish();
		// Logging in again through WeChat must reach the same uid, which shows that the binding
		// attached WeChat to this account; next(login) passes the extra WeChat screen first.
		login = AppDriver.logOut(home);
		login.findViewById(R.id.reg_weichat).performClick();
		AppDriver.next(login);
		assertTrue(AppDriver.waitNext(login) instanceof HomeActivity);
		assertEquals(uid, Token.getInstance().getUid());
	}

	@Test
	public void tryingItSetsTheDueDateComputedFromTheLastPeriod() throws Exception {
		AppDriver.startServer();
		// Today is read only after this call, and every expected date below is derived from it.
		AppDriver.awayFromMidnight();
		Calendar today = Calendar.getInstance();
		Activity first = AppDriver.firstScreen();
		first.findViewById(R.id.tvPreRegist).performClick();
		Activity pre = AppDriver.next(first);
		pre.findViewById(R.id.iv_during).performClick();
		Activity during = AppDriver.next(pre);
		// 301 days ahead is beyond 40 weeks (280 days) and is refused; yesterday is refused as a
		// past date.
		pick(during.findViewById(R.id.tv_expect_data), days(today, 301));
		assertEquals("您选择的日期距离今天超过40周，请核对后选择~", AppDriver.lastToast());
		pick(during.findViewById(R.id.tv_expect_data), days(today, -1));
		assertEquals("不能选择过去的时间~", AppDriver.lastToast());
		during.findViewById(R.id.tv_cal).performClick();
		Activity calc = AppDriver.next(during);
		// A last period 70 days ago exceeds the 65-day limit and is refused.
		pick(calc.findViewById(R.id.tv_last_period), days(today, -70));
		assertEquals("您选择的日期距离今天超过了65天，经期不正常哦，请核对后选择 ~", AppDriver.lastToast());
		Calendar last = days(today, -40);
		// Setting day 10 in the month that lies 40 days back gives a date 31 to 61 days before
		// today, inside the 65-day limit, e.g. today 15 March gives 4 Feb and then 10 Feb. Every
		// month has a 10th, so adding 9 months below never clips the day.
		last.set(Calendar.DATE, 10);
		pick(calc.findViewById(R.id.tv_last_period), last);
		calc.findViewById(R.id.btn_commit).performClick();
		// Robolectric does not hand the calculator's result back on its own, so the request that
		// started it is answered with its result code and intent.
		shadowOf(during).receiveResult(shadowOf(during).getNextStartedActivityForResult().intent,
				shadowOf(calc).getResultCode(), shadowOf(calc).getResultIntent());
		// the due date is 9 months and 7 days after the last period's first day
		last.add(Calendar.MONTH, 9);
		last.add(Calendar.DATE, 7);
		// The field shows year-month-day without zero padding; Calendar months count from 0, hence
		// the +1.
		assertEquals(last.get(Calendar.YEAR) + "-" + (last.get(Calendar.MONTH) + 1) + "-" + last.get(Calendar.DATE),
				((TextView) during.findViewById(R.id.tv_expect_data)).getText().toString());
		during.findViewById(R.id.btn_commit).performClick();
		final Activity home = AppDriver.waitNext(during);
		// Adding 12 hours before dividing by a day rounds the gap to the nearest whole day, so a
		// daylight-saving hour does not change the count; e.g. 250 days minus one hour still gives
		// 250.
		final String left = (last.getTimeInMillis() - today.getTimeInMillis() + 43200000L) / 86400000L + " 天";
		assertTrue(AppDriver.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return AppDriver.texts(home).contains(left);
			}
		}, 8000));
		assertTrue(Token.getInstance().isPrefectKanKan());
	}

	private static Calendar daysFromNow(int days) {
		return days(Calendar.getInstance(), days);
	}

	/**
	 * The calendar is copied before adding, so the caller's date, such as today, stays unchanged;
	 * days may be negative.
	 */
	private static Calendar days(Calendar from, int days) {
		Calendar c = (Calendar) from.clone();
		c.add(Calendar.DATE, days);
		return c;
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void toast(final String text) throws Exception {
		AppDriver.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(AppDriver.lastToast());
			}
		}, 5000);
		// The outcome of waitFor is not checked; this assertion fails on a timeout and reports the
		// toast actually seen.
		assertEquals(text, AppDriver.lastToast());
		// the next toast() waits for a new toast, not this one
		org.robolectric.shadows.ShadowToast.reset();
	}

	/** Turns the wheels of the date dialog the field opens to the day and confirms. */
	private static void pick(View field, Calendar c) {
		field.performClick();
		// The year wheel starts at 1950, so year 2000 is item 50; the month item is Calendar's
		// 0-based month, and the day item is the date minus 1.
		Dialog d = ShadowDialog.getLatestDialog();
		((WheelView) d.findViewById(R.id.year)).setCurrentItem(c.get(Calendar.YEAR) - 1950);
		((WheelView) d.findViewById(R.id.month)).setCurrentItem(c.get(Calendar.MONTH));
		((WheelView) d.findViewById(R.id.day)).setCurrentItem(c.get(Calendar.DATE) - 1);
		d.findViewById(R.id.my_alert_dialog_positive).performClick();
	}

	/** Asks RegisterActivity for the SMS code to phone, types it and goes on. */
	private static Activity code(Activity reg, String phone) throws Exception {
		type(reg, R.id.ed_phone, phone);
		reg.findViewById(R.id.tv_getVerify).performClick();
		toast("验证码已发送");
		type(reg, R.id.ed_verifycode, StandInServer.lastSmsCode(phone));
		reg.findViewById(R.id.bt_next_step).performClick();
		toast("验证成功");
		return AppDriver.next(reg);
	}

	/**
	 * Fills the account and password fields and presses login; the caller then checks the toast or
	 * the next screen.
	 */
	private static void logIn(Activity login, String phone, String password) {
		type(login, R.id.email, phone);
		type(login, R.id.password, password);
		login.findViewById(R.id.login).performClick();
	}

	/** The settings screen, opened from the "me" tab of home. */
	private static Activity settings(Activity home) throws Exception {
		home.findViewById(R.id.home_me).performClick();
		AppDriver.idle();
		home.findViewById(R.id.user_setting).performClick();
		return AppDriver.next(home);
	}

	private static void answer(String text) {
		// The latest AlertDialog's custom view is its EditText; the text goes there and the
		// positive button confirms it.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(d).getView()).setText(text);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	/** The texts between the back button and "修改密码". */
	private static String state(Activity acc) {
		java.util.List<String> t = AppDriver.texts(acc);
		// Drops the first and the last text, e.g. [back, A, B, 修改密码] gives "[A, B]".
		return t.subList(1, t.size() - 1).toString();
	}
}
