/*
 * One row of a home tip section, holding string ids, a title, abstracts and a tag plus nested
 * TypeTagItemBean items; getItems returns the stored list, which is null when never set.
 */
package com.calladex.meta.home.model;

import java.io.Serializable;
import java.util.List;

public class TypeListItemBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String aid;
	private String tid;
	private String title;
	private String abstracts;
	private String tag;
	private List<TypeTagItemBean> items;

	public String getAid() {
		return aid;
	}

	public String getTid() {
		return tid;
	}

	public String getTitle() {
		return title;
	}

	public String getAbstracts() {
		return abstracts;
	}

	public String getTag() {
		return tag;
	}

	public List<TypeTagItemBean> getItems() {
		return items;
	}
}
