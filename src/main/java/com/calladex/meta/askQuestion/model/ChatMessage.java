package com.calladex.meta.askQuestion.model;

import java.io.Serializable;

/**
 * A sent chat message as the server answers it, and the wenzhen_say socket frame.
 */
public class ChatMessage implements Serializable {
	private static final long serialVersionUID = 1L;
	private String qid;
	private String to_uid;
	private String content;
	private String list_id;
	private String msg_id;

	public String getQid() {
		return qid;
	}

	public String getTo_uid() {
		return to_uid;
	}

	public String getContent() {
		return content;
	}

	public String getList_id() {
		return list_id;
	}

	public String getMsg_id() {
		return msg_id;
	}
}
