/*
 * Builds a blacklist entry from a JSON object, reading each key only when it is present, so a
 * missing key leaves 0 or null. A value of the wrong type throws JSONException. When "data" is
 * present, each of its elements becomes a nested PersonModel in the inherited listdate, so one
 * object can be both an entry and a page of entries.
 */
package com.calladex.meta.metamodel;

import com.calladex.meta.baseclass.MetaAdapterObject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A user of the blacklist. As the answer of Member/blacklist it also holds the page's users, from
 * "data", and totalRows.
 */
public class PersonModel extends MetaAdapterObject {

	private static final long serialVersionUID = 1L;

	private int uid;
	private String uname;
	private String avatar;
	private String reason;

	public PersonModel(JSONObject jo) throws JSONException {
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
		// The list is always new, and an empty array gives an empty list rather than null; each
		// element is parsed by this same constructor, so a nested "data" nests again.
		if (jo.has("data")) {
			listdate = new ArrayList<MetaAdapterObject>();
			JSONArray array = jo.getJSONArray("data");
			for (int i = 0; i < array.length(); i++) {
				listdate.add(new PersonModel(array.getJSONObject(i)));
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
}
