/*
 * Plain holder for one chat message: sender and receiver ids and names, room details, content,
 * type and a timestamp. No constructor takes data, so every field is filled only through setters.
 */
package com.calladex.meta.metamodel;

import com.calladex.meta.baseclass.MetaAdapterObject;

public class MetaChatMessage extends MetaAdapterObject {

	private String to_client_id;
	/**
	 * msg_id and message_id are separate fields with separate accessors; setting one leaves the
	 * other unchanged.
	 */
	private int msg_id;
	private int room_id;
	/**
	 * from_client_id holds an int, whereas to_client_id holds a String.
	 */
	private int from_client_id;
	private String from_uname;
	private String content;
	private String type;
	private String room_type;
	private int to_uid;
	private String to_avatar;
	/**
	 * time is a long, unlike the other models here that keep time as text; this class does not fix
	 * its unit.
	 */
	private long time;
	private String room_title;
	/**
	 * from_avatar holds an int, whereas to_avatar holds a String.
	 */
	private int from_avatar;
	private int message_id;

	public String getTo_avatar() {
		return to_avatar;
	}

	public void setTo_avatar(String to_avatar) {
		this.to_avatar = to_avatar;
	}

	public int getTo_uid() {
		return to_uid;
	}

	public void setTo_uid(int to_uid) {
		this.to_uid = to_uid;
	}

	public int getMessage_id() {
		return message_id;
	}

	public void setMessage_id(int message_id) {
		this.message_id = message_id;
	}

	/**
	 * Every int field starts at 0 and every String at null until its setter is called, so an id of
	 * 0 cannot be told apart from an unset one.
	 */
	public MetaChatMessage() {

	}

	public int getFrom_avatar() {
		return from_avatar;
	}

	public void setFrom_avatar(int from_avatar) {
		this.from_avatar = from_avatar;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getRoom_type() {
		return room_type;
	}

	public void setRoom_type(String room_type) {
		this.room_type = room_type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTo_client_id() {
		return to_client_id;
	}

	public void setTo_client_id(String to_client_id) {
		this.to_client_id = to_client_id;
	}

	public int getMsg_id() {
		return msg_id;
	}

	public void setMsg_id(int msg_id) {
		this.msg_id = msg_id;
	}

	public int getRoom_id() {
		return room_id;
	}

	public void setRoom_id(int room_id) {
		this.room_id = room_id;
	}

	public int getFrom_client_id() {
		return from_client_id;
	}

	public void setFrom_client_id(int from_client_id) {
		this.from_client_id = from_client_id;
	}

	public String getFrom_uname() {
		return from_uname;
	}

	public void setFrom_uname(String from_uname) {
		this.from_uname = from_uname;
	}

	public String getRoom_title() {
		return room_title;
	}

	public void setRoom_title(String room_title) {
		this.room_title = room_title;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

}
