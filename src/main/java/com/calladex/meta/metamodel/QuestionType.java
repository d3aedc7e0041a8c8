/*
 * Reads "lid" and "name" from a JSON object when they are present, leaving 0 or null otherwise;
 * the parent constructor receives the same object first.
 */
package com.calladex.meta.metamodel;

import com.calladex.meta.baseclass.MetaAdapterObject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A department a question can be asked in.
 */
public class QuestionType extends MetaAdapterObject {

	private static final long serialVersionUID = 1L;

	private int lid;
	private String name;

	public QuestionType(JSONObject jo) throws JSONException {
		super(jo);
		if (jo.has("lid")) {
			lid = jo.getInt("lid");
		}
		if (jo.has("name")) {
			name = jo.getString("name");
		}
	}
}
