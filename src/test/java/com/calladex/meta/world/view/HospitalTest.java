/*
 * Checks the nearby-hospital screen for a freshly registered user with a fixed GPS position.
 * Hospitals load into a paged list, each is also a map marker after the user's own marker, and the
 * popup search narrows the list. One result is opened to check its name, raise its collect count
 * by one and bring it back down, and show it as the only marker on the detail map. Markers are
 * read by reflection from the AMap behind each MapView.
 */
package com.calladex.meta.world.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.calladex.meta.AppDriver;
import com.calladex.meta.AppTestRunner;
import com.calladex.meta.R;
import com.calladex.meta.view.pulltoloadview.PullToLoadView;
import com.calladex.meta.world.view.friend.FriendsTest;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class HospitalTest {

	/** Hospitals near the user on the map and in the list, searched, opened, collected. */
	@Test
	public void findsNearbyHospitalsAndCollectsOne() throws Exception {
		AppDriver.startServer();
		// The last eight digits of the clock give each run a new 11-digit number: millis %
		// 100000000 = 1234 pads to "00001234", giving "13700001234".
		String phone = "137" + String.format("%08d", System.currentTimeMillis() % 100000000L);
		FriendsTest.register(phone, "Hos" + phone);
		Application app = (Application) AppDriver.app();
		// Location permission and a last known GPS fix are set before the hospital screen opens,
		// so it finds them when it asks for a position.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(39.92);
		here.setLongitude(116.41);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation("gps", here);
		Activity home = AppDriver.loginAs(phone, "123456");
		home.findViewById(R.id.home_hospital).performClick();
		final Activity find = AppDriver.next(home);
		final RecyclerView list = ((PullToLoadView) find.findViewById(R.id.pull_hospital)).getRecyclerView();
		assertTrue(AppDriver.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// More than one hospital must load before the markers are compared.
				return list.getAdapter() != null && list.getAdapter().getItemCount() > 1;
			}
		}, 5000));
		int n = list.getAdapter().getItemCount();
		List<Marker> markers = markers(find, R.id.map);
		// One marker per list row plus the user's own, which comes first.
		assertEquals(n + 1, markers.size());
		assertEquals("我的位置", markers.get(0).getTitle());
		find.findViewById(R.id.iv_right_map).performClick();
		// The map title carries the row count n inside full-width parentheses.
		assertEquals("你附近的医院 （" + n + "）", ((TextView) find.findViewById(R.id.title_map)).getText().toString());

		// The first key must match nothing, giving zero rows and the not-found toast; the second
		// must give between 1 and n - 1 rows, so it really filters.
		search(find, "牙科", list, 0, 0);
		assertEquals("未找到匹配的医院", AppDriver.lastToast());
		search(find, "妇幼", list, 1, n - 1);
		// Creating and binding row 0 through the adapter gives a view to read and click without
		// waiting for layout.
		RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
		list.getAdapter().bindViewHolder(row, 0);
		String name = ((TextView) row.itemView.findViewById(R.id.tv_hospital_name)).getText().toString();
		assertTrue(name.contains("妇幼"));
		row.itemView.performClick();

		Activity detail = AppDriver.next(find);
		TextView collect = (TextView) detail.findViewById(R.id.tv_hospital_collect);
		until(detail.findViewById(R.id.tv_hospital_name), name);
		// The collect count is parsed as an integer; each click must move it by one and show its
		// toast.
		int collects = Integer.parseInt(collect.getText().toString());
		collect.performClick();
		until(collect, String.valueOf(collects + 1));
		assertEquals("收藏成功", AppDriver.lastToast());
		collect.performClick();
		until(collect, String.valueOf(collects));
		assertEquals("已取消收藏", AppDriver.lastToast());
		detail.findViewById(R.id.iv_right).performClick();
		// The detail map becomes visible and holds a single marker titled with the hospital's
		// name.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.map_detail).getVisibility());
		assertEquals(name, markers(detail, R.id.map_detail).get(0).getTitle());
		assertEquals(1, markers(detail, R.id.map_detail).size());
	}

	/** Searches through the search popup and waits for min..max rows. */
	private static void search(Activity find, String key, final RecyclerView list, final int min, final int max)
			throws Exception {
		find.findViewById(R.id.iv_search_map).performClick();
		// Each search opens a new popup, and getLatestPopupWindow returns the one just shown; min
		// and max let a caller ask for an exact count such as 0..0 or a range.
		View pop = shadowOf((Application) AppDriver.app()).getLatestPopupWindow().getContentView();
		((EditText) pop.findViewById(R.id.et_search)).setText(key);
		((EditText) pop.findViewById(R.id.et_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertTrue(key, AppDriver.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getItemCount() >= min && list.getAdapter().getItemCount() <= max;
			}
		}, 8000));
	}

	private static void until(final View view, final String text) throws Exception {
		// Waits up to 8000 ms for the view's text to equal text exactly; the assert message is the
		// expected text.
		assertTrue(text, AppDriver.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(((TextView) view).getText().toString());
			}
		}, 8000));
	}

	@SuppressWarnings("unchecked")
	private static List<Marker> markers(Activity activity, int map) throws Exception {
		// AMap keeps its markers in a private field named markers; setAccessible opens it so the
		// list can be read from the map of the given MapView.
		Field f = AMap.class.getDeclaredField("markers");
		f.setAccessible(true);
		return (List<Marker>) f.get(((MapView) activity.findViewById(map)).getMap());
	}
}
