/*
 * Serializable pair of lid and name, readable through getters; nothing in the class assigns either
 * field.
 */
package com.calladex.meta.wiki.model;

import java.io.Serializable;

public class WikiSortItem implements Serializable {
	private static final long serialVersionUID = 1L;
	private String lid;
	private String name;

	public String getLid() {
		return lid;
	}

	public String getName() {
		return name;
	}
}
