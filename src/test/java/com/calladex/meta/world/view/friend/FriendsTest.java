/*
 * An end-to-end Robolectric test of the friend flow, driven through AppDriver: it starts the
 * server, registers two users over HTTP, sets a GPS fix and a fake contacts cursor, then clicks
 * view ids and waits for shown texts. User A finds B in the add-friend screen and applies to B;
 * after logging out and in as B, B accepts, and both the contact list and its search show A. The
 * see, tap and rowOf helpers locate views by their shown text, and see polls for up to 5000 ms.
 */
package com.calladex.meta.world.view.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calladex.meta.AppDriver;
import com.calladex.meta.AppTestRunner;
import com.calladex.meta.R;
import com.calladex.meta.baseclass.MetaComperApplication;
import com.calladex.meta.userInfo.view.OtherUserHome;
import com.calladex.meta.utils.GetLocalContacts;
import com.calladex.meta.world.view.HotTopicActivity;
import com.calladex.server.StandInServer;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.fakes.BaseCursor;

@RunWith(AppTestRunner.class)
public class FriendsTest {

	/** A finds B (nearby, same stage, phone contacts) and applies; B accepts; both see the friend. */
	@Test
	public void applyAcceptAndListFriends() throws Exception {
		AppDriver.startServer();
		// t is the clock modulo 10^8, so it has at most 8 digits, and %08d pads it. For example,
		// t=1234567 gives "13501234567" and "13601234567", and the same t makes the two names
		// differ from run to run.
		long t = System.currentTimeMillis() % 100000000L;
		final String pa = "135" + String.format("%08d", t), pb = "136" + String.format("%08d", t);
		String a = "Ann" + t, b = "Bea" + t;
		register(pa, a);
		register(pb, b);
		Application app = (Application) AppDriver.app();
		// The permission and the last known GPS fix are set before logging in, so any location
		// lookup the app makes after login finds them.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(39.92);
		here.setLongitude(116.41);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation("gps", here);

		Activity home = AppDriver.loginAs(pa, "123456");
		Activity topics = world(home);
		// the phone's contacts: B and someone not registered (read once the app has started)
		shadowOf(app.getContentResolver()).setCursor(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new BaseCursor() {
			// Both rows are returned by getString whatever column is asked. i starts at -1, so the
			// first moveToNext reaches row 0 and the third returns false.
			String[] rows = { pb, "+86 139-0000-0099" };
			int i = -1;
			public boolean moveToNext() { return ++i < rows.length; }
			public String getString(int column) { return rows[i]; }
			public void close() {}
		});
		((MetaComperApplication) app).setPhones(GetLocalContacts.getStringPhone());
		topics.findViewById(R.id.iv_contact).performClick();
		Activity contact = AppDriver.next(topics);
		see(contact, "暂无好友");
		contact.findViewById(R.id.ll_friend_add).performClick();
		Activity add = AppDriver.next(contact);
		see(add, "Lily");

		add.findViewById(R.id.tv_on).performClick();
		see(add, b);
		// Searching with the field still empty must give the keyword toast instead of a search.
		add.findViewById(R.id.iv_right).performClick();
		((EditText) add.findViewById(R.id.et_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("请输入关键字", AppDriver.lastToast());
		ListView stage = (ListView) add.findViewById(R.id.lv_stage_friend);
		// rowOf throws an AssertionError if B is not in the stage list, so this step fails loudly.
		rowOf(stage, R.id.tv_name, b).findViewById(R.id.tv_accept).performClick();
		see(add, "待验证");
		add.findViewById(R.id.tv_tel).performClick();
		// The unregistered contact "+86 139-0000-0099" is expected as "13900000099", without the
		// country code or dashes, next to the invite text.
		see(add, b, "待验证", "13900000099", "邀请");

		home = AppDriver.logIn(AppDriver.logOut(home), pb, "123456");
		topics = world(home);
		topics.findViewById(R.id.iv_contact).performClick();
		contact = AppDriver.next(topics);
		// "(1)" is B's count of the one pending application from A.
		see(contact, "(1)");
		contact.findViewById(R.id.ll_friend_apply).performClick();
		Activity deal = AppDriver.next(contact);
		see(deal, a, "接受");
		tap(deal, "接受");
		see(deal, "已接受");
		assertEquals("已同意好友申请", AppDriver.lastToast());

		topics.findViewById(R.id.iv_contact).performClick();
		contact = AppDriver.next(topics);
		// The letter heading "A" is expected along with a, whose name starts with "Ann".
		see(contact, "A", a);
		contact.findViewById(R.id.iv_right).performClick();
		((EditText) contact.findViewById(R.id.et_search)).setText("zz");
		// This is a final copy for the lambda, since contact is reassigned.
		final Activity searched = contact;
		// "zz" matches neither name, so the test waits for A to drop out of the list.
		assertTrue(AppDriver.waitFor(() -> !AppDriver.texts(searched).contains(a), 5000));
		((EditText) contact.findViewById(R.id.et_search)).setText("Ann");
		see(contact, a);
		tap(contact, a);
		assertTrue(AppDriver.next(contact) instanceof OtherUserHome);

		topics.findViewById(R.id.iv_find_friend).performClick();
		Activity my = AppDriver.next(topics);
		see(my, "Lily", a);
	}

	private static void see(final Activity activity, final String... texts) throws Exception {
		// The message is the current texts, so a failed wait shows what was on screen.
		assertTrue(AppDriver.texts(activity).toString(), AppDriver.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return AppDriver.texts(activity).containsAll(Arrays.asList(texts));
			}
		}, 5000));
	}

	/** The world screen (HotTopicActivity), opened from home's world tab. */
	private static Activity world(Activity home) throws Exception {
		home.findViewById(R.id.home_world).performClick();
		return AppDriver.next(home);
	}

	static View rowOf(ListView list, int id, String text) {
		ListAdapter ad = list.getAdapter();
		for (int i = 0; i < ad.getCount(); i++) {
			// Each row is built fresh (convertView is null) in adapter order, and the first match
			// wins.
			View v = ad.getView(i, null, list);
			if (v != null && v.findViewById(id) != null && text.equals(((TextView) v.findViewById(id)).getText().toString())) {
				return v;
			}
		}
		throw new AssertionError(text + " not listed");
	}

	/** Taps the shown text: the nearest view holding it that answers a click. */
	static void tap(Activity activity, String text) {
		View v = find(activity.getWindow().getDecorView(), text);
		// performClick returns false when a view has no click listener, so the loop climbs to the
		// first ancestor that has one.
		while (!v.performClick()) {
			v = (View) v.getParent();
		}
	}

	private static View find(View v, String text) {
		// The search is depth-first in child order, and only TextViews that are shown can match.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), text);
			if (f != null) {
				return f;
			}
		}
		return null;
	}

	/** A new user of stage 2, registered on the stand-in with an SMS code. */
	public static void register(String phone, String name) throws Exception {
		post("sendRegisterSMS", "login=" + phone);
		// The code is read from StandInServer only after sendRegisterSMS, so the two posts must
		// stay in this order.
		post("register", "login=" + phone + "&code=" + StandInServer.lastSmsCode(phone) + "&uname=" + name
				+ "&password=123456&flag=2&expected_date=" + LocalDate.now().plusDays(100));
	}

	private static void post(String act, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://api.service.example/api.php?mod=Oauth&act=" + act).openConnection();
		c.setDoOutput(true);
		OutputStream o = c.getOutputStream();
		o.write(form.getBytes("UTF-8"));
		o.close();
		// Opening the input stream sends the request, and the body is ignored. HttpURLConnection
		// throws here on an error status, failing the test.
		new Scanner(c.getInputStream(), "UTF-8").close();
	}
}
