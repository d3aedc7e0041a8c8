package com.calladex.meta.metamodel;

import com.calladex.meta.baseclass.MetaAdapterObject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A push-list entry of type "tag" (body changes) in the home data, keyed there by its name.
 */
public class ItemBodyChang extends MetaAdapterObject {

	private static final long serialVersionUID = 1L;

	private String type;
	private String name;

	public ItemBodyChang(JSONObject jo) throws JSONException {
		super(jo);
		if (jo.has("type")) {
			type = jo.getString("type");
		}
		if (jo.has("name")) {
			name = jo.getString("name");
		}
	}
}
