/*
 * Extends the reply parser with chat fields: message type, image and voice links, and length. It
 * also redeclares content, toUid, qid, listId and msgId as its own fields with overriding
 * accessors. Because those accessors override the parent's, every read and write of those five
 * values goes to this class's fields, including the writes made inside the parent constructor.
 */
package com.calladex.meta.metamodel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @profile 返回信息对象
 * @des com.calladex.meta.metamodel
 */
public class ChatBackMessage extends BackMessage {

	private static final long serialVersionUID = 1L;

	/**
	 * These five fields hide the parent's fields of the same names. The parent's copies stay at
	 * their defaults, since its setters are overridden here.
	 */
	private String content;
	private String toUid;
	private int qid;
	private int listId;
	private String msgType;
	private int msgId;
	private String imageUrl;
	private String voiceUrl;
	private int length;	
	
	public ChatBackMessage(String dataStr) throws JSONException {
		this(new JSONObject(dataStr));
	}
	
	public ChatBackMessage(JSONObject jsonObject) throws JSONException {
		// The parent constructor's calls to setContent, setToUid and the others dispatch to the
		// overrides below. These fields have no initializers, so those values survive and are then
		// set again from the same keys.
		super(jsonObject);
		
		if (jsonObject.has("content")) {
			setContent(jsonObject.getString("content"));
		}
		
		if (jsonObject.has("to_uid")) {
			setToUid(jsonObject.getString("to_uid"));
		}
		
		if (jsonObject.has("qid")) {
			setQid(jsonObject.getInt("qid"));
		}
		
		if (jsonObject.has("list_id")) {
			setListId(jsonObject.getInt("list_id"));
		}
		
		// The key is "msgtype" with no underscore, unlike "msg_id" and "list_id".
		if (jsonObject.has("msgtype")) {
			setMsgType(jsonObject.getString("msgtype"));
		}
		
		if (jsonObject.has("msg_id")) {
			setMsgId(jsonObject.getInt("msg_id"));
		}
		
		if (jsonObject.has("image_url")) {
			setImageUrl(jsonObject.getString("image_url"));
		}
		
		if (jsonObject.has("voice_url")) {
			setVoiceUrl(jsonObject.getString("voice_url"));
		}
		
		// length stays 0 when the key is absent. A non-numeric value throws JSONException out of
		// the constructor.
		if (jsonObject.has("length")) {
			setLength(jsonObject.getInt("length"));
		}
	}

	public String getVoiceUrl() {
		return voiceUrl;
	}

	public void setVoiceUrl(String voiceUrl) {
		this.voiceUrl = voiceUrl;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getToUid() {
		return toUid;
	}

	public void setToUid(String toUid) {
		this.toUid = toUid;
	}

	public int getQid() {
		return qid;
	}

	public void setQid(int qid) {
		this.qid = qid;
	}

	public int getListId() {
		return listId;
	}

	public void setListId(int listId) {
		this.listId = listId;
	}

	public String getMsgType() {
		return msgType;
	}

	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	public int getMsgId() {
		return msgId;
	}

	public void setMsgId(int msgId) {
		this.msgId = msgId;
	}
}
