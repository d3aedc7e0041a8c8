/*
 * A Serializable holder for a list of ChatHistoryItemBean items with serialVersionUID fixed at 1;
 * the list is stored and returned as given.
 */
package com.calladex.meta.askQuestion.model;

import java.io.Serializable;
import java.util.List;

public class NewChatMessgeEvent implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<ChatHistoryItemBean> chatHistoryItemBeans;

	public List<ChatHistoryItemBean> getChatHistoryItemBeans() {
		return chatHistoryItemBeans;
	}

	public void setChatHistoryItemBeans(
			List<ChatHistoryItemBean> chatHistoryItemBeans) {
		this.chatHistoryItemBeans = chatHistoryItemBeans;
	}
}
