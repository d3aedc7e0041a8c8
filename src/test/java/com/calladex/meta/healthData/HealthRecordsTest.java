/*
 * Drives the weight, fetal-heart and basal-temperature screens and the Bluetooth thermometer end
 * to end under Robolectric, with each test logging in against the server AppDriver.startServer
 * runs. The helpers chain screens: tap clicks a view found anywhere in the window and returns the
 * screen it started, save types into a field, presses the screen's save button and returns any new
 * toast, and shows, rows and touch poll through AppDriver.waitFor because loads finish
 * asynchronously. The charts are SurfaceViews, and the ShadowDrawnSurface shadow set on the class
 * gives them a bitmap canvas, so touch can draw them and rows can check that the detail chart
 * drew. Bluetooth tests enable an LE adapter in the shadow, hand the app a scan result, expose the
 * thermometer's service on the GATT connection and push notification frames through its callback.
 */
package com.calladex.meta.healthData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.calladex.meta.AppDriver;
import com.calladex.meta.AppTestRunner;
import com.calladex.meta.R;
import com.calladex.meta.activate.model.Token;
import com.calladex.meta.background.bluetooth.BleOperation;
import com.calladex.meta.background.bluetooth.BoundMainActivity;
import com.calladex.meta.background.bluetooth.Connected;
import com.calladex.meta.background.bluetooth.Connecting;
import com.calladex.meta.background.bluetooth.LoadingView;
import com.calladex.meta.baseclass.MetaComperApplication;

import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Weight, fetal heart, basal temperature, the Bluetooth thermometer. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ShadowDrawnSurface.class)
public class HealthRecordsTest {

	@Test
	public void weightIsSavedListedByDayAndCharted() throws Exception {
		Activity home = login("13900000003");
		Activity add = tap(home, R.id.home_tem);
		// The three refusals come in this order: an empty field, text that is no number, then a
		// number outside the range the toast names.
		assertEquals("体重是必填项", save(add, R.id.addweight, ""));
		assertEquals("输入有误", save(add, R.id.addweight, "5x"));
		assertEquals("请输入正确的体重（20-200kg）", save(add, R.id.addweight, "10"));
		save(add, R.id.addweight, "56.5");
		// On the home screen img_right opens the weight table, which lists the 56.5 just saved.
		Activity table = tap(home, R.id.img_right);
		assertTrue(shows(table, R.id.state_tx, "56.5"));
		add = tap(table, R.id.modify_record);
		save(add, R.id.addweight, "57");
		reload(table, add, R.id.state_tx, "57.0");
		// 57 after 56.5 gives the 0.5 kg rise, and the table writes the weight with one decimal,
		// hence "57.0" rather than "57".
		assertEquals("比上次增加0.5kg", text(table, R.id.test_result));
		// One drag moves the chart a day back to a day without a record, which the day field shows
		// as "-".
		drag(table, R.id.txdateview);
		assertTrue(shows(table, R.id.test_day, "-"));
		tap(table, R.id.today);
		// today returns the chart to the current day before the detail list on the right is
		// checked for both weights.
		assertTrue(rows(tap(table, R.id.right), "56.5", "57.0"));
	}

	@Test
	public void fetalHeartIsSavedListedAndCharted() throws Exception {
		Activity table = tap(login("13900000001"), R.id.img_right2);
		Activity add = tap(table, R.id.modify_record);
		assertEquals("胎心是必填项", save(add, R.id.addfetal, ""));
		// 1200 lies above the 0–1000 range, so nothing is saved and the toast names the range.
		assertEquals("输入数据的有效范围是0-1000", save(add, R.id.addfetal, "1200"));
		save(add, R.id.addfetal, "142");
		reload(table, add, R.id.state_tx, "142");
		add = tap(table, R.id.modify_record);
		save(add, R.id.addfetal, "150");
		reload(table, add, R.id.state_tx, "150");
		assertEquals("胎心正常", text(table, R.id.test_result));
		assertTrue(rows(tap(table, R.id.right), "142", "150"));
	}

