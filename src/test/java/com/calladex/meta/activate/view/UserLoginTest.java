/*
 * Checks password login on the UserLogin screen reached from the first screen. An empty form is
 * refused at once. A wrong password gets a reply from the started server and leaves Token logged
 * out. The right password logs in and opens HomeActivity with uid "1006".
 */
package com.calladex.meta.activate.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.calladex.meta.AppDriver;
import com.calladex.meta.R;
import com.calladex.meta.activate.model.Token;
import com.calladex.meta.home.view.HomeActivity;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.calladex.meta.AppTestRunner;

@RunWith(AppTestRunner.class)
public class UserLoginTest {

	@Test
	public void logsInWithTheEncryptedPasswordAndRefusesAWrongOne() throws Exception {
		AppDriver.startServer();
		Activity first = AppDriver.firstScreen();
		first.findViewById(R.id.btn_login).performClick();
		final Activity login = AppDriver.next(first);
		assertTrue(login instanceof UserLogin);

		// Pressing login with both fields empty must bring the required-fields toast straight
		// away, with no wait.
		login.findViewById(R.id.login).performClick();
		assertEquals("帐号和密码都是必填项！", AppDriver.lastToast());

		((EditText) login.findViewById(R.id.email)).setText("13900000001");
		((EditText) login.findViewById(R.id.password)).setText("wrong-password");
		login.findViewById(R.id.login).performClick();
		assertTrue(AppDriver.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The required-fields toast begins with "帐号", so any other toast is the reply to
				// the wrong password; its text is only printed, not asserted.
				return AppDriver.lastToast() != null && !AppDriver.lastToast().startsWith("帐号");
			}
		}, 5000));
		System.out.println("wrong password: " + AppDriver.lastToast());
		assertTrue(!Token.getInstance().isHasLogin());

		((EditText) login.findViewById(R.id.password)).setText("123456");
		login.findViewById(R.id.login).performClick();
		// Token.isHasLogin turns true only after the reply, so it is polled for up to 5 s before
		// the next screen is looked for.
		assertTrue(AppDriver.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return Token.getInstance().isHasLogin();
			}
		}, 5000));
		Activity home = AppDriver.waitNext(login);
		assertNotNull(home);
		assertTrue(home instanceof HomeActivity);
		assertEquals("1006", Token.getInstance().getUid());
		System.out.println("home texts " + AppDriver.texts(home));
	}
}
