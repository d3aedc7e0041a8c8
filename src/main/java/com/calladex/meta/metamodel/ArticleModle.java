package com.calladex.meta.metamodel;

import com.calladex.meta.baseclass.MetaAdapterObject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A wiki article (百科文章). As the answer of a list or search it also holds the page's articles,
 * one ArticleModle each, from "data".
 */
public class ArticleModle extends MetaAdapterObject {

	private static final long serialVersionUID = 1L;

	private int aid;
	private String title;
	private String abstracts;

	public ArticleModle(JSONObject jo) throws JSONException {
		super(jo);
		if (jo.has("aid")) {
			aid = jo.getInt("aid");
		}
		if (jo.has("title")) {
			title = jo.getString("title");
		}
		if (jo.has("abstracts")) {
			abstracts = jo.getString("abstracts");
		}
		if (jo.has("data")) {
			listdate = new ArrayList<MetaAdapterObject>();
			JSONArray array = jo.getJSONArray("data");
			for (int i = 0; i < array.length(); i++) {
				listdate.add(new ArticleModle(array.getJSONObject(i)));
			}
		}
	}

	public int getAid() {
		return aid;
	}

	public String getTitle() {
		return title;
	}

	public String getAbstracts() {
		return abstracts;
	}
}
