/*
 * One chat message, held as Strings plus an array of images. No member assigns a field, so every
 * getter returns null until the object is filled elsewhere.
 */
package com.calladex.meta.askQuestion.model;

import java.io.Serializable;

/**
 * One message of a question chat (Doctor/get_msg).
 */
public class ChatHistoryItemBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String message_id;
	private String from_uid;
	private String msgtype;
	private String content;
	private String image_url;
	private String[] images;
	private String voice_url;
	private String length;

	public String getMessage_id() {
		return message_id;
	}

	public String getFrom_uid() {
		return from_uid;
	}

	public String getMsgtype() {
		return msgtype;
	}

	public String getContent() {
		return content;
	}

	public String getImage_url() {
		return image_url;
	}

	/**
	 * Returns the array itself, not a copy, so any change a caller makes shows up in later calls.
	 */
	public String[] getImages() {
		return images;
	}

	public String getVoice_url() {
		return voice_url;
	}

	public String getLength() {
		return length;
	}
}
