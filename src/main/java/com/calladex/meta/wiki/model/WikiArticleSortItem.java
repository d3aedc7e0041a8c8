/*
 * One entry of the data list in WikiArticleSort, Serializable and read-only through getters; lid
 * is also a field of WikiSortItem.
 */
package com.calladex.meta.wiki.model;

import java.io.Serializable;

public class WikiArticleSortItem implements Serializable {
	private static final long serialVersionUID = 1L;
	private String aid;
	private String lid;
	private String title;
	private String abstracts;

	public String getAid() {
		return aid;
	}

	public String getLid() {
		return lid;
	}

	public String getTitle() {
		return title;
	}

	public String getAbstracts() {
		return abstracts;
	}
}