	@Test
	public void temperatureDaysAreShownAndThePeriodIsEdited() throws Exception {
		AppDriver.awayFromMidnight();
		// now is read here to date the synced reading relative to the time of the test.
		long now = System.currentTimeMillis();
		Activity home = login("13900000002");
		Activity mod = tap(home, R.id.home_tem);
		assertEquals("添加记录", text(mod, R.id.title));
		// Field 0 skips typing, so this save is tried with no temperature entered.
		assertEquals("请输入体温", save(mod, 0, null));
		// The value goes in through the modify_wd dialog; 34 is refused with a toast.
		assertEquals("输入的数据有误！", temperature(mod, "34"));
		temperature(mod, "36.55");
		check(mod, R.id.mstart).setChecked(true);
		save(mod, 0, null);
		// a reading 20 days back, as the thermometer's sync sends it: on the table's second page
		MetaComperApplication.apiTemperatures().saveAndModifyTw("save_bbt", "36.3-" + (now / 1000 - 86400 * 20), 0, 0, "", 0);
		Activity table = tap(home, R.id.img_right);
		assertTrue(shows(table, R.id.state_wd, "36.55"));
		// Each drag moves one day back, so twenty of them reach the synced reading's day.
		for (int i = 0; i < 20; i++) {
			drag(table, R.id.tWDateView1);
		}
		assertTrue(shows(table, R.id.state_wd, "36.30"));
		tap(table, R.id.today);
		drag(table, R.id.tWDateView1);
		// The day before today has no reading and shows 00.00, and modify on such a day is refused
		// with a toast.
		assertTrue(shows(table, R.id.state_wd, "00.00"));
		assertTrue(save(tap(table, R.id.modify_record), 0, null).endsWith("没有添加过体温记录，不允许提交修改申请"));
		tap(table, R.id.today);
		mod = tap(table, R.id.modify_record);
		// Back on today the editor shows the 36.55 saved earlier with the period start still
		// checked.
		assertTrue(shows(mod, R.id.mm_tw, "36.55°C") && check(mod, R.id.mstart).isChecked());
		check(mod, R.id.mend).setChecked(true);
		check(mod, R.id.fear).setChecked(true);
		save(mod, 0, null);
		// Delivering the editor's result makes the table reload; the fever marker reaching full
		// alpha shows the reload carried the fever flag.
		shadowOf(table).receiveResult(mod.getIntent(), Activity.RESULT_OK, null);
		View fever = table.findViewById(R.id.fear);
		assertTrue(AppDriver.waitFor(() -> fever.getAlpha() == 1f, 10000));
		mod = tap(table, R.id.modify_record);
		// After the save the editor shows the period end set and the start cleared.
		assertTrue(shows(mod, R.id.mm_tw, "36.55°C") && check(mod, R.id.mend).isChecked() && !check(mod, R.id.mstart).isChecked());
		assertTrue(rows(tap(table, R.id.right), "36.55", "基础体温"));
	}

