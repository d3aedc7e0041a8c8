/*
 * Checks that the check list opened from the home check tile shows the same texts with the network
 * off as it did online. The test captures the Intent the tile starts and starts MetaIllList from
 * it twice through shownTexts: once online, and once after the shadow ConnectivityManager reports
 * no active network.
 */
package com.calladex.meta.background.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.calladex.meta.AppDriver;
import com.calladex.meta.AppTestRunner;
import com.calladex.meta.R;
import com.calladex.meta.medicalHistory.view.MetaIllList;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

/** An answer fetched once is shown again from ComperProvider when the network is off. */
@RunWith(AppTestRunner.class)
public class OfflineCacheTest {

	@Test
	public void checkListShowsTheCachedAnswerOffline() throws Exception {
		AppDriver.startServer();
		Activity home = AppDriver.loginAs("13900000002", "123456");
		home.findViewById(R.id.home_check).performClick();
		// The click only records the start in the shadow, so the Intent is kept here and can start
		// the same screen a second time.
		Intent open = org.robolectric.Shadows.shadowOf(home).getNextStartedActivity();
		assertEquals(MetaIllList.class.getName(), open.getComponent().getClassName());
		List<String> online = shownTexts(open);
		assertTrue(online.toString(), online.contains("口腔检查"));

		ConnectivityManager cm = (ConnectivityManager) AppDriver.app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The server started above keeps running, so only the connectivity the app sees changes
		// between the two snapshots.
		shadowOf(cm).setActiveNetworkInfo(null);
		List<String> offline = shownTexts(open);
		assertTrue(offline.contains("口腔检查"));
		assertEquals(online, offline);
	}

	private static List<String> shownTexts(Intent open) throws Exception {
		final Activity list = AppDriver.start(open);
		// the header's current check comes only with the stand-in's answer, or its cached copy
		assertTrue(AppDriver.waitFor(() -> ((TextView) list.findViewById(R.id.ill_info)).length() > 0, 5000));
		return AppDriver.texts(list);
	}
}
