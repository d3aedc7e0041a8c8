package com.calladex.meta.metamodel;

import com.calladex.meta.baseclass.MetaAdapterObject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A friend request in the new-friends list: id is the message, uid its sender. node is what the
 * message is about; "agree_friends_apply" marks a request already accepted.
 */
public class MyMessage extends MetaAdapterObject {

	private static final long serialVersionUID = 1L;

	private int id;
	private int uid;
	private String header;
	private String uname;
	private String stage;
	private String node;

	public MyMessage(JSONObject jo) throws JSONException {
		super(jo);
		if (jo.has("id")) {
			id = jo.getInt("id");
		}
		if (jo.has("uid")) {
			uid = jo.getInt("uid");
		}
		if (jo.has("header")) {
			header = jo.getString("header");
		}
		if (jo.has("uname")) {
			uname = jo.getString("uname");
		}
		if (jo.has("stage")) {
			stage = jo.getString("stage");
		}
		if (jo.has("node")) {
			node = jo.getString("node");
		}
	}

	public int getId() {
		return id;
	}

	public int getUid() {
		return uid;
	}

	public String getHeader() {
		return header;
	}

	public String getUname() {
		return uname;
	}

	public String getStage() {
		return stage;
	}

	public String getNode() {
		return node;
	}

	public void setNode(String node) {
		this.node = node;
	}
}