	@Test
	public void thermometerIsBoundSyncedListedEditedAndUnbound() throws Exception {
		AppDriver.awayFromMidnight();
		Activity home = login("13900000001");
		// LE support is switched on before the bind screen starts, so its checks see an enabled
		// adapter.
		BluetoothAdapter bt = bluetooth();
		Activity bound = AppDriver.start(new Intent(home, BoundMainActivity.class));
		Activity connecting = tap(tap(bound, R.id.zhuyun), R.id.start_connect);
		// Eleven seconds pass with no device seen, long enough for the scan to end with the
		// no-device toast.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
		assertEquals("未检测到设备", AppDriver.lastToast());
		// blscan starts a fresh scan, whose callback is the single LE scan callback the shadow
		// hands back.
		tap(connecting, R.id.blscan);
		BluetoothDevice dev = bt.getRemoteDevice("C4:BE:84:0A:1B:2C");
		// The name set here is the name the connected text is checked for once the connection is
		// up.
		shadowOf(dev).setName("ZY-BBT");
		shadowOf(bt).getSingleLeScanCallback().onLeScan(dev, -50, new byte[0]);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
		// After the scan window the app opens a GATT connection to the found device; the poll
		// waits until the shadow records it.
		assertTrue(AppDriver.waitFor(() -> !shadowOf(dev).getBluetoothGatts().isEmpty(), 10000));
		BluetoothGatt gatt = shadowOf(dev).getBluetoothGatts().get(0);
		// The service is added before the connection is announced, so discovery after connecting
		// finds the characteristic.
		BluetoothGattCharacteristic ch = serve(gatt);
		shadowOf(gatt).notifyConnection(dev.getAddress());
		AppDriver.idle();
		assertTrue(text(connecting, R.id.blu_connected).contains("ZY-BBT"));
		Activity connected = tap(AppDriver.next(connecting), R.id.start_use);
		tap(connected, R.id.synchronous);
		// 2 stored readings, an unknown frame, the readings (index, yy MM dd HH mm, temp x100)
		for (byte[] f : new byte[][] { { -86, 4, -109, 2 }, { -86, 4, -110, 2 }, record(1, 2, 10, 3640), record(2, 1, 40, 3650) }) {
			shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, ch, f);
			AppDriver.idle();
		}
		// The sync screen finishes once the last stored reading has arrived.
		assertTrue(connected.isFinishing());
		// the list loads once the synced readings reached the stand-in
		assertTrue(AppDriver.waitFor(() -> new JSONArray(MetaComperApplication.getApiTemperature().getCurrentDatas().getJson()).length() == 2, 10000));
		Activity zy = AppDriver.next(connected);
		// Both readings lie on earlier days, so today's title reports no measurement.
		assertTrue(shows(zy, R.id.wendutitle, "今天还没有测量体温"));
		// 图表 once the readings came: their arrival shows the list again
		assertTrue(AppDriver.waitFor(() -> zy.findViewById(LoadingView.LOADING_ID).getVisibility() == View.GONE, 10000));
		tap(zy, R.id.buttt);
		// the newest day (column 8 of 9) opens that day's readings, 07:40 on a 12-column day from 02:00
		Activity day = touch(zy, R.id.bluView2, 8 / 9f, (43 - 36.5f) / 9);
		// 07:40 is 460 minutes, 340 after 02:00; over 12 columns of 120 minutes, 340 / 1440 ≈
		// 0.236 of the width.
		float at = (7 * 60 + 40 - 120) / 12f / 120f;
		Activity edit = touch(day, R.id.bluView1, at, (43 - 36.5f) / 9);
		// the rest of that tap, its move and release, opens nothing more
		View dayChart = day.findViewById(R.id.bluView1);
		for (int action : new int[] { MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP }) {
			// touch sends only the press, so the move and release at the same point come here and
			// must start no second screen.
			dayChart.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at * dayChart.getWidth(), (43 - 36.5f) / 9 * dayChart.getHeight(), 0));
		}
		assertEquals(null, shadowOf(day).peekNextStartedActivity());
		assertTrue(shows(edit, R.id.twj, "36.5"));
		check(edit, R.id.end).setChecked(true);
		// The editor holds twj, so save presses img_back to store 36.8 with the end mark.
		assertEquals("修改成功", save(edit, R.id.twj, "36.8"));
		// opened again, the reading keeps the period's end
		edit = touch(touch(zy, R.id.bluView2, 8 / 9f, (43 - 36.5f) / 9), R.id.bluView1, at, (43 - 36.8f) / 9);
		assertTrue(shows(edit, R.id.twj, "36.8") && check(edit, R.id.end).isChecked());
		edit = tap(zy, R.id.adddate);
		edit.findViewById(R.id.days).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof DatePickerDialog && ShadowDialog.getLatestDialog().isShowing());
		// 45 lies outside 35–42 and is refused; 36.6 then saves.
		assertEquals("温度不在正常范围，正常范围是35-42度之间", save(edit, R.id.twj, "45"));
		assertEquals("保存成功", save(edit, R.id.twj, "36.6"));
		// A new bind screen shows the bound device's name until the unbind is confirmed.
		bound = AppDriver.start(new Intent(home, BoundMainActivity.class));
		assertEquals("ZY-BBT", text(bound, R.id.zy_blu_state));
		bound.findViewById(R.id.zy_removebd).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppDriver.idle();
		assertEquals(View.INVISIBLE, bound.findViewById(R.id.zy_blu_state).getVisibility());
	}

	@Test
	public void aConnectionDoneAfterTheScanScreenCameBackLeavesItOpen() throws Exception {
		Activity home = login("13900000001");
		BluetoothAdapter bt = bluetooth();
		Activity before = tap(AppDriver.start(new Intent(home, BoundMainActivity.class)), R.id.zhuyun);
		before.findViewById(R.id.start_connect).performClick();
		// A controller is built from the started Intent so the test can pause and resume the scan
		// screen by hand.
		ActivityController<Connecting> connecting = Robolectric.buildActivity(Connecting.class, shadowOf(before).getNextStartedActivity()).setup();
		BluetoothDevice dev = bt.getRemoteDevice("C4:BE:84:0A:1B:2C");
		shadowOf(bt).getSingleLeScanCallback().onLeScan(dev, -50, new byte[0]);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
		assertTrue(AppDriver.waitFor(() -> !shadowOf(dev).getBluetoothGatts().isEmpty(), 10000));
		BluetoothGatt gatt = shadowOf(dev).getBluetoothGatts().get(0);
		serve(gatt);
		// she leaves and comes back while it connects: the screen scans anew
		connecting.pause().resume();
		shadowOf(gatt).notifyConnection(dev.getAddress());
		AppDriver.idle();
		assertFalse(connecting.get().isFinishing());
	}

	@Test
	public void theFetalHeartScreenStopsItsHeartbeatWhenClosed() throws Exception {
		Activity home = login("13900000001");
		bluetooth();
		// Timer threads already running are noted first, so the one the screen starts can be told
		// apart.
		Set<Thread> others = timers();
		// Type 1 and a device address are the extras this test gives the fetal heart screen.
		ActivityController<Connected> fetal = Robolectric.buildActivity(Connected.class,
				new Intent(home, Connected.class).putExtra("type", 1).putExtra("mac", "C4:BE:84:0A:1B:2D")).setup();
		Set<Thread> heartbeat = timers();
		heartbeat.removeAll(others);
		// Exactly one new Timer thread appears with the screen's setup.
		assertEquals(1, heartbeat.size());
		fetal.pause().stop().destroy();
		// The full lifecycle down to destroy must end that thread within five seconds.
		assertTrue(AppDriver.waitFor(() -> !heartbeat.iterator().next().isAlive(), 5000));
	}

	/** The running java.util.Timer threads. */
	private static Set<Thread> timers() {
		Set<Thread> timers = new HashSet<Thread>();
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			// java.util.Timer names its threads "Timer-" followed by a number unless given a name.
			if (t.getName().startsWith("Timer-") && t.isAlive()) {
				timers.add(t);
			}
		}
		return timers;
	}

	private static BluetoothAdapter bluetooth() {
		Context app = AppDriver.app();
		// LE support is declared in the package manager and the adapter switched on, so the app
		// finds both in the shadow.
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		BluetoothAdapter bt = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		shadowOf(bt).setEnabled(true);
		return bt;
	}

	/** The thermometer's serial service on the connection: its characteristic. */
	private static BluetoothGattCharacteristic serve(BluetoothGatt gatt) {
		BluetoothGattService svc = new BluetoothGattService(BleOperation.SERVICE_UUID, 0);
		// Properties 0x18 are PROPERTY_WRITE (0x08) plus PROPERTY_NOTIFY (0x10); permission 0x10
		// is PERMISSION_WRITE, also used for the descriptor.
		BluetoothGattCharacteristic ch = new BluetoothGattCharacteristic(BleOperation.CHARACTERISTIC_UUID, 0x18, 0x10);
		ch.addDescriptor(new BluetoothGattDescriptor(BleOperation.CLIENT_CONFIG_UUID, 0x10));
		svc.addCharacteristic(ch);
		shadowOf(gatt).addDiscoverableService(svc);
		// Without this the shadow would not let the app turn on notifications for the
		// characteristic.
		shadowOf(gatt).allowCharacteristicNotification(ch);
		return ch;
	}

	private static byte[] record(int index, int daysBack, int minute, int temp) {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, -daysBack);
		// The year goes as two digits and Calendar's zero-based month gets 1 added; the hour is
		// fixed at 7 and the temperature split high byte first, so 3640 becomes 14 and 56.
		return new byte[] { -86, 11, -108, (byte) index, (byte) (day.get(Calendar.YEAR) % 100), (byte) (day.get(Calendar.MONTH) + 1),
				(byte) day.get(Calendar.DATE), 7, (byte) minute, (byte) (temp >> 8), (byte) temp };
	}

	private static Activity login(String phone) throws Exception {
		// Each test starts the server before logging in with the shared password.
		AppDriver.startServer();
		return AppDriver.loginAs(phone, "123456");
	}

	/** Taps the first view with the id in the window (the home header has a page a day): the screen it opens. */
	private static Activity tap(Activity a, int id) throws Exception {
		// Searching from the decor view reaches views outside the content, such as the home
		// header's pages; the looper is idled before the started screen is taken.
		find(a.getWindow().getDecorView(), id).performClick();
		AppDriver.idle();
		return AppDriver.next(a);
	}

	/** The first view with the id (0: the first EditText). */
	private static View find(View v, int id) {
		// Id 0 matches any EditText, for dialogs whose field is found without an id; the search is
		// depth first, parent before children.
		if (id == 0 ? v instanceof EditText : v.getId() == id) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), id);
			if (f != null) {
				return f;
			}
		}
		return null;
	}

	/** Types the value (field 0: none), taps save (back on EditingInterface): the toast, or null. */
	private static String save(Activity a, int field, String value) throws Exception {
		if (field != 0) {
			((EditText) a.findViewById(field)).setText(value);
		}
		// Toasts are counted before the click, so only a toast from this save counts.
		int toasts = ShadowToast.shownToastCount();
		a.findViewById(a.findViewById(R.id.twj) != null ? R.id.img_back : R.id.img_right).performClick();
		// The wait's result is dropped: when the screen finishes without a toast, save returns
		// null.
		AppDriver.waitFor(() -> a.isFinishing() || ShadowToast.shownToastCount() > toasts, 10000);
		return ShadowToast.shownToastCount() > toasts ? AppDriver.lastToast() : null;
	}

	private static String temperature(Activity mod, String value) {
		int toasts = ShadowToast.shownToastCount();
		// The dialog's first EditText takes the value before the positive button confirms it.
		mod.findViewById(R.id.modify_wd).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) find(d.getWindow().getDecorView(), 0)).setText(value);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppDriver.idle();
		return ShadowToast.shownToastCount() > toasts ? AppDriver.lastToast() : null;
	}

	/** The editor's result reaches the screen that started it, which reloads. */
	private static void reload(Activity table, Activity editor, int id, String value) throws Exception {
		shadowOf(table).receiveResult(editor.getIntent(), Activity.RESULT_OK, null);
		assertTrue(shows(table, id, value));
	}

	private static boolean shows(Activity a, int id, String value) throws Exception {
		// Polls up to ten seconds for the view's text to equal the value.
		return AppDriver.waitFor(() -> value.equals(text(a, id)), 10000);
	}

	/** Drags a day chart one day back in time. */
	private static void drag(Activity a, int chart) {
		View v = a.findViewById(chart);
		// The width is divided by 8 in int before widening, so a 720 px chart gives a 90 px move
		// to the right.
		float step = v.getWidth() / 8;
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10 + step, 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10 + step, 10, 0));
		AppDriver.idle();
	}

	/** Draws the chart and touches it at a share of its size, until its readings came and the touch opens a screen: that screen. */
	private static Activity touch(Activity a, int chart, float x, float y) throws Exception {
		View v = a.findViewById(chart);
		assertTrue(AppDriver.waitFor(() -> {
			// Each try takes a screenshot, which draws the chart, then presses at the given shares
			// of its size until a screen is started.
			AppDriver.screenshot(a, a.getClass().getSimpleName());
			v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x * v.getWidth(), y * v.getHeight(), 0));
			return shadowOf(a).peekNextStartedActivity() != null;
		}, 10000));
		return AppDriver.next(a);
	}

	private static boolean rows(Activity detail, String... values) throws Exception {
		// Besides the texts, the detail chart's shadow must hold a bitmap, which it only gets once
		// the chart locked a canvas to draw.
		return AppDriver.waitFor(() -> AppDriver.texts(detail).containsAll(Arrays.asList(values)), 10000) && ((ShadowDrawnSurface) Shadow.extract(detail.findViewById(R.id.tWDetailView1))).drawn != null;
	}

	private static CheckBox check(Activity a, int id) {
		return (CheckBox) a.findViewById(id);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
