/*
 * Logs in as the third test user and checks that the push alias was set to the uid Token holds,
 * reading JPushInterface's private static alias field through reflection.
 */
package com.calladex.meta.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.calladex.meta.AppDriver;
import com.calladex.meta.AppTestRunner;
import com.calladex.meta.activate.model.Token;
import com.calladex.meta.home.view.HomeActivity;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;

/** After login the home screen hands the user's id to the push service as its alias. */
@RunWith(AppTestRunner.class)
public class PushAliasTest {

	@Test
	public void homeSetsTheUserAsPushAlias() throws Exception {
		AppDriver.startServer();
		Activity home = AppDriver.loginAs("13900000003", "123456");
		assertTrue(home instanceof HomeActivity);
		// Idling lets the home screen's posted work run before the field is read.
		AppDriver.idle();
		Field alias = cn.jpush.android.api.JPushInterface.class.getDeclaredField("alias");
		alias.setAccessible(true);
		assertEquals("1008", Token.getInstance().getUid());
		assertEquals("1008", alias.get(null));
	}
}
