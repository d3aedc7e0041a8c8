/*
 * Holds one chat's is_colsed, can_close and close_time values as raw strings, plus its list of
 * ChatHistoryItemBean entries; AskQuestionData saves the whole object under the CHAT_HISTORY key.
 */
package com.calladex.meta.askQuestion.model;

import java.util.List;

public class ChatHistoryBean {

	private String is_colsed;
	private String can_close;
	private String close_time;
	private List<ChatHistoryItemBean> data;

	public String getIs_colsed() {
		return is_colsed;
	}

	public void setIs_colsed(String is_colsed) {
		this.is_colsed = is_colsed;
	}

	public String getCan_close() {
		return can_close;
	}

	public void setCan_close(String can_close) {
		this.can_close = can_close;
	}

	public String getClose_time() {
		return close_time;
	}

	public void setClose_time(String close_time) {
		this.close_time = close_time;
	}

	public List<ChatHistoryItemBean> getData() {
		return data;
	}

	public void setData(List<ChatHistoryItemBean> data) {
		this.data = data;
	}
}
