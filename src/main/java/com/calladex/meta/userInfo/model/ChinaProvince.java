/*
 * One area, a province or a city, as an id string and a display title, both read-only.
 */
package com.calladex.meta.userInfo.model;

import java.io.Serializable;

public class ChinaProvince implements Serializable {
	private static final long serialVersionUID = 1L;
	private String area_id;
	private String title;

	public String getArea_id() {
		return area_id;
	}

	public String getTitle() {
		return title;
	}
}
