/*
 * Holds four string constants and no methods, so nothing here sends a request.
 */
package com.calladex.meta.background.api;

public interface ApiCollection {
	public final static String ACT = "collect";
	public final static String MOD = "Event";
	public final static String FROM = "2";
	public final static String ACT_UN = "uncollect";

}
