/*
 * Extends the HomeUserInfo header with five string fields, have_data and ctime among them, all
 * read through getters; even flag-like and time-like values stay strings, so callers parse them
 * themselves.
 */
package com.calladex.meta.home.model;

import java.io.Serializable;

/**
 * The home header of a day before pregnancy.
 */
public class PregnancyBeforeBean extends HomeUserInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String title;
	private String distance;
	private String have_data;
	private String ctime;
	private String tiwen;

	public String getTitle() {
		return title;
	}

	public String getDistance() {
		return distance;
	}

	public String getHave_data() {
		return have_data;
	}

	public String getCtime() {
		return ctime;
	}

	public String getTiwen() {
		return tiwen;
	}
}
