/*
 * Drives the home activity under Robolectric after a server start and a login. It checks the
 * pregnancy header, the tips list, the shortcut tiles and the bottom tabs, and a week-14 header
 * fed in through EventBus. It also checks the login prompt a visitor gets and the entries on the
 * device tab. Each test calls login first, so it gets its own HomeActivity. Launches are checked
 * through the intents Robolectric records for each tap.
 */
package com.calladex.meta.home.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.calladex.engine.dataSave.SharedPreferencesUtil;
import com.calladex.meta.AppDriver;
import com.calladex.meta.AppTestRunner;
import com.calladex.meta.R;
import com.calladex.meta.activate.model.Token;
import com.calladex.meta.activate.view.UserLogin;
import com.calladex.meta.background.bluetooth.BoundMainActivity;
import com.calladex.meta.healthData.view.MetaAddFetal;
import com.calladex.meta.healthData.view.MetaTaiXinTable;
import com.calladex.meta.home.model.HomeUserInfoData;
import com.calladex.meta.home.model.PostHomeInfoEvent;
import com.calladex.meta.wiki.view.WikiDetailActivity;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The home tab and the device tab, from the launcher and the login screen. */
@RunWith(AppTestRunner.class)
public class HomeTabTest {

	/**
	 * Starts the server and logs in with the shared password "123456". The cast holds only if the
	 * screen reached after login is a HomeActivity.
	 */
	static HomeActivity login(String phone) throws Exception {
		AppDriver.startServer();
		return (HomeActivity) AppDriver.loginAs(phone, "123456");
	}

	/**
	 * Reads a TextView's text by id. Another view type fails the cast, and an id not on screen
	 * gives a NullPointerException.
	 */
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void homeShowsTheStageHeaderTipsAndTilesAndSwitchesTabs() throws Exception {
		final HomeActivity home = login("13900000001");
		assertEquals(View.VISIBLE, home.findViewById(R.id.hometopyz).getVisibility());
		// The label must look like "孕12周+3天": digits for weeks, a plus sign, then digits and the
		// day sign.
		assertTrue(text(home, R.id.homey_week).matches("孕\\d+周\\+\\d天"));
		assertTrue(text(home, R.id.homey_predate).endsWith(" 天"));
		assertEquals(View.VISIBLE, home.findViewById(R.id.ll_ad).getVisibility());
		home.findViewById(R.id.img_home_ad).performClick();
		assertTrue(AppDriver.next(home) instanceof WikiDetailActivity);

		ListView tips = (ListView) home.findViewById(R.id.recomment_list);
		// There must be exactly three tips. Row 1, the middle one, must open a screen with a
		// non-empty "title" extra.
		assertEquals(3, tips.getAdapter().getCount());
		tips.getAdapter().getView(1, null, tips).performClick();
		assertTrue(AppDriver.next(home).getIntent().getStringExtra("title").length() > 0);

		int[] tiles = { R.id.home_alarm, R.id.home_check, R.id.home_hospital, R.id.home_consult, R.id.home_list };
		String[] screens = { "Alarmclock", "MetaIllList", "FindHospitalActivity", "QuestionsActivity", "ShoppingCart" };
		// getNextStartedActivity removes the intent it returns, so each pass reads only the launch
		// its own tile made. tiles[i] and screens[i] stay paired by index.
		for (int i = 0; i < tiles.length; i++) {
			home.findViewById(tiles[i]).performClick();
			assertTrue(shadowOf(home).getNextStartedActivity().getComponent().getClassName().endsWith("." + screens[i]));
		}
		home.findViewById(R.id.home_more).performClick();
		assertEquals("温馨提示: 持续研发中，敬请期待", AppDriver.lastToast());

		int[] tabs = { R.id.home_device, R.id.home_wiki, R.id.home_me, R.id.home_homes };
		String[] frags = { "DeviceFragment", "WikiFragment", "MeFragment", "MetaHomeFragment" };
		int[] marks = { R.id.iv_device_choosen, R.id.iv_wiki_choosen, R.id.iv_me_choosen, R.id.iv_home_choosen };
		// The tabs run device, wiki, me, then home, so the loop ends with the home fragment shown
		// again. frags and marks line up with tabs by index.
		for (int i = 0; i < tabs.length; i++) {
			home.findViewById(tabs[i]).performClick();
			AppDriver.idle();
			if (tabs[i] == R.id.home_wiki) {
				// the categories arrive before the next tap, as when a user reads them
				assertTrue(AppDriver.waitFor(() -> AppDriver.texts(home).contains("孕期保健"), 5000));
			}
			// Only the fragment now in frag_container_home is checked, by its simple class name.
			assertEquals(frags[i], home.getSupportFragmentManager().findFragmentById(R.id.frag_container_home).getClass().getSimpleName());
			assertTrue(home.findViewById(tabs[i]).isSelected());
			assertEquals(View.VISIBLE, home.findViewById(marks[i]).getVisibility());
		}
	}

