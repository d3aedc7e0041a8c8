/*
 * Unlike the other types here it is a class, holding only five static string constants and no
 * methods.
 */
package com.calladex.meta.background.api;

public class ApiUsefull {
	public static final String MOD = "Event";
	public static final String ACT = "setgood";
	public static final String ACT_BAD="setbad";
	public static final String FROM="2";
	public static final String M="article";

}
