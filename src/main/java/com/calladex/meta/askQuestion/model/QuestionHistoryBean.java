/*
 * One page of the user's questions with paging counters and setting_ask; getData gives that page's
 * items, or null if unset.
 */
package com.calladex.meta.askQuestion.model;

import java.io.Serializable;
import java.util.List;

/**
 * A page of the user's questions.
 */
public class QuestionHistoryBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String setting_ask;
	/**
	 * The paging counts are ints, so an absent value reads as 0 rather than null.
	 */
	private int nowPage;
	private int totalPages;
	private int totalRows;
	private List<QuestionHistoryItemBean> data;

	public String getSetting_ask() {
		return setting_ask;
	}

	public int getNowPage() {
		return nowPage;
	}

	public int getTotalPages() {
		return totalPages;
	}

	public int getTotalRows() {
		return totalRows;
	}

	public List<QuestionHistoryItemBean> getData() {
		return data;
	}
}
