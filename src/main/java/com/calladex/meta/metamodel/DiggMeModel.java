/*
 * Holds a record built from JSON that names a user (uid, uname, avatar), a time, a source, some
 * content and the post it concerns. The JSON-object constructor fills fields from optional keys,
 * and the String constructor parses raw text and delegates to it, so both paths share one mapping.
 */
package com.calladex.meta.metamodel;

import com.calladex.meta.baseclass.MetaAdapterObject;

import org.json.JSONException;
import org.json.JSONObject;

public class DiggMeModel extends MetaAdapterObject {
	private int uid;
	private String uname;
	private String headUrl;
	private String time;
	private String weibaName;
	private String from;// post
	private String content;
	private int postId;
	private String cover;
	private boolean isDel;
	private String showName;
	private String showTitle;
	private String myReply;

	public DiggMeModel() {
	}

	/**
	 * Keys are checked one by one, so a missing key leaves its field at 0, false or null. A
	 * present key whose value cannot be read as the requested type throws JSONException out of the
	 * constructor.
	 */
	public DiggMeModel(JSONObject jo) throws JSONException {
		super(jo);
		if (jo.has("uid")) {
			setUid(jo.getInt("uid"));
		}
		if (jo.has("uname")) {
			setUname(jo.getString("uname"));
		}
		// The avatar key lands in headUrl.
		if (jo.has("avatar")) {
			setHeadUrl(jo.getString("avatar"));
		}
		if (jo.has("ctime")) {
			setTime(jo.getString("ctime"));
		}
		if (jo.has("weiba_name")) {
			setWeibaName(jo.getString("weiba_name"));
		}
		if (jo.has("from")) {// 判断是from 是question 还是post
			setFrom(jo.getString("from"));
		}
		if (jo.has("content")) {// content
			setContent(jo.getString("content"));
		}
		if (jo.has("post_id")) {
			setPostId(jo.getInt("post_id"));
		}
		if (jo.has("cover")) {
			setCover(jo.getString("cover"));
		}
		// is_del is read as an int, and only exactly 1 becomes true; 0, 2 and -1 all give false.
		if (jo.has("is_del")) {
			setDel(jo.getInt("is_del") == 1 ? true : false);
		}
		// show_uname fills showName, which is kept apart from uname, and uname comes from its own
		// key.
		if (jo.has("show_uname")) {
			setShowName(jo.getString("show_uname"));
		}
		if (jo.has("show_title")) {
			setShowTitle(jo.getString("show_title"));
		}
		if (jo.has("myreply")) {
			setMyReply(jo.getString("myreply"));
		}
	}

	/**
	 * The text is parsed before delegation, so malformed JSON fails with JSONException from the
	 * JSONObject constructor before any field is set.
	 */
	public DiggMeModel(String json) throws JSONException {
		this(new JSONObject(json));
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getWeibaName() {
		return weibaName;
	}

	public void setWeibaName(String weibaName) {
		this.weibaName = weibaName;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getPostId() {
		return postId;
	}

	public void setPostId(int postId) {
		this.postId = postId;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public boolean isDel() {
		return isDel;
	}

	public void setDel(boolean isDel) {
		this.isDel = isDel;
	}

	public String getShowName() {
		return showName;
	}

	public void setShowName(String showName) {
		this.showName = showName;
	}

	public String getShowTitle() {
		return showTitle;
	}

	public void setShowTitle(String showTitle) {
		this.showTitle = showTitle;
	}

	public String getMyReply() {
		return myReply;
	}

	public void setMyReply(String myReply) {
		this.myReply = myReply;
	}

}
