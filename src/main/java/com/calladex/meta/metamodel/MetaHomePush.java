/*
 * Reads one push entry's type and name strings from JSON after the shared MetaAdapterObject
 * constructor has taken the same object; either key missing leaves its field null.
 */
package com.calladex.meta.metamodel;

import com.calladex.meta.baseclass.MetaAdapterObject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One entry of the "push" list of Index/getData.
 */
public class MetaHomePush extends MetaAdapterObject {

	private static final long serialVersionUID = 1L;

	private String type;
	private String name;

	public MetaHomePush(JSONObject jo) throws JSONException {
		super(jo);
		if (jo.has("type")) {
			type = jo.getString("type");
		}
		if (jo.has("name")) {
			name = jo.getString("name");
		}
	}
}
