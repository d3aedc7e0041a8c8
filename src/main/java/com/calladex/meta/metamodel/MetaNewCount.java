/*
 * Reads a counter entry, a type string and an int num, from a JSON object. From a JSON array, it
 * instead builds one MetaNewCount per element into the inherited listdate list.
 */
package com.calladex.meta.metamodel;

import com.calladex.meta.baseclass.MetaAdapterObject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MetaNewCount extends MetaAdapterObject {
	private static final long serialVersionUID = 1L; 
	public MetaNewCount() {
		   
	}

	public MetaNewCount(JSONObject obj) throws JSONException {
		if(obj.has("type"))
			this.setType(obj.getString("type"));
		if(obj.has("num"))
			this.setNum(obj.getInt("num"));
	}
	/**
	 * The array form fills only listdate; this object's own type and num stay null and 0.
	 */
	public MetaNewCount(JSONArray array) throws JSONException {
		this.listdate = new ArrayList<MetaAdapterObject>();
		for(int i = 0;i<array.length();i++){
			listdate.add(new MetaNewCount(array.getJSONObject(i)));
		}
	}
	private String type;
	private int num;
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public int getNum() {
		return num;
	}
	public void setNum(int num) {
		this.num = num;
	}
	public static long getSerialversionuid() {
		return serialVersionUID;
	}


}
