package com.calladex.meta.userInfo.model;

import java.io.Serializable;
import java.util.List;

/**
 * Area/getCityList answer: the cities of a province.
 */
public class ChinaCity implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<ChinaProvince> data;

	public List<ChinaProvince> getData() {
		return data;
	}
}
