/*
 * Follows a visitor from the first screen into the app and has her complete her account. She then
 * edits her name, age, city, avatar and stage, and the app is relaunched to read them back. Input
 * goes through the latest dialog Robolectric recorded, so each helper must run right after the tap
 * that opens that dialog. Camera, gallery and crop screens are not run: their recorded intents are
 * read and answered with receiveResult. Dates are offsets from today through day, so the checks
 * hold on any run date.
 */
package com.calladex.meta.userInfo.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calladex.meta.AppDriver;
import com.calladex.meta.AppTestRunner;
import com.calladex.meta.R;
import com.calladex.meta.userInfo.model.BeforePregnancyUserInfoBean;
import com.calladex.meta.userInfo.model.UserInfo;
import com.calladex.meta.userInfo.model.UserInfoData;
import com.calladex.server.StandInServer;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** A visitor completes her profile, edits it (name, age, city, avatar, stage) and sees it again. */
@RunWith(AppTestRunner.class)
public class ProfileTest {

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void visitorCompletesEditsAndReopensHerProfile() throws Exception {
		AppDriver.startServer();
		Activity first = AppDriver.firstScreen();
		first.findViewById(R.id.tvPreRegist).performClick();
		Activity pre = AppDriver.next(first);
		pre.findViewById(R.id.iv_after).performClick();
		Activity after = AppDriver.next(pre);
		((TextView) after.findViewById(R.id.tv_birthday)).setText(new SimpleDateFormat("yyyy-MM-dd").format(day(-100).getTime()));
		after.findViewById(R.id.btn_commit).performClick();
		Activity home = AppDriver.waitNext(after);
		home.findViewById(R.id.home_me).performClick();
		waitText(home, "游客");

		// completing the profile: every field is required, then phone, SMS code, name, password
		home.findViewById(R.id.rl_my_consult).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.item_popupwindows_Photo).performClick();
		Activity perfect = AppDriver.next(home);
		perfect.findViewById(R.id.img_right).performClick();
		assertEquals("所有信息都是必填", AppDriver.lastToast());
		// nanoTime in microseconds mod 80000000, plus 10000000, always gives eight digits. So a
		// remainder of 12345 gives 13910012345, and substring(7) makes the name Mia2345.
		final String phone = "139" + (10000000 + (int) (System.nanoTime() / 1000 % 80000000));
		String name = "Mia" + phone.substring(7);
		type(perfect, R.id.telphone, phone);
		perfect.findViewById(R.id.getcode).performClick();
		// The code exists only after getcode's request reaches the server, so lastSmsCode is
		// polled until it is not null.
		assertTrue(AppDriver.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return StandInServer.lastSmsCode(phone) != null;
			}
		}, 10000));
		type(perfect, R.id.user_name, name);
		type(perfect, R.id.user_psw, "654321");
		type(perfect, R.id.yzm, StandInServer.lastSmsCode(phone));
		perfect.findViewById(R.id.img_right).performClick();
		waitText(home, name);
		assertEquals("资料已完善", AppDriver.lastToast());

		// the profile screen: an empty nickname is refused, a wrong age too; name, age, city change
		home.findViewById(R.id.id_user_face).performClick();
		Activity show = AppDriver.next(home);
		assertTrue(AppDriver.texts(show).contains(name));
		show.findViewById(R.id.edit_user_info).performClick();
		Activity edit = AppDriver.next(show);
		// A blank name and the age 19 are both refused. Only the age toast is checked, and the old
		// name must still show.
		input(edit, R.id.user_name, "  ");
		input(edit, R.id.user_age, "19");
		assertEquals("输入的年龄有误！", AppDriver.lastToast());
		assertTrue(AppDriver.texts(edit).contains(name));
		input(edit, R.id.user_name, name + "B");
		// waitText searches the texts list's toString. So "name + B," requires an entry ending in
		// that name followed by another entry, and "年龄, 31," requires the age label directly
		// followed by 31.
		waitText(edit, name + "B,");
		input(edit, R.id.user_age, "31");
		waitText(edit, "年龄, 31,");
		edit.findViewById(R.id.id_area).performClick();
		Activity city = AppDriver.next(edit);
		final ListView provinces = (ListView) city.findViewById(R.id.lv_province);
		final ListView cities = (ListView) city.findViewById(R.id.lv_city);
		assertTrue(AppDriver.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return provinces.getAdapter() != null;
			}
		}, 10000));
		// Province 0 is tapped, then city 1, each once its adapter is set. Together they must show
		// as 北京 西城区.
		provinces.performItemClick(null, 0, 0);
		assertTrue(AppDriver.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return cities.getAdapter() != null;
			}
		}, 10000));
		cities.performItemClick(null, 1, 1);
		waitText(edit, "北京 西城区");

		// a photo taken: the camera, then the crop, get content Uris
		edit.findViewById(R.id.user_face).performClick();
		// Item 0 starts the camera for a result. Robolectric also records the launch in its plain
		// started queue, so it is drained there too and later reads don't see it.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent camera = shadowOf(edit).getNextStartedActivityForResult().intent;
		shadowOf(edit).getNextStartedActivity();
		assertEquals("content", ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getScheme());
		shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, null);
		// The crop screen started after the camera's answer must also receive a content Uri.
		assertEquals("content", shadowOf(edit).getNextStartedActivityForResult().intent.getData().getScheme());
		shadowOf(edit).getNextStartedActivity();

		// avatar: a picture picked from the gallery, cropped, uploaded
		edit.findViewById(R.id.user_face).performClick();
		// Item 1 picks from the gallery. The test inserts a MediaStore row, writes a 60x60 JPEG at
		// its DATA path and answers with that Uri.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
		shadowOf(edit).getNextStartedActivity();
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DISPLAY_NAME, "photo.jpg");
		Uri picked = edit.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		Cursor cursor = edit.getContentResolver().query(picked, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		cursor.moveToFirst();
		File file = new File(cursor.getString(0));
		file.getParentFile().mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		Intent crop = shadowOf(edit).getNextStartedActivityForResult().intent;
		shadowOf(edit).getNextStartedActivity();
		// The crop's answer carries the bitmap in the "data" extra. The upload counts as done once
		// the stored avatar_big contains /files/avatar_.
		shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", bitmap));
		assertTrue(AppDriver.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				UserInfo u = new UserInfoData().getUserInfo(UserInfo.class);
				return u.getAvatar_big().contains("/files/avatar_");
			}
		}, 10000));
		assertEquals("头像已更新", AppDriver.lastToast());

		// stage: during pregnancy, due date calculated from the last period (a past one is refused)
		edit.findViewById(R.id.user_stage_re).performClick();
		Activity stage = AppDriver.next(edit);
		stage.findViewById(R.id.user_stage_3).performClick();
		Activity mod = AppDriver.next(stage);
		mod.findViewById(R.id.modify_time).performClick();
		Activity calc = AppDriver.next(mod);
		// An offset of -300 gives a due date already past and is refused. An offset of -30 is
		// accepted and finishes the calculator.
		calculate(calc, -300);
		assertEquals("您的预产期小于今天 ~", AppDriver.lastToast());
		calculate(calc, -30);
		assertTrue(AppDriver.waitFor(finishing(calc), 10000));
		// calc's result intent is delivered to mod as the answer to the request mod started.
		// md_submit then saves and moves on.
		shadowOf(mod).receiveResult(shadowOf(mod).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				shadowOf(calc).getResultIntent());
		mod.findViewById(R.id.md_submit).performClick();
		AppDriver.waitNext(mod);
		assertEquals("保存成功", AppDriver.lastToast());

		// reopened from the start, the me tab and the profile show what was saved
		Activity again = AppDriver.waitNext(AppDriver.launch());
		again.findViewById(R.id.home_me).performClick();
		waitText(again, name + "B");
		waitText(again, ", 孕");
		again.findViewById(R.id.user_rpersonal).performClick();
		Activity profile = AppDriver.next(again);
		assertTrue(AppDriver.waitFor(() -> {
			List<String> texts = AppDriver.texts(profile);
			return texts.contains("31") && texts.contains("北京 西城区") && texts.contains("预产期");
		}, 10000));

		// back to before pregnancy: a too long cycle is refused, the untouched one is saved as 27 days
		profile.findViewById(R.id.user_stage_re).performClick();
		Activity stages = AppDriver.next(profile);
		stages.findViewById(R.id.user_stage_1).performClick();
		Activity before = AppDriver.next(stages);
		// An eleven-digit cycle, beyond the int range, is refused. The cycle left untouched must
		// be stored as "27".
		input(before, R.id.r_yujin, "99999999999");
		assertEquals("输入的月经周期有误！", AppDriver.lastToast());
		pick(before, -10);
		before.findViewById(R.id.md_submit).performClick();
		AppDriver.waitNext(before);
		assertEquals("保存成功", AppDriver.lastToast());
		assertTrue(AppDriver.waitFor(() -> "27".equals(new UserInfoData().getUserInfo(BeforePregnancyUserInfoBean.class).getUser_period_cycle()), 10000));
	}

	private static Calendar day(int offset) {
		// Calendar.add carries month and year across, so day(-30) early in a month lands in the
		// month before.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, offset);
		return c;
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Taps a row of UserPersonHome or ModifyRegMes, types into its dialog and confirms. */
	private static void input(Activity a, int row, String text) {
		a.findViewById(row).performClick();
		// The dialog's whole view is cast to EditText. Idling lets the confirmed change land
		// before the next check.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(d).getView()).setText(text);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppDriver.idle();
	}

	/** CalculationBirthDay: picks the last period offset days from today, calculates, sends. */
	private static void calculate(Activity calc, int offset) {
		pick(calc, offset);
		calc.findViewById(R.id.md_submit).performClick();
		calc.findViewById(R.id.md_submit).performClick();
	}

	/** Picks the date offset days from today in the screen's date dialog. */
	private static void pick(Activity a, int offset) {
		a.findViewById(R.id.modify_day).performClick();
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		Calendar c = day(offset);
		// Calendar months start at 0, as DatePickerDialog's do, so c's fields pass through
		// unchanged.
		d.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppDriver.idle();
	}

	private static Callable<Boolean> finishing(final Activity a) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return a.isFinishing();
			}
		};
	}

	private static void waitText(final Activity a, final String text) throws Exception {
		assertTrue(text, AppDriver.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The text can span neighbouring entries through the ", " that List.toString puts
				// between them, as in "[年龄, 31, …]".
				return AppDriver.texts(a).toString().contains(text);
			}
		}, 10000));
	}
}
