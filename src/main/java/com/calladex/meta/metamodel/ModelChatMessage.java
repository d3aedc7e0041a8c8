/*
 * Parses a socket message object into its room, text, sender id and sender name, each read only
 * when its key is present; the getters then return them unchanged.
 */
package com.calladex.meta.metamodel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A chat-room message pushed over the socket: the room, the text, and who sent it.
 */
public class ModelChatMessage extends MetaObject {

	private static final long serialVersionUID = 1L;

	private int room_id;
	private String content;
	private int uid_chatUser;
	private String chatUserName;

	/**
	 * A missing room_id or uid_chatUser leaves 0, which cannot be told apart from a real 0 id; a
	 * wrong-typed value throws JSONException, and no message is built.
	 */
	public ModelChatMessage(JSONObject jo) throws JSONException {
		super(jo);
		if (jo.has("room_id")) {
			room_id = jo.getInt("room_id");
		}
		if (jo.has("content")) {
			content = jo.getString("content");
		}
		if (jo.has("uid_chatUser")) {
			uid_chatUser = jo.getInt("uid_chatUser");
		}
		if (jo.has("chatUserName")) {
			chatUserName = jo.getString("chatUserName");
		}
	}

	public int getRoom_id() {
		return room_id;
	}

	public String getContent() {
		return content;
	}

	public int getUid_chatUser() {
		return uid_chatUser;
	}

	public String getChatUserName() {
		return chatUserName;
	}
}
