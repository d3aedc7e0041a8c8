package com.calladex.meta.activate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
	public void j5ThirdPartyLoginBindsANewAccountAndManagesBinds() throws Exception {
		org.robolectric.shadows.ShadowLog.stream = System.out;
		AppDriver.startServer();
		Activity first = AppDriver.launch();
		AppDriver.pause(1500);
		first.findViewById(R.id.btn_login).performClick();
		Activity login = AppDriver.next(first);
		login.findViewById(R.id.reg_weichat).performClick();
		AppDriver.idle();
		Activity wx = AppDriver.next(login);
		System.out.println("wx " + wx);
		assertTrue(AppDriver.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
			}
		}, 8000));
		Activity pre = AppDriver.next(login);
		System.out.println("pre " + pre);
		pre.findViewById(R.id.iv_after).performClick();
		Activity after = AppDriver.next(pre);
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, -100);
		pick(after.findViewById(R.id.tv_birthday), day);
		after.findViewById(R.id.btn_commit).performClick();
		Activity up = AppDriver.next(after);
		System.out.println("up " + up + AppDriver.texts(up));
		type(up, R.id.ed_name, "微信妈妈" + System.currentTimeMillis() % 100000);
		type(up, R.id.ed_password, "12345");
		up.findViewById(R.id.bt_next_step).performClick();
		toast("密码不能少于6位");
		type(up, R.id.ed_password, "123456");
		up.findViewById(R.id.bt_next_step).performClick();
		assertTrue(AppDriver.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return Token.getInstance().isHasLogin();
			}
		}, 8000));
		Activity home = AppDriver.next(up);
		System.out.println("home " + home + AppDriver.texts(home));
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
