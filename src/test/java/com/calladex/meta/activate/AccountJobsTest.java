package com.calladex.meta.activate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;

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
import java.util.Arrays;
import java.util.Calendar;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(AppTestRunner.class)
public class AccountJobsTest {

	@Test
	public void j3RegistersWithPhoneCodeNicknamePasswordAndAvatar() throws Exception {
		org.robolectric.shadows.ShadowLog.stream = System.out;
		AppDriver.startServer();
		SharedPreferencesUtil.put("config", "HAS_LOGIN_OUT", true);
		Activity first = AppDriver.launch();
		AppDriver.pause(1500);
		Activity home = AppDriver.next(first);
		home.findViewById(R.id.home_me).performClick();
		AppDriver.idle();
		home.findViewById(R.id.button_register).performClick();
		Activity pre = AppDriver.next(home);
		pre.findViewById(R.id.iv_after).performClick();
		Activity after = AppDriver.next(pre);
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, -30);
		pick(after.findViewById(R.id.tv_birthday), day);
		after.findViewById(R.id.btn_commit).performClick();
		Activity reg = AppDriver.next(after);
		System.out.println("reg " + reg + " " + AppDriver.texts(reg));
		String phone = "1390000" + (int) (1000 + Math.random() * 8999);
		type(reg, R.id.ed_phone, "13900000002");
		reg.findViewById(R.id.tv_getVerify).performClick();
		toast("该手机号已注册");
		type(reg, R.id.ed_phone, phone);
		reg.findViewById(R.id.tv_getVerify).performClick();
		toast("验证码已发送");
		String code = StandInServer.lastSmsCode(phone);
		type(reg, R.id.ed_verifycode, code.equals("1234") ? "4321" : "1234");
		reg.findViewById(R.id.bt_next_step).performClick();
		toast("验证码错误");
		type(reg, R.id.ed_verifycode, code);
		reg.findViewById(R.id.bt_next_step).performClick();
		toast("验证成功");
		Activity up = AppDriver.next(reg);
		up.findViewById(R.id.ll_uploadFace).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
		Intent album = shadowOf(up).getNextStartedActivity();
		android.content.ContentValues v = new android.content.ContentValues();
		v.put(MediaStore.Images.Media.DISPLAY_NAME, "face.jpg");
		v.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		Uri picked = up.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
		Bitmap bmp = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		android.database.Cursor cc = up.getContentResolver().query(picked, new String[]{MediaStore.Images.Media.DATA}, null, null, null); cc.moveToFirst(); System.out.println("CUR " + picked + " " + cc.getString(0));
		File shot = new File(cc.getString(0));
		shot.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(shot);
		bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		shadowOf(up).receiveResult(album, Activity.RESULT_OK, new Intent().setData(picked));
		Intent crop = shadowOf(up).getNextStartedActivity();
		shadowOf(up).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", bmp));
		String name = "新妈妈" + phone.substring(7);
		type(up, R.id.ed_name, name);
		type(up, R.id.ed_password, "secret1");
		up.findViewById(R.id.bt_next_step).performClick();
		assertTrue(AppDriver.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return Token.getInstance().isHasLogin();
			}
		}, 8000));
		Activity home2 = AppDriver.next(up);
		assertTrue(home2 instanceof HomeActivity);
		System.out.println("home " + AppDriver.texts(home2));
	}

	@Test
	public void j4ResetsAForgottenPasswordAndChangesIt() throws Exception {
		org.robolectric.shadows.ShadowLog.stream = System.out;
		AppDriver.startServer();
		String phone = "13900000003";
		Activity first = AppDriver.launch();
		AppDriver.pause(1500);
		first.findViewById(R.id.btn_login).performClick();
		Activity login = AppDriver.next(first);
		login.findViewById(R.id.bt_login_forget).performClick();
		Activity reg = AppDriver.next(login);
		Activity reset = code(reg, phone);
		type(reset, R.id.for_pw, "forgot77");
		type(reset, R.id.for_psw2, "forgot78");
		reset.findViewById(R.id.button1_reset).performClick();
		toast("输入有误或两次密码不相同，请重新输入");
		type(reset, R.id.for_psw2, "forgot77");
		reset.findViewById(R.id.button1_reset).performClick();
		toast("密码已重置，请重新登录");
		login = AppDriver.next(reset);
		logIn(login, phone, "123456");
		toast("密码错误");
		Activity home = logIn(login, phone, "forgot77");
		home.findViewById(R.id.home_me).performClick();
		AppDriver.idle();
		home.findViewById(R.id.user_setting).performClick();
		Activity settings = AppDriver.next(home);
		settings.findViewById(R.id.account_manger).performClick();
		Activity acc = AppDriver.next(settings);
		acc.findViewById(R.id.resetpasswrod).performClick();
		Activity change = code(AppDriver.next(acc), phone);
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
		home = logIn(login, phone, "123456");
		assertTrue(home instanceof HomeActivity);
	}

	/** Asks for the SMS code for phone on RegisterActivity, types it and goes on. */
	private static Activity code(Activity reg, String phone) throws Exception {
		type(reg, R.id.ed_phone, phone);
		reg.findViewById(R.id.tv_getVerify).performClick();
		toast("验证码已发送");
		type(reg, R.id.ed_verifycode, StandInServer.lastSmsCode(phone));
		reg.findViewById(R.id.bt_next_step).performClick();
		toast("验证成功");
		return AppDriver.next(reg);
	}

	private static Activity logIn(Activity login, String phone, String password) throws Exception {
		type(login, R.id.email, phone);
		type(login, R.id.password, password);
		login.findViewById(R.id.login).performClick();
		return waitNext(login);
	}

	@Test
	public void j5ThirdPartyLoginBindsANewAccountAndManagesBinds() throws Exception {
		org.robolectric.shadows.ShadowLog.stream = System.out;
		AppDriver.startServer();
		Activity first = AppDriver.launch();
		AppDriver.pause(1500);
		first.findViewById(R.id.btn_login).performClick();
		Activity login = AppDriver.next(first);
		login.findViewById(R.id.reg_qq).performClick();
		Activity pre = waitNext(login);
		pre.findViewById(R.id.iv_after).performClick();
		Activity after = AppDriver.next(pre);
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, -100);
		pick(after.findViewById(R.id.tv_birthday), day);
		after.findViewById(R.id.btn_commit).performClick();
		Activity up = AppDriver.next(after);
		type(up, R.id.ed_name, "Q妈妈" + System.currentTimeMillis() % 100000);
		type(up, R.id.ed_password, "12345");
		up.findViewById(R.id.bt_next_step).performClick();
		toast("密码不能少于6位");
		type(up, R.id.ed_password, "123456");
		up.findViewById(R.id.bt_next_step).performClick();
		Activity home = waitNext(up);
		assertTrue(home instanceof HomeActivity);
		home.findViewById(R.id.home_me).performClick();
		AppDriver.idle();
		home.findViewById(R.id.user_setting).performClick();
		Activity settings = AppDriver.next(home);
		settings.findViewById(R.id.account_manger).performClick();
		final Activity acc = AppDriver.next(settings);
		AppDriver.pause(1500);
		System.out.println("acc " + AppDriver.texts(acc));
		acc.findViewById(R.id.b_weichat).performClick();
		AppDriver.next(acc);
		toast("绑定成功");
		acc.findViewById(R.id.sina).performClick();
		toast("绑定成功");
		acc.findViewById(R.id.qq).performClick();
		toast("解绑成功");
		System.out.println("acc " + AppDriver.texts(acc));
		acc.findViewById(R.id.butt_tel).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		toast("输入的手机号码有误！");
		acc.findViewById(R.id.butt_tel).performClick();
		String phone = "1380000" + (int) (1000 + Math.random() * 8999);
		d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(d).getView()).setText(phone);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppDriver.pause(1500);
		d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(d).getView()).setText(StandInServer.lastSmsCode(phone));
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppDriver.pause(1500);
		System.out.println("acc " + AppDriver.texts(acc));
		acc.finish();
		settings.findViewById(R.id.login_out).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppDriver.idle();
		home.findViewById(R.id.button_login).performClick();
		login = AppDriver.next(home);
		login.findViewById(R.id.reg_wb).performClick();
		home = waitNext(login);
		System.out.println("home " + home + " " + Token.getInstance().getUid());
	}

	@Test
	public void j6TryItSetsTheDueDateComputedFromTheLastPeriod() throws Exception {
		org.robolectric.shadows.ShadowLog.stream = System.out;
		AppDriver.startServer();
		Activity first = AppDriver.launch();
		AppDriver.pause(1500);
		first.findViewById(R.id.tvPreRegist).performClick();
		Activity pre = AppDriver.next(first);
		pre.findViewById(R.id.iv_during).performClick();
		Activity during = AppDriver.next(pre);
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, 301);
		pick(during.findViewById(R.id.tv_expect_data), day);
		assertEquals("您选择的日期距离今天超过40周，请核对后选择~", AppDriver.lastToast());
		day.add(Calendar.DATE, -302);
		pick(during.findViewById(R.id.tv_expect_data), day);
		assertEquals("不能选择过去的时间~", AppDriver.lastToast());
		during.findViewById(R.id.tv_cal).performClick();
		Activity calc = AppDriver.next(during);
		Calendar last = Calendar.getInstance();
		last.add(Calendar.DATE, -70);
		pick(calc.findViewById(R.id.tv_last_period), last);
		assertEquals("您选择的日期距离今天超过了65天，经期不正常哦，请核对后选择 ~", AppDriver.lastToast());
		last.add(Calendar.DATE, 30);
		last.set(Calendar.DATE, 10);
		pick(calc.findViewById(R.id.tv_last_period), last);
		calc.findViewById(R.id.btn_commit).performClick();
		shadowOf(during).receiveResult(shadowOf(during).getNextStartedActivityForResult().intent, shadowOf(calc).getResultCode(), shadowOf(calc).getResultIntent());
		last.add(Calendar.MONTH, 9);
		last.add(Calendar.DATE, 7);
		String due = last.get(Calendar.YEAR) + "-" + (last.get(Calendar.MONTH) + 1) + "-" + last.get(Calendar.DATE);
		System.out.println("due " + AppDriver.texts(during) + " expected " + due);
		assertEquals(due, ((android.widget.TextView) during.findViewById(R.id.tv_expect_data)).getText().toString());
		during.findViewById(R.id.btn_commit).performClick();
		Activity home = waitNext(during);
		AppDriver.pause(2000);
		System.out.println("home " + AppDriver.texts(home));
	}

	private static Activity waitNext(final Activity from) throws Exception {
		AppDriver.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(from).peekNextStartedActivity() != null
						|| shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
			}
		}, 8000);
		return AppDriver.next(from);
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void toast(final String text) throws Exception {
		System.out.println("T " + System.currentTimeMillis() + " " + text);
		AppDriver.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(AppDriver.lastToast());
			}
		}, 5000);
		assertEquals(text, AppDriver.lastToast());
	}

	/** Turns the wheels of the date dialog the field opens to the day and confirms. */
	private static void pick(android.view.View field, Calendar c) {
		field.performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((WheelView) d.findViewById(R.id.year)).setCurrentItem(c.get(Calendar.YEAR) - 1950);
		((WheelView) d.findViewById(R.id.month)).setCurrentItem(c.get(Calendar.MONTH));
		((WheelView) d.findViewById(R.id.day)).setCurrentItem(c.get(Calendar.DATE) - 1);
		d.findViewById(R.id.my_alert_dialog_positive).performClick();
	}
}
