/*
 * Adds three string fields to the shared HomeUserInfo header data, a weight and the baby's weight
 * and height, which callers can only read through getters.
 */
package com.calladex.meta.home.model;

import java.io.Serializable;

/**
 * The home header of a day after birth.
 */
public class PregnancyAfterBean extends HomeUserInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String weight;
	private String babyweight;
	private String babyheight;

	public String getWeight() {
		return weight;
	}

	public String getBabyweight() {
		return babyweight;
	}

	public String getBabyheight() {
		return babyheight;
	}
}
