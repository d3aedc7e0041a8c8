/*
 * Pairs a section name with its rows as TypeListItemBean objects; getList returns the stored list
 * itself, so a caller that changes it changes this bean.
 */
package com.calladex.meta.home.model;

import java.io.Serializable;
import java.util.List;

/**
 * One tip section of the home page.
 */
public class HomePushItemBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private List<TypeListItemBean> list;

	public String getName() {
		return name;
	}

	public List<TypeListItemBean> getList() {
		return list;
	}
}
