/*
 * Builds a user from JSON, taking its id from the "uid" key and its head picture from "avatar" and
 * storing both names through the setters; the no-argument constructor leaves id 0 and both strings
 * null.
 */
package com.calladex.meta.metamodel;

import com.calladex.meta.baseclass.MetaAdapterObject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A user: id, name and head picture.
 */
public class Person extends MetaAdapterObject {

	private static final long serialVersionUID = 1L;

	private int id;
	private String uname;
	private String headUrl;

	public Person() {
	}

	public Person(JSONObject jo) throws JSONException {
		super(jo);
		if (jo.has("uid")) {
			id = jo.getInt("uid");
		}
		if (jo.has("uname")) {
			setUname(jo.getString("uname"));
		}
		if (jo.has("avatar")) {
			setHeadUrl(jo.getString("avatar"));
		}
	}

	public int getId() {
		return id;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}
}
