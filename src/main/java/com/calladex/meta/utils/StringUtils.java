package com.calladex.meta.utils;

/**
 * String tests.
 */
public class StringUtils {

	/**
	 * True when s has a character other than white space.
	 */
	public static boolean isNotBlank(String s) {
		return s != null && s.trim().length() > 0;
	}
}
