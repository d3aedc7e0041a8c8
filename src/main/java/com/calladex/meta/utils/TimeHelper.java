package com.calladex.meta.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates of the records and lists. Times arrive as unix seconds (ctime), days as "yyyy-MM-dd".
 */
public class TimeHelper {
	private static final String[] WEEK_DAYS = { "星期日", "星期一", "星期二", "星期三", "星期四",
			"星期五", "星期六" };

	private static String format(String pattern, long seconds) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(seconds * 1000L));
	}

	/**
	 * The day of seconds as "yyyy-MM-dd"; the health tables also send it as the date key of the
	 * next page.
	 */
	public static String getStandardTimeWithYeay(long seconds) {
		return format("yyyy-MM-dd", seconds);
	}

	/**
	 * The day of seconds as "yyyy年MM月dd日", for the record shown under a chart.
	 */
	public static String getStandardTimeWithYeay2(long seconds) {
		return format("yyyy年MM月dd日", seconds);
	}

	/**
	 * The time of day of seconds as "HH:mm".
	 */
	public static String getStandardTimeWithHour(long seconds) {
		return format("HH:mm", seconds);
	}

	/**
	 * Month and day of seconds as "MM-dd", for the charts' axis.
	 */
	public static String getStandardTimeWithDay(long seconds) {
		return format("MM-dd", seconds);
	}

	/**
	 * Month and day of seconds as "MM/dd", for the home header's week strip.
	 */
	public static String getDateWithTime(long seconds) {
		return format("MM/dd", seconds);
	}

	/**
	 * The weekday of date, e.g. "星期一".
	 */
	public static String getWeekOfDate(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
	}

	/**
	 * -1 when the day of seconds lies before today, 0 for today, 1 for a later day.
	 */
	public static int isBeforeToday(long seconds) {
		long day = startOfDay(seconds * 1000L);
		long today = startOfDay(System.currentTimeMillis());
		if (day < today) {
			return -1;
		}
		return day == today ? 0 : 1;
	}

	/**
	 * Whether the day date ("yyyy-MM-dd", "yyyyMMdd" or unix seconds) lies before today. False
	 * for a date that does not parse.
	 */
	public static boolean isBeforeToday(String date) {
		if (date == null) {
			return false;
		}
		date = date.trim();
		try {
			long millis;
			if (date.matches("\\d{8}")) {
				millis = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).parse(date).getTime();
			} else if (date.matches("\\d+")) {
				millis = Long.parseLong(date) * 1000L;
			} else {
				millis = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date).getTime();
			}
			return startOfDay(millis) < startOfDay(System.currentTimeMillis());
		} catch (ParseException e) {
			return false;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * How long ago seconds (unix seconds as text) was: "刚刚", "5分钟前", "3小时前" (today),
	 * "昨天 08:30", "06-12 08:30" (this year), else "2014-06-12". Text that is no number comes
	 * back unchanged.
	 */
	public static String friendlyTime(String seconds) {
		if (seconds == null) {
			return "";
		}
		long time;
		try {
			time = Long.parseLong(seconds.trim());
		} catch (NumberFormatException e) {
			return seconds;
		}
		long now = System.currentTimeMillis();
		long millis = time * 1000L;
		long diff = (now - millis) / 1000L;
		long today = startOfDay(now);
		if (diff >= 0 && millis >= today) {
			if (diff < 60) {
				return "刚刚";
			}
			if (diff < 3600) {
				return diff / 60 + "分钟前";
			}
			return diff / 3600 + "小时前";
		}
		Calendar day = Calendar.getInstance();
		day.setTimeInMillis(today);
		day.add(Calendar.DAY_OF_MONTH, -1);
		if (millis >= day.getTimeInMillis() && millis < today) {
			return "昨天 " + format("HH:mm", time);
		}
		Calendar then = Calendar.getInstance();
		then.setTimeInMillis(millis);
		if (then.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)) {
			return format("MM-dd HH:mm", time);
		}
		return format("yyyy-MM-dd", time);
	}

	private static long startOfDay(long millis) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(millis);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTimeInMillis();
	}
}