	/** Week 14 is a PregnancyAfter14Bean for both the header and its tap (the tap used to crash). */
	@Test
	public void week14HeaderOpensTheFetalHeartRecordAndAVisitorIsAskedToLogIn() throws Exception {
		HomeActivity home = login("13900000001");
		HomeUserInfoData data = new HomeUserInfoData();
		// The answer is the saved home JSON with the first "base" entry set to week 14 and the
		// fetal value "--". saveWeeks stores the same week, so the header and its tap agree.
		JSONObject answer = new JSONObject(data.getHomeBean());
		answer.getJSONArray("base").getJSONObject(0).put("weeks", "14").put("fetal", "--");
		data.saveWeeks(14);
		PostHomeInfoEvent event = new PostHomeInfoEvent();
		event.setJsonData(answer.toString());
		// Posting the event and then idling lets the home screen's subscriber rebuild the header
		// before the visibility check.
		EventBus.getDefault().post(event);
		AppDriver.idle();
		assertEquals(View.VISIBLE, home.findViewById(R.id.iv_add_data_2).getVisibility());
		home.findViewById(R.id.home_txdetail).performClick();
		assertTrue(AppDriver.next(home) instanceof MetaAddFetal);

		// With the token cleared and HAS_LOGIN_OUT set, the next launch reaches home as a visitor.
		// A visitor's tiles show a login popup instead of opening a screen.
		Token.getInstance().clearAll();
		SharedPreferencesUtil.put("config", "HAS_LOGIN_OUT", true);
		Activity visitor = AppDriver.waitNext(AppDriver.launch());
		visitor.findViewById(R.id.home_alarm).performClick();
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals("登录", ((TextView) popup.findViewById(R.id.item_popupwindows_Photo)).getText().toString());
		popup.findViewById(R.id.item_popupwindows_Photo).performClick();
		assertTrue(AppDriver.next(visitor) instanceof UserLogin);
	}

	@Test
	public void deviceEntriesOpenTheThermometerAndTheFetalHeartRecords() throws Exception {
		AppDriver.awayFromMidnight();
		HomeActivity home = login("13900000002");
		// on the home's day pager, tomorrow's page (right of today's) does not record for today
		ViewGroup days = (ViewGroup) home.findViewById(R.id.hometop3);
		// The child with the largest getLeft is taken as tomorrow's page. With pages at left -w, 0
		// and w, it picks the one at w.
		View tomorrow = days.getChildAt(0);
		for (int i = 1; i < days.getChildCount(); i++) {
			tomorrow = days.getChildAt(i).getLeft() > tomorrow.getLeft() ? days.getChildAt(i) : tomorrow;
		}
		tomorrow.findViewById(R.id.home_tem).performClick();
		// A tap on a future day starts no activity and shows a notice popup instead.
		assertEquals(null, shadowOf(home).getNextStartedActivity());
		View notice = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals("无法记录未来的日子", ((TextView) notice.findViewById(R.id.tv_notify)).getText().toString());
		home.findViewById(R.id.home_device).performClick();
		AppDriver.idle();
		home.findViewById(R.id.device_zy).performClick();
		assertTrue(AppDriver.next(home) instanceof BoundMainActivity);
		home.findViewById(R.id.device_tx).performClick();
		assertTrue(AppDriver.next(home) instanceof MetaTaiXinTable);
	}
}
