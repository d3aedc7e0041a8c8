/*
 * Serializable holder for a list of WikiSortItem entries plus a current_flag string. WikiData
 * saves and loads it under one key per state flag.
 */
package com.calladex.meta.wiki.model;

import java.io.Serializable;
import java.util.List;

public class WikiSort implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private String current_flag;

	private List<WikiSortItem> data;

	public String getCurrent_flag() {
		return current_flag;
	}

	public void setCurrent_flag(String current_flag) {
		this.current_flag = current_flag;
	}

	public List<WikiSortItem> getData() {
		return data;
	}

	public void setData(List<WikiSortItem> data) {
		this.data = data;
	}
	
	

}
