/*
 * One row of the question list. Every field, even status and unread, is a String returned
 * unchanged, and null when unset.
 */
package com.calladex.meta.askQuestion.model;

import java.io.Serializable;

public class QuestionHistoryItemBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String qid;
	private String dUID;
	private String content;
	private String last_message;
	private String last_time;
	/**
	 * Any numeric check on status or unread needs the caller to parse the String first.
	 */
	private String status;
	private String unread;

	public String getQid() {
		return qid;
	}

	public String getdUID() {
		return dUID;
	}

	public String getContent() {
		return content;
	}

	public String getLast_message() {
		return last_message;
	}

	public String getLast_time() {
		return last_time;
	}

	public String getStatus() {
		return status;
	}

	public String getUnread() {
		return unread;
	}
}
