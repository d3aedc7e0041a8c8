/*
 * Leaf entry under a TypeListItemBean row with string ids, a title and a tag; tag alone has a
 * setter, so it is the only field callers can change after filling.
 */
package com.calladex.meta.home.model;

import java.io.Serializable;

public class TypeTagItemBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String aid;
	private String tid;
	private String title;
	private String tag;

	public String getAid() {
		return aid;
	}

	public String getTid() {
		return tid;
	}

	public String getTitle() {
		return title;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}
}
