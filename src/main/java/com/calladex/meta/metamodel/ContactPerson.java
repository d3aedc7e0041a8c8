package com.calladex.meta.metamodel;

import com.calladex.meta.baseclass.MetaAdapterObject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A user shown in the friend lists (contacts, neighbours, stage friends). isFriend is the friend
 * state: 0 can add, 1 pending, 2 friends. The sort letter is set by the caller, and select marks
 * the row chosen in the contact picker.
 */
public class ContactPerson extends MetaAdapterObject {

	private static final long serialVersionUID = 1L;

	private int uid;
	private String uname;
	private String uface;
	private String reason;
	private String distance;
	private int isFriend;
	private String sortLetters;
	private boolean select;

	/**
	 * Holds only a list, in listdate.
	 */
	public ContactPerson() {
	}

	public ContactPerson(JSONObject jo) throws JSONException {
		super(jo);
		if (jo.has("uid")) {
			uid = jo.getInt("uid");
		}
		if (jo.has("uname")) {
			uname = jo.getString("uname");
		}
		if (jo.has("uface")) {
			uface = jo.getString("uface");
		}
		if (jo.has("reason")) {
			reason = jo.getString("reason");
		}
		if (jo.has("distance")) {
			distance = jo.getString("distance");
		}
		if (jo.has("isFriend")) {
			isFriend = jo.getInt("isFriend");
		}
	}

	public int getUid() {
		return uid;
	}

	public String getUname() {
		return uname;
	}

	public String getUface() {
		return uface;
	}

	public String getReason() {
		return reason;
	}

	public String getDistance() {
		return distance;
	}

	public int getIsFriend() {
		return isFriend;
	}

	public void setIsFriend(int isFriend) {
		this.isFriend = isFriend;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setFirstLetter(String firstLetter) {
		this.sortLetters = firstLetter;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
