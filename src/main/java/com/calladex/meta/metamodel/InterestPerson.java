package com.calladex.meta.metamodel;

import com.calladex.meta.baseclass.MetaAdapterObject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A user in the "may interest you" and friend lists. is_friend is the friend state: 0 can add, 1
 * pending, 2 friends. As the answer of Member/myfriends it also holds the friends, from "data".
 */
public class InterestPerson extends MetaAdapterObject {

	private static final long serialVersionUID = 1L;

	private int uid;
	private String uname;
	private String avatar;
	private String reason;
	private int is_friend;

	/**
	 * Holds only a list, in listdate.
	 */
	public InterestPerson() {
	}

	public InterestPerson(JSONObject jo) throws JSONException {
		super(jo);
		if (jo.has("uid")) {
			uid = jo.getInt("uid");
		}
		if (jo.has("uname")) {
			uname = jo.getString("uname");
		}
		if (jo.has("avatar")) {
			avatar = jo.getString("avatar");
		}
		if (jo.has("reason")) {
			reason = jo.getString("reason");
		}
		if (jo.has("is_friend")) {
			is_friend = jo.getInt("is_friend");
		}
		if (jo.has("data")) {
			listdate = new ArrayList<MetaAdapterObject>();
			JSONArray array = jo.getJSONArray("data");
			for (int i = 0; i < array.length(); i++) {
				listdate.add(new InterestPerson(array.getJSONObject(i)));
			}
		}
	}

	public int getUid() {
		return uid;
	}

	public String getUname() {
		return uname;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getReason() {
		return reason;
	}

	public int getIs_friend() {
		return is_friend;
	}

	public void setIs_friend(int is_friend) {
		this.is_friend = is_friend;
	}
}
