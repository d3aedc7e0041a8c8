package com.calladex.meta.metamodel;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A picture already on the server, attached to a check-up record.
 */
public class NetImageview implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String url;

	public NetImageview(JSONObject jo) throws JSONException {
		if (jo.has("id")) {
			id = jo.getInt("id");
		}
		if (jo.has("url")) {
			url = jo.getString("url");
		}
	}

	public int getId() {
		return id;
	}

	public String getUrl() {
		return url;
	}
}
