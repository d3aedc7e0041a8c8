package com.calladex.meta;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.calladex.engine.dataSave.SharedPreferencesUtil;
import com.calladex.meta.activate.view.ComperActivity;
import com.calladex.meta.home.view.HomeActivity;
import com.calladex.meta.baseclass.MetaComperApplication;

import java.io.File;
import java.util.concurrent.Callable;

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
		final Activity first = AppDriver.launch();
		assertTrue(first instanceof ComperActivity);
		assertTrue(AppDriver.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				View login = first.findViewById(R.id.btn_login);
				return login != null && login.isShown();
			}
		}, 3000));
		assertNotNull(first.findViewById(R.id.tvPreRegist));
		File shot = AppDriver.screenshot(first, "first-screen");
		System.out.println("screenshot " + shot.getAbsolutePath());
		System.out.println("screen texts " + AppDriver.texts(first));
	}

	@Test
	public void afterAnEarlierLogoutTheHomeOpens() throws Exception {
		SharedPreferencesUtil.put("config", "HAS_LOGIN_OUT", true);
		Activity first = AppDriver.launch();
		AppDriver.pause(1500);
		assertTrue(AppDriver.next(first) instanceof HomeActivity);
		assertTrue(first.isFinishing());
	}
}
