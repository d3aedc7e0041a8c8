package com.calladex.meta.background.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.calladex.meta.AppDriver;
import com.calladex.meta.AppTestRunner;
import com.calladex.meta.R;
import com.calladex.meta.medicalHistory.view.MetaIllList;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;

/** J31: an answer fetched once is shown again from ComperProvider when the network is off. */
@RunWith(AppTestRunner.class)
public class OfflineCacheTest {

	@Test
	public void checkListShowsTheCachedAnswerOffline() throws Exception {
		AppDriver.startServer();
		Activity home = AppDriver.loginAs("13900000002", "123456");
		home.findViewById(R.id.home_check).performClick();
		Intent open = org.robolectric.Shadows.shadowOf(home).getNextStartedActivity();
		assertEquals(MetaIllList.class.getName(), open.getComponent().getClassName());
		List<String> online = shownTexts(open);
		assertTrue(online.size() > 3);

		ConnectivityManager cm = (ConnectivityManager) AppDriver.app().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		List<String> offline = shownTexts(open);
		assertEquals(online, offline);
	}

	private static List<String> shownTexts(Intent open) throws Exception {
		final Activity list = AppDriver.start(open);
		AppDriver.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return AppDriver.texts(list).size() > 8;
			}
		}, 5000);
		AppDriver.pause(300);
		return AppDriver.texts(list);
	}
}
