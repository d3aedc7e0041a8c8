/*
 * Read-only holder of one home banner's picture, link and article fields, all kept as strings;
 * with no constructor or setters, each field is null in a new instance and changes only when the
 * private fields are written directly, as Java deserialization does.
 */
package com.calladex.meta.home.model;

import java.io.Serializable;

/**
 * A banner of the home page.
 */
public class HomeAdItemBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String cover;
	private String target;
	private String aid;
	private String tid;
	private String title;
	private String abstracts;
	private String url;

	public String getCover() {
		return cover;
	}

	public String getTarget() {
		return target;
	}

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

	public String getUrl() {
		return url;
	}
}
