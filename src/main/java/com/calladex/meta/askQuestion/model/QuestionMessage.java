/*
 * Holds the ids the server returns for a newly asked question; each getter returns its field
 * unchanged, or null when unset.
 */
package com.calladex.meta.askQuestion.model;

import java.io.Serializable;

/**
 * Question/ask answer.
 */
public class QuestionMessage implements Serializable {
	private static final long serialVersionUID = 1L;
	private String qid;
	private String to_uid;
	private String list_id;

	public String getQid() {
		return qid;
	}

	public String getTo_uid() {
		return to_uid;
	}

	public String getList_id() {
		return list_id;
	}
}
