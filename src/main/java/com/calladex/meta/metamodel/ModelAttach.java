package com.calladex.meta.metamodel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A file the server stored for an upload (Message/upload_image).
 */
public class ModelAttach extends MetaObject {

	private static final long serialVersionUID = 1L;

	private int id;
	private String url;

	public ModelAttach(JSONObject jo) throws JSONException {
		super(jo);
		if (jo.has("id")) {
			id = jo.getInt("id");
		}
		if (jo.has("url")) {
			url = jo.getString("url");
		}
	}
}
