package com.calladex.meta.background.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.calladex.meta.background.db.ComperProvider;

import java.util.Calendar;

/**
 * Stores alarms in the "alarms" table of ComperProvider and schedules each enabled one with
 * AlarmManager: one PendingIntent per alarm id, delivered to AlarmReceiver at the next time that
 * matches its hour, minutes and repeat days.
 */
public class Alarms {

	private static final String TAG = "Alarms";

	public static final Uri CONTENT_URI = Uri.parse("content://"
			+ ComperProvider.AUTOHORITY + "/alarms");

	/** Action of the broadcast AlarmReceiver gets when an alarm is due. */
	public static final String ALARM_ALERT_ACTION = "com.calladex.meta.ALARM_ALERT";
	/** Extra of that broadcast: the alarm's id. */
	public static final String ALARM_ID = "alarm_id";

	public static final String _ID = "_id";
	public static final String HOUR = "hour";
	public static final String MINUTES = "minutes";
	public static final String DAYS_OF_WEEK = "daysofweek";
	public static final String ALARM_TIME = "alarmtime";
	public static final String ENABLED = "enabled";
	public static final String VIBRATE = "vibrate";
	public static final String MESSAGE = "message";
	public static final String ALERT = "alert";

	/**
	 * Newest alarm first, so the screens that show the first row show the one set last.
	 */
	private static final String SORT_ORDER = _ID + " DESC";

	public static Cursor getAlarmsCursor(ContentResolver contentResolver) {
		return contentResolver.query(CONTENT_URI, null, null, null, SORT_ORDER);
	}

	/**
	 * The stored alarm with this id, or null.
	 */
	public static Alarm getAlarm(ContentResolver contentResolver, int alarmId) {
		Alarm alarm = null;
		Cursor cursor = contentResolver.query(
				ContentUris.withAppendedId(CONTENT_URI, alarmId), null, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				alarm = new Alarm(cursor);
			}
			cursor.close();
		}
		return alarm;
	}

	/**
	 * Stores a new alarm, writes its id into alarm.id and schedules it when enabled. Returns the
	 * next ring time in milliseconds.
	 */
	public static long addAlarm(Context context, Alarm alarm) {
		long timeInMillis = alarm.enabled ? calculateAlarm(alarm) : 0;
		alarm.time = timeInMillis;
		Uri uri = context.getContentResolver().insert(CONTENT_URI, createContentValues(alarm));
		if (uri != null) {
			alarm.id = (int) ContentUris.parseId(uri);
		}
		Log.d(TAG, "addAlarm " + alarm);
		if (alarm.enabled && alarm.id != -1) {
			enableAlert(context, alarm.id, timeInMillis);
		}
		return timeInMillis;
	}

	/**
	 * Writes every field of a stored alarm and schedules or cancels it to match. Returns the next
	 * ring time in milliseconds (0 when disabled).
	 */
	public static long setAlarm(Context context, Alarm alarm) {
		long timeInMillis = alarm.enabled ? calculateAlarm(alarm) : 0;
		alarm.time = timeInMillis;
		context.getContentResolver().update(
				ContentUris.withAppendedId(CONTENT_URI, alarm.id),
				createContentValues(alarm), null, null);
		if (alarm.enabled) {
			enableAlert(context, alarm.id, timeInMillis);
		} else {
			disableAlert(context, alarm.id);
		}
		return timeInMillis;
	}

	/**
	 * Turns a stored alarm on (scheduled at its next time) or off (cancelled).
	 */
	public static void enableAlarm(Context context, int id, boolean enabled) {
		Alarm alarm = getAlarm(context.getContentResolver(), id);
		if (alarm == null) {
			return;
		}
		alarm.enabled = enabled;
		setAlarm(context, alarm);
	}

	/**
	 * Called by AlarmReceiver after the alarm rang: a repeating alarm is scheduled for its next
	 * day, a one-time alarm is turned off.
	 */
	static void alarmFired(Context context, Alarm alarm) {
		if (!alarm.daysOfWeek.isRepeatSet()) {
			alarm.enabled = false;
		}
		setAlarm(context, alarm);
	}

	/**
	 * The next moment after now at hour:minutes on a chosen day (or on today/tomorrow when no
	 * day is chosen).
	 */
	static long calculateAlarm(Alarm alarm) {
		Calendar now = Calendar.getInstance();
		Calendar next = Calendar.getInstance();
		next.set(Calendar.HOUR_OF_DAY, alarm.hour);
		next.set(Calendar.MINUTE, alarm.minutes);
		next.set(Calendar.SECOND, 0);
		next.set(Calendar.MILLISECOND, 0);
		if (!next.after(now)) {
			next.add(Calendar.DAY_OF_YEAR, 1);
		}
		next.add(Calendar.DAY_OF_YEAR, alarm.daysOfWeek.getNextAlarm(next));
		return next.getTimeInMillis();
	}

	private static ContentValues createContentValues(Alarm alarm) {
		ContentValues values = new ContentValues();
		values.put(HOUR, alarm.hour);
		values.put(MINUTES, alarm.minutes);
		values.put(DAYS_OF_WEEK, alarm.daysOfWeek.getCoded());
		values.put(ALARM_TIME, alarm.time);
		values.put(ENABLED, alarm.enabled ? 1 : 0);
		values.put(VIBRATE, alarm.vibrate ? 1 : 0);
		values.put(MESSAGE, alarm.label == null ? "" : alarm.label);
		values.put(ALERT, alarm.alert == null ? "" : alarm.alert.toString());
		return values;
	}

	private static PendingIntent createPendingIntent(Context context, int id) {
		Intent intent = new Intent(context, AlarmReceiver.class);
		intent.setAction(ALARM_ALERT_ACTION);
		intent.setData(ContentUris.withAppendedId(CONTENT_URI, id));
		intent.putExtra(ALARM_ID, id);
		int flags = PendingIntent.FLAG_UPDATE_CURRENT;
		if (Build.VERSION.SDK_INT >= 23) {
			flags |= PendingIntent.FLAG_IMMUTABLE;
		}
		return PendingIntent.getBroadcast(context, id, intent, flags);
	}

	private static void enableAlert(Context context, int id, long atTimeInMillis) {
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		PendingIntent sender = createPendingIntent(context, id);
		if (Build.VERSION.SDK_INT >= 31 && !alarmManager.canScheduleExactAlarms()) {
			alarmManager.set(AlarmManager.RTC_WAKEUP, atTimeInMillis, sender);
		} else if (Build.VERSION.SDK_INT >= 19) {
			alarmManager.setExact(AlarmManager.RTC_WAKEUP, atTimeInMillis, sender);
		} else {
			alarmManager.set(AlarmManager.RTC_WAKEUP, atTimeInMillis, sender);
		}
		Log.d(TAG, "alarm " + id + " set at " + atTimeInMillis);
	}

	private static void disableAlert(Context context, int id) {
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		PendingIntent sender = createPendingIntent(context, id);
		alarmManager.cancel(sender);
		sender.cancel();
	}
}
