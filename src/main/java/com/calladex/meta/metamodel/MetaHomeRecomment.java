/*
 * Reads an article's int aid, title and cover from JSON after the MetaAdapterObject constructor
 * has taken the same object; a missing aid stays 0, and missing strings stay null.
 */
package com.calladex.meta.metamodel;

import com.calladex.meta.baseclass.MetaAdapterObject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One recommended article of the "recomment" list of Index/getData.
 */
public class MetaHomeRecomment extends MetaAdapterObject {

	private static final long serialVersionUID = 1L;

	private int aid;
	private String title;
	private String cover;

	public MetaHomeRecomment(JSONObject jo) throws JSONException {
		super(jo);
		if (jo.has("aid")) {
			aid = jo.getInt("aid");
		}
		if (jo.has("title")) {
			title = jo.getString("title");
		}
		if (jo.has("cover")) {
			cover = jo.getString("cover");
		}
	}
}
