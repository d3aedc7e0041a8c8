package com.calladex.meta.view.wheelview;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;

/**
 * Checks whether a text is a date in a given pattern.
 */
public class JudgeDate {

	/**
	 * True when the whole text is a real date in the pattern, e.g. "2015-03-08" or "2015-3-8"
	 * for "yyyy-MM-dd"; an empty text, "2015-02-30" or trailing characters give false.
	 */
	public static boolean isDate(String date, String format) {
		if (date == null || format == null || date.trim().length() == 0) {
			return false;
		}
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		sdf.setLenient(false);
		ParsePosition pos = new ParsePosition(0);
		try {
			if (sdf.parse(date, pos) == null) {
				return false;
			}
		} catch (Exception e) {
			return false;
		}
		return pos.getIndex() == date.length();
	}
}
