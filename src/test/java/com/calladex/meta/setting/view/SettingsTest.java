/*
 * Walks one new account through the settings screen: the push switch, the cache size and clearing,
 * and privacy options stored on leaving. It then covers the blacklist, feedback and about, then
 * logs out and back in until a chat socket is open. The account is registered through the app's
 * own Post requests, using the SMS code the server recorded. The blacklist, which no screen fills,
 * is filled through MetaComperApplication's API object. One settings activity serves all the steps
 * and is reopened only where a saved value must be read back.
 */
package com.calladex.meta.setting.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calladex.meta.AppDriver;
import com.calladex.meta.AppTestRunner;
import com.calladex.meta.R;
import com.calladex.meta.activate.model.Token;
import com.calladex.meta.background.chat.ChatSocketClient;
import com.calladex.meta.background.net.Post;
import com.calladex.meta.baseclass.AppConfig;
import com.calladex.meta.baseclass.MetaComperApplication;
import com.calladex.meta.view.CheckSwitchButton;
import com.calladex.server.StandInServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Push switch, cache, privacy, blacklist, feedback, about, log out. */
@RunWith(AppTestRunner.class)
public class SettingsTest {

	@Test
	public void settingsKeepWhatSheSetAndLogOut() throws Exception {
		AppDriver.startServer();
		// a new account; no screen of the app adds to the blacklist, so the app's API does it
		String phone = "137" + (10000000 + (int) (System.nanoTime() / 1000 % 80000000));
		new Post(AppConfig.getHostUrl("Oauth", "sendRegisterSMS")).append("phone", phone).run();
		new Post(AppConfig.getHostUrl("Oauth", "register")).append("login", phone).append("uname", "Set" + phone.substring(7))
				.append("password", "123456").append("code", StandInServer.lastSmsCode(phone)).run();
		Activity home = AppDriver.loginAs(phone, "123456");
		// Ids 1006 and 1007 are blacklisted, so the list opens with two users.
		MetaComperApplication.getapiUsers().addtoBlackList(1006);
		MetaComperApplication.getapiUsers().addtoBlackList(1007);
		File cached = new File(home.getCacheDir(), "cached.jpg");
		FileOutputStream out = new FileOutputStream(cached);
		// 300 * 1024 = 307200 bytes. Divided by 1048576 bytes per MB that is 0.29296875, shown as
		// 0.29MB.
		out.write(new byte[300 * 1024]);
		out.close();
		home.findViewById(R.id.home_me).performClick();
		AppDriver.idle();
		Activity set = settings(home);

		// push switch and cache
		set.findViewById(R.id.mCheckSwithcButton).performClick();
		// The toggle goes to the server, so the success toast is polled for up to 10 s instead of
		// read at once.
		assertTrue(AppDriver.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "设置成功".equals(AppDriver.lastToast());
			}
		}, 10000));
		assertEquals("0.29MB", ((TextView) set.findViewById(R.id.cachesize)).getText().toString());
		set.findViewById(R.id.clearcache).performClick();
		// After popupOk confirms, the size must read 0.00MB and the file must be gone.
		popupOk();
		assertEquals("删除成功", AppDriver.lastToast());
		assertEquals("0.00MB", ((TextView) set.findViewById(R.id.cachesize)).getText().toString());
		assertFalse(cached.exists());

		// privacy: loaded from the stand-in, stored on leaving, shown again
		set.findViewById(R.id.privacysettings).performClick();
		Activity privacy = AppDriver.next(set);
		final CheckBox addFriends = (CheckBox) privacy.findViewById(R.id.privacy_add_friends);
		assertTrue(AppDriver.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return addFriends.isChecked();
			}
		}, 10000));
		// Unchecking the box and leaving through img_back stores the choice. The stored JSON must
		// then carry privacy_add_friends 0. A reopened screen must load space checked and
		// add-friends unchecked.
		addFriends.performClick();
		privacy.findViewById(R.id.img_back).performClick();
		assertTrue(AppDriver.waitFor(() -> new JSONObject(MetaComperApplication.getapiUsers().getPrivacySetting().getJson())
				.getInt("privacy_add_friends") == 0, 10000));
		set.findViewById(R.id.privacysettings).performClick();
		privacy = AppDriver.next(set);
		final CheckBox space = (CheckBox) privacy.findViewById(R.id.privacy_space);
		assertTrue(AppDriver.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return space.isChecked();
			}
		}, 10000));
		assertFalse(((CheckBox) privacy.findViewById(R.id.privacy_add_friends)).isChecked());

		// blacklist: two users, one removed, the other still there after reopening
		set.findViewById(R.id.blacklist).performClick();
		final Activity black = AppDriver.next(set);
		waitText(black, "Lily");
		assertTrue(AppDriver.texts(black).contains("Amy"));
		ListView list = (ListView) black.findViewById(R.id.blacklist);
		// The row at adapter position 1 is removed. The wait then expects Lily gone, and a
		// reopened list must still show Amy.
		list.getAdapter().getView(1, null, list).findViewById(R.id.removeBlacklist).performClick();
		popupOk();
		assertTrue(AppDriver.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !AppDriver.texts(black).contains("Lily");
			}
		}, 10000));
		set.findViewById(R.id.blacklist).performClick();
		Activity reopened = AppDriver.next(set);
		waitText(reopened, "Amy");
		assertFalse(AppDriver.texts(reopened).contains("Lily"));

		// feedback: empty text refused, then sent
		set.findViewById(R.id.feedback).performClick();
		Activity feedback = AppDriver.next(set);
		// An empty text is refused with a toast. Once text is set, sending finishes the screen.
		feedback.findViewById(R.id.img_right).performClick();
		assertEquals("内容不可以为空...", AppDriver.lastToast());
		((EditText) feedback.findViewById(R.id.feedbackcontent)).setText("希望增加孕期食谱");
		feedback.findViewById(R.id.img_right).performClick();
		assertTrue(AppDriver.waitFor(finishing(feedback), 10000));
		assertEquals("谢谢您的建议，我们会持续改进..", AppDriver.lastToast());

		set.findViewById(R.id.aboutus).performClick();
		assertTrue(AppDriver.texts(AppDriver.next(set)).contains("关于我们"));

		// reopened, the switch is still on; log out
		set.finish();
		set = settings(home);
		assertTrue(((CheckSwitchButton) set.findViewById(R.id.mCheckSwithcButton)).isChecked());
		set.findViewById(R.id.login_out).performClick();
		// The alert's positive button ends the session. The token then reports no login, settings
		// is finishing and home shows button_login.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppDriver.idle();
		assertFalse(Token.getInstance().isHasLogin());
		assertTrue(set.isFinishing());
		assertTrue(home.findViewById(R.id.button_login).isShown());

		// logged in again, she has a chat socket open again
		home.findViewById(R.id.button_login).performClick();
		AppDriver.logIn(AppDriver.next(home), phone, "123456");
		// After the new login, the socket is polled for up to 10 s until it is open.
		assertTrue(AppDriver.waitFor(() -> ChatSocketClient.ChatSocketClientSingle.isOpen(), 10000));
	}

	private static Activity settings(Activity home) throws Exception {
		home.findViewById(R.id.user_setting).performClick();
		return AppDriver.next(home);
	}

	/**
	 * Taps item_popupwindows_Photo in the latest popup, which acts as confirm in these dialogs,
	 * then idles.
	 */
	private static void popupOk() {
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.item_popupwindows_Photo).performClick();
		AppDriver.idle();
	}

	/**
	 * This Callable for AppDriver.waitFor turns true once a is finishing.
	 */
	private static Callable<Boolean> finishing(final Activity a) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return a.isFinishing();
			}
		};
	}

	/**
	 * Waits up to 10 s for an exact entry among the screen's texts. The failure message is the
	 * text that was missing.
	 */
	private static void waitText(final Activity a, final String text) throws Exception {
		assertTrue(text, AppDriver.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return AppDriver.texts(a).contains(text);
			}
		}, 10000));
	}
}
