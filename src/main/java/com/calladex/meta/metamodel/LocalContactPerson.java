package com.calladex.meta.metamodel;

import com.calladex.meta.baseclass.MetaAdapterObject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A phone-book contact as the server matched it. uid 0 means the number has no account; isFriend is
 * the friend state (0 can add, 1 pending, 2 friends). The group letter is set by the caller.
 */
public class LocalContactPerson extends MetaAdapterObject {

	private static final long serialVersionUID = 1L;

	private int uid;
	private String uname;
	private String realName;
	private String head;
	private String tel;
	private int isFriend;
	private String firstLetter;

	public LocalContactPerson(JSONObject jo) throws JSONException {
		super(jo);
		if (jo.has("uid")) {
			uid = jo.getInt("uid");
		}
		if (jo.has("uname")) {
			uname = jo.getString("uname");
		}
		if (jo.has("realName")) {
			realName = jo.getString("realName");
		}
		if (jo.has("head")) {
			head = jo.getString("head");
		}
		if (jo.has("tel")) {
			tel = jo.getString("tel");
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

	public String getRealName() {
		return realName;
	}

	public String getHead() {
		return head;
	}

	public String getTel() {
		return tel;
	}

	public int getIsFriend() {
		return isFriend;
	}

	public void setIsFriend(int isFriend) {
		this.isFriend = isFriend;
	}

	public String getFirstLetter() {
		return firstLetter;
	}

	public void setFirstLetter(String firstLetter) {
		this.firstLetter = firstLetter;
	}
}
