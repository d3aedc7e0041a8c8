/*
 * Holds one comment record read from JSON: the JSON constructor copies each recognised key into
 * its field through the matching setter, and the getters and setters then serve callers as a plain
 * holder.
 */
package com.calladex.meta.metamodel;

import com.calladex.meta.baseclass.MetaAdapterObject;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentModel extends MetaAdapterObject {

	private int commentId;
	private int postUid;
	private String time;
	private String content;
	private int toUid;
	private String toUname;
	private String postUname;
	private String postUserHead;

	public CommentModel() {
	}

	/**
	 * Each key is read only if present, so an absent key leaves its field at 0 or null. A present
	 * value of the wrong type makes getInt or getString throw JSONException, which leaves the
	 * constructor, so no object is built. Key names differ from field names: reply_id fills
	 * commentId, uid fills postUid, post_user fills postUname and avatar fills postUserHead.
	 */
	public CommentModel(JSONObject jo) throws JSONException {
		super(jo);
		if (jo.has("reply_id")) {
			setCommentId(jo.getInt("reply_id"));
		}
		if (jo.has("uid")) {
			setPostUid(jo.getInt("uid"));
		}
		if (jo.has("ctime")) {
			setTime(jo.getString("ctime"));
		}
		if (jo.has("content")) {
			setContent(jo.getString("content"));
		}
		if (jo.has("to_uid")) {
			setToUid(jo.getInt("to_uid"));
		}
		if (jo.has("post_user")) {
			setPostUname(jo.getString("post_user"));
		}
		if (jo.has("avatar")) {
			setPostUserHead(jo.getString("avatar"));
		}
		if (jo.has("to_user")) {
			setToUname(jo.getString("to_user"));
		}

	}

	public int getCommentId() {
		return commentId;
	}

	public void setCommentId(int commentId) {
		this.commentId = commentId;
	}

	public int getPostUid() {
		return postUid;
	}

	public void setPostUid(int postUid) {
		this.postUid = postUid;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getToUid() {
		return toUid;
	}

	public void setToUid(int toUid) {
		this.toUid = toUid;
	}

	public String getToUname() {
		return toUname;
	}

	public void setToUname(String toUname) {
		this.toUname = toUname;
	}

	public String getPostUname() {
		return postUname;
	}

	public void setPostUname(String postUname) {
		this.postUname = postUname;
	}

	public String getPostUserHead() {
		return postUserHead;
	}

	public void setPostUserHead(String postUserHead) {
		this.postUserHead = postUserHead;
	}

}
