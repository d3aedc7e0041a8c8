/*
 * Parses the answer's status, msg, list_id and message_id, each only when present, after
 * MetaObject has taken the object; absent ints stay 0, so a missing status reads as 0.
 */
package com.calladex.meta.metamodel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answer of the chat-list calls (send a message, change a group).
 */
public class MsgReturn extends MetaObject {

	private static final long serialVersionUID = 1L;

	private int status;
	private String msg;
	private int list_id;
	private int message_id;

	public MsgReturn(JSONObject jo) throws JSONException {
		super(jo);
		if (jo.has("status")) {
			status = jo.getInt("status");
		}
		if (jo.has("msg")) {
			msg = jo.getString("msg");
		}
		if (jo.has("list_id")) {
			list_id = jo.getInt("list_id");
		}
		if (jo.has("message_id")) {
			message_id = jo.getInt("message_id");
		}
	}
}
