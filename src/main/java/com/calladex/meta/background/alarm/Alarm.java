package com.calladex.meta.background.alarm;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.calladex.meta.R;

import java.util.Calendar;

/**
 * One row of the "alarms" table of ComperProvider: the time, the repeat days, whether it is on,
 * whether it vibrates, its note (message column) and its ringtone (alert column, empty for the
 * default alarm sound).
 */
public class Alarm {

	public int id;
	public boolean enabled;
	public int hour;
	public int minutes;
	public DaysOfWeek daysOfWeek;
	/** Next ring time in milliseconds, 0 when not scheduled. */
	public long time;
	public boolean vibrate;
	public String label;
	public Uri alert;

	/**
	 * A new alarm, not stored yet (id -1), at the current time and with no repeat day.
	 */
	public Alarm() {
		Calendar calendar = Calendar.getInstance();
		id = -1;
		hour = calendar.get(Calendar.HOUR_OF_DAY);
		minutes = calendar.get(Calendar.MINUTE);
		vibrate = true;
		daysOfWeek = new DaysOfWeek(0);
		label = "";
	}

	/**
	 * Reads the row at the cursor's current position.
	 */
	public Alarm(Cursor cursor) {
		id = cursor.getInt(cursor.getColumnIndex(Alarms._ID));
		enabled = cursor.getInt(cursor.getColumnIndex(Alarms.ENABLED)) == 1;
		hour = cursor.getInt(cursor.getColumnIndex(Alarms.HOUR));
		minutes = cursor.getInt(cursor.getColumnIndex(Alarms.MINUTES));
		daysOfWeek = new DaysOfWeek(cursor.getInt(cursor.getColumnIndex(Alarms.DAYS_OF_WEEK)));
		time = cursor.getLong(cursor.getColumnIndex(Alarms.ALARM_TIME));
		vibrate = cursor.getInt(cursor.getColumnIndex(Alarms.VIBRATE)) == 1;
		label = cursor.getString(cursor.getColumnIndex(Alarms.MESSAGE));
		String alertString = cursor.getString(cursor.getColumnIndex(Alarms.ALERT));
		if (!TextUtils.isEmpty(alertString)) {
			alert = Uri.parse(alertString);
		}
	}

	@Override
	public String toString() {
		return "Alarm [id=" + id + ", enabled=" + enabled + ", hour=" + hour
				+ ", minutes=" + minutes + ", daysOfWeek=" + daysOfWeek.getCoded()
				+ ", time=" + time + ", vibrate=" + vibrate + ", label=" + label
				+ ", alert=" + alert + "]";
	}

	/**
	 * Repeat days as bits: bit 0 is Monday, bit 1 Tuesday ... bit 6 Sunday (31 is Monday to
	 * Friday, 96 the weekend, 127 every day, 0 rings once).
	 */
	public static class DaysOfWeek {

		private static final int EVERY_DAY = 0x7f;

		private int mDays;

		public DaysOfWeek(int days) {
			mDays = days;
		}

		/**
		 * day is 0 for Monday to 6 for Sunday.
		 */
		public void set(int day, boolean set) {
			if (set) {
				mDays |= (1 << day);
			} else {
				mDays &= ~(1 << day);
			}
		}

		public boolean isSet(int day) {
			return (mDays & (1 << day)) != 0;
		}

		public int getCoded() {
			return mDays;
		}

		public boolean isRepeatSet() {
			return mDays != 0;
		}

		/**
		 * The chosen days joined with commas in Monday-first order, e.g. "周一,周三"; all seven
		 * give "每天"; none give "从不" when showNever is true, else "".
		 */
		public String toString(Context context, boolean showNever) {
			if (mDays == 0) {
				return showNever ? context.getString(R.string.alarm_never) : "";
			}
			if ((mDays & EVERY_DAY) == EVERY_DAY) {
				return context.getString(R.string.alarm_every_day);
			}
			String[] labels = context.getResources().getStringArray(R.array.alarm_week_days);
			StringBuilder builder = new StringBuilder();
			for (int i = 0; i < 7; i++) {
				if (isSet(i)) {
					if (builder.length() > 0) {
						builder.append(",");
					}
					builder.append(labels[i]);
				}
			}
			return builder.toString();
		}

		/**
		 * Days to add to calendar's date to reach a chosen day: 0 when its own weekday is chosen
		 * (or no day is chosen), else 1 to 6.
		 */
		public int getNextAlarm(Calendar calendar) {
			if (mDays == 0) {
				return 0;
			}
			// Calendar counts Sunday as 1 and Monday as 2; this turns it into Monday 0 .. Sunday 6.
			int today = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
			for (int add = 0; add < 7; add++) {
				if (isSet((today + add) % 7)) {
					return add;
				}
			}
			return 0;
		}
	}
}
