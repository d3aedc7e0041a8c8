/*
 * Parses one report reason from JSON into an int id and a name for a list adapter; keys absent
 * from the object leave id at 0 and name null.
 */
package com.calladex.meta.metamodel;

import com.calladex.meta.baseclass.MetaAdapterObject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A reason a post or comment can be reported for.
 */
public class DenounceType extends MetaAdapterObject {

	private static final long serialVersionUID = 1L;

	private int id;
	private String name;

	public DenounceType(JSONObject jo) throws JSONException {
		super(jo);
		if (jo.has("id")) {
			id = jo.getInt("id");
		}
		if (jo.has("name")) {
			name = jo.getString("name");
		}
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
