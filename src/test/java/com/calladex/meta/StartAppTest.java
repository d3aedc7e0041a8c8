/*
 * Drives the app from launch and checks which screen comes first. With no saved state,
 * ComperActivity shows its login button and its pre-register control. With HAS_LOGIN_OUT already
 * set in the "config" preferences, the first screen hands over to HomeActivity and finishes. The
 * first test also saves a screenshot and prints the screen's texts.
 */
package com.calladex.meta;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.calladex.engine.dataSave.SharedPreferencesUtil;
import com.calladex.meta.activate.view.ComperActivity;
import com.calladex.meta.home.view.HomeActivity;
import com.calladex.meta.baseclass.MetaComperApplication;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): the app's first screen on a fresh install, with a screenshot and
 * its texts.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest {

	@Test
	public void freshInstallShowsTheFirstUseButtons() throws Exception {
		AppDriver.startServer();
		assertTrue(AppDriver.app() instanceof MetaComperApplication);
		Activity first = AppDriver.firstScreen();
		assertTrue(first instanceof ComperActivity);
		assertTrue(first.findViewById(R.id.btn_login).isShown());
		assertNotNull(first.findViewById(R.id.tvPreRegist));
		// The screenshot path and the texts are only printed for the test log; nothing is asserted
		// on them.
		File shot = AppDriver.screenshot(first, "first-screen");
		System.out.println("screenshot " + shot.getAbsolutePath());
		System.out.println("screen texts " + AppDriver.texts(first));
	}

	@Test
	public void afterAnEarlierLogoutTheHomeOpens() throws Exception {
		// The preference is written before launch, so the first screen reads it as it starts and
		// goes straight on to home.
		SharedPreferencesUtil.put("config", "HAS_LOGIN_OUT", true);
		Activity first = AppDriver.launch();
		assertTrue(AppDriver.waitNext(first) instanceof HomeActivity);
		assertTrue(first.isFinishing());
	}
}
