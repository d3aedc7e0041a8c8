/*
 * Parses a JSON reply into a response object, copying each known key into a typed field that
 * callers read through getters. Both constructors end in the JSONObject one, which first hands the
 * object to the MetaObject constructor and then checks keys one by one. Any key may be missing, so
 * a field holds its Java default until its key appears. The setters that the constructor calls are
 * public and overridable, and ChatBackMessage relies on this.
 */
package com.calladex.meta.metamodel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @profile 返回信息的对象
 * @des com.calladex.meta.metamodel
 */
public class BackMessage extends MetaObject{
	
    private static final long serialVersionUID = 1L;

	private boolean canSend;//是否能够传送课堂
	private String url;
	
	private int weiboId;
	
	private int status;
	
	private String message;
	
	private String toUid;
	
	private int qid;
	
	private int listId;
	
	private int msgId;
	
	private String content;
	
	private String unread;
	
	private int needSocket;
	
	private int postId;
	
	/**
	 * Keys are read in the order below. A key that is present but holds a value of the wrong type
	 * makes getInt or getString throw JSONException, which leaves this constructor, so no object
	 * is built.
	 */
	public BackMessage(JSONObject jsonObject) throws JSONException {
		super(jsonObject);
		if (jsonObject.has("status")) {
			setStatus(jsonObject.getInt("status"));
		}
		if (jsonObject.has("msg")) {
			setMessage(jsonObject.getString("msg"));
		}
		if (jsonObject.has("feed_id")) {
			setWeiboId(jsonObject.getInt("feed_id"));
		}
		
		if (jsonObject.has("download_url")) {
			setUrl(jsonObject.getString("download_url"));
		}
		
		// Only the exact value 1 sets canSend to true; for example 0 or 2 both give false. If the
		// key is absent, canSend keeps its default of false.
		if (jsonObject.has("can_send_ketang")) {
			setCanSend(jsonObject.getInt("can_send_ketang")==1);
		}
		
		if (jsonObject.has("post_id")) {
			setPostId(jsonObject.getInt("post_id"));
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
		
		if (jsonObject.has("msg_id")) {
			setMsgId(jsonObject.getInt("msg_id"));
		}
		
		if (jsonObject.has("content")) {
			setContent(jsonObject.getString("content"));
		}
		if (jsonObject.has("unread")) {
			setUnread(jsonObject.getString("unread"));
		}
		
		if (jsonObject.has("need_socket")) {
			setNeedSocket(jsonObject.getInt("need_socket"));
		}
		
	}
	
	/**
	 * The text is parsed first. Malformed JSON throws JSONException before any field is set.
	 */
	public BackMessage(String dataStr) throws JSONException {
		this(new JSONObject(dataStr));
	}

	/**
	 * postId, qid, listId and msgId stay 0 when their keys are absent. The String fields stay
	 * null.
	 */
	public int getPostId() {
		return postId;
	}

	public void setPostId(int postId) {
		this.postId = postId;
	}
	
	public boolean isCanSend() {
		return canSend;
	}

	public void setCanSend(boolean canSend) {
		this.canSend = canSend;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getWeiboId() {
		return weiboId;
	}

	public void setWeiboId(int weiboId) {
		this.weiboId = weiboId;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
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

	public int getMsgId() {
		return msgId;
	}

	public void setMsgId(int msgId) {
		this.msgId = msgId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUnread() {
		return unread;
	}

	public void setUnread(String unread) {
		this.unread = unread;
	}

	public int getNeedSocket() {
		return needSocket;
	}

	public void setNeedSocket(int needSocket) {
		this.needSocket = needSocket;
	}

}
