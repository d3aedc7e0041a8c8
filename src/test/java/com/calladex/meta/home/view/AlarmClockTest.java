/*
 * Drives the alarm screens reached from the home alarm tile and checks what the alarm provider
 * stores, what AlarmManager has scheduled and which notification is posted. back presses a child's
 * back button and delivers its result code and Intent to the parent through the shadow, since the
 * result does not travel between the screens by itself here; shown reads the first row of the
 * alarms cursor and passes the row count out through a one-element array. The single test edits
 * one stored alarm three times, first a new time, then no weekdays, then two weekdays with a note
 * and a ringtone, firing the scheduled alarm after each of the last two.
 */
package com.calladex.meta.home.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.EditText;

import com.calladex.meta.AppDriver;
import com.calladex.meta.AppTestRunner;
import com.calladex.meta.R;
import com.calladex.meta.background.alarm.Alarm;
import com.calladex.meta.background.alarm.Alarms;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The alarm clock from the home tile: time, weekdays, note and ringtone; scheduled and fired. */
@RunWith(AppTestRunner.class)
public class AlarmClockTest {

	static void back(Activity parent, Activity child) {
		child.findViewById(R.id.img_back).performClick();
		// The child's result is handed over by hand, so the parent's onActivityResult runs before
		// the looper is idled.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		AppDriver.idle();
	}

	/** The alarm the screens show (the first row), and how many are stored. */
	static Alarm shown(Context c, int[] rows) {
		Cursor cursor = Alarms.getAlarmsCursor(c.getContentResolver());
		rows[0] = cursor.getCount();
		cursor.moveToFirst();
		return new Alarm(cursor);
	}

	@Test
	public void anAlarmIsSetOnceThenWeeklyAndRingsWhenDue() throws Exception {
		HomeActivity home = HomeTabTest.login("13900000002");
		home.findViewById(R.id.home_alarm).performClick();
		Activity clock = AppDriver.next(home);
		int[] rows = new int[1];
		// The id and row count are kept to show at the end that the edits changed this alarm
		// rather than adding one.
		int before = shown(clock, rows).id;
		int stored = rows[0];

		// a new time keeps the stored alarm's days
		clock.findViewById(R.id.rl_day).performClick();
		Activity set = AppDriver.next(clock);
		set.findViewById(R.id.modify_time).performClick();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(6, 45);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		back(clock, set);
		assertEquals("周六,周日", HomeTabTest.text(clock, R.id.tel_week));

		// its days taken off: a one-time alarm, its switch left off
		clock.findViewById(R.id.rl_day).performClick();
		set = AppDriver.next(clock);
		set.findViewById(R.id.settingdaysofweek).performClick();
		Activity days = AppDriver.next(set);
		// Clicking days 6 and 7 toggles off the two days the alarm had.
		days.findViewById(R.id.r_day6).performClick();
		days.findViewById(R.id.r_day7).performClick();
		back(set, days);
		// The toast count is reset so it covers only this save.
		ShadowToast.reset();
		back(clock, set);
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals("闹钟设置成功", AppDriver.lastToast());
		assertEquals("06:45", HomeTabTest.text(clock, R.id.everday_times));
		assertEquals("从不", HomeTabTest.text(clock, R.id.tel_week));
		assertFalse(((CheckBox) clock.findViewById(R.id.switch_tiwen)).isChecked());
		ShadowAlarmManager alarms = shadowOf((AlarmManager) clock.getSystemService(Context.ALARM_SERVICE));
		assertEquals(1, alarms.getScheduledAlarms().size());
		// Sending the scheduled PendingIntent fires the alarm as if it were due.
		alarms.peekNextScheduledAlarm().operation.send();
		AppDriver.idle();
		NotificationManager nm = (NotificationManager) clock.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals("06:45", shadowOf(shadowOf(nm).getAllNotifications().get(0)).getContentText());
		// Once it has rung, the one-time alarm is stored disabled.
		assertFalse(shown(clock, rows).enabled);

		// Monday and Wednesday, a note and a ringtone: the same alarm repeats weekly
		clock.findViewById(R.id.rl_day).performClick();
		set = AppDriver.next(clock);
		set.findViewById(R.id.settingdaysofweek).performClick();
		days = AppDriver.next(set);
		days.findViewById(R.id.r_day1).performClick();
		days.findViewById(R.id.r_day3).performClick();
		back(set, days);
		set.findViewById(R.id.Customtitle).performClick();
		Activity note = AppDriver.next(set);
		((EditText) note.findViewById(R.id.edContents)).setText("起床量体温");
		back(set, note);
		assertEquals("起床量体温", HomeTabTest.text(set, R.id.customtitle_title));
		set.findViewById(R.id.ringselect).performClick();
		AppDriver.next(set).findViewById(R.id.ringmeta).performClick();
		ShadowToast.reset();
		back(clock, set);
		assertEquals(2, ShadowToast.shownToastCount()); // when it rings, then 闹钟设置成功
		assertEquals("周一,周三", HomeTabTest.text(clock, R.id.tel_week));
		assertTrue(((CheckBox) clock.findViewById(R.id.switch_tiwen)).isChecked());
		Alarm alarm = shown(clock, rows);
		assertEquals(before, alarm.id);
		assertEquals(stored, rows[0]);
		// daysOfWeek counts from 0, so the r_day1 and r_day3 picks are bits 0 and 2.
		assertTrue(alarm.enabled && alarm.daysOfWeek.isSet(0) && alarm.daysOfWeek.isSet(2));
		// The chosen ringtone is stored as an android.resource URI naming the raw ring_meta.
		assertEquals(Uri.parse("android.resource://com.calladex.meta/" + R.raw.ring_meta), alarm.alert);
		assertEquals(1, alarms.getScheduledAlarms().size());
		alarms.peekNextScheduledAlarm().operation.send();
		AppDriver.idle();
		assertEquals("起床量体温", shadowOf(shadowOf(nm).getAllNotifications().get(0)).getContentTitle());
		assertTrue(shown(clock, rows).enabled);
		// Firing the weekly alarm leaves it enabled with exactly one next occurrence scheduled.
		assertEquals(1, alarms.getScheduledAlarms().size());
		// the ovulation switch on and off again: the alarm stays on with the temperature switch
		clock.findViewById(R.id.switch_pailuan).performClick();
		// The second click returns the ovulation switch to its starting state.
		clock.findViewById(R.id.switch_pailuan).performClick();
		assertTrue(shown(clock, rows).enabled);
		clock.findViewById(R.id.rl_day).performClick();
		// Reopening the settings shows that the note was stored.
		assertEquals("起床量体温", HomeTabTest.text(AppDriver.next(clock), R.id.customtitle_title));
	}
}
