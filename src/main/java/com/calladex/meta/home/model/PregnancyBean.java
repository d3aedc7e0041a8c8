/*
 * Extends the HomeUserInfo header with string fields for a pregnancy day plus a slogan array;
 * getSlogan hands out the stored array itself, so edits to it show in this bean, and it is null
 * when never set.
 */
package com.calladex.meta.home.model;

import java.io.Serializable;

/**
 * The home header of a day during pregnancy.
 */
public class PregnancyBean extends HomeUserInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String aid;
	private String title;
	private String weeks;
	private String expected;
	private String babyheight;
	private String[] slogan;

	public String getAid() {
		return aid;
	}

	public String getTitle() {
		return title;
	}

	public String getWeeks() {
		return weeks;
	}

	public String getExpected() {
		return expected;
	}

	public String getBabyheight() {
		return babyheight;
	}

	public String[] getSlogan() {
		return slogan;
	}
}
