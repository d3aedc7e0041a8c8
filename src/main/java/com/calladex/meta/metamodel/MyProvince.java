/*
 * Reads an area's area_id and title from JSON, both as strings, so a numeric area_id such as 110
 * comes back as "110"; absent keys leave null.
 */
package com.calladex.meta.metamodel;

import com.calladex.meta.baseclass.MetaAdapterObject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A province or city of the area lists.
 */
public class MyProvince extends MetaAdapterObject {

	private static final long serialVersionUID = 1L;

	private String area_id;
	private String title;

	public MyProvince(JSONObject jo) throws JSONException {
		super(jo);
		if (jo.has("area_id")) {
			area_id = jo.getString("area_id");
		}
		if (jo.has("title")) {
			title = jo.getString("title");
		}
	}
}
