/*
 * Parses a response whose "data" array holds circle entries into WeibaModle items stored in the
 * inherited listdate.
 */
package com.calladex.meta.metamodel;

import com.calladex.meta.baseclass.MetaAdapterObject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CircleListModle extends MetaAdapterObject{

	private static final long serialVersionUID = 1L;
	public CircleListModle(JSONObject jsonObject) {
		super(jsonObject);
		try {
			// listdate is assigned only when "data" exists. Any exception is silently swallowed,
			// and items added before the failure stay in the list.
			if (jsonObject.has("data")) {
				this.listdate = new ArrayList<>();				
				JSONArray data = jsonObject.getJSONArray("data");									
				for (int i = 0; i < data.length(); i++) {
					this.listdate.add(new WeibaModle(data.getJSONObject(i)));
				}
			}			
		} catch (Exception e) {
		}
	}
	
	public CircleListModle() {
		super();
	}
	@Override
	public String toString() {
		return "CircleListModle [data=" + this.listdate + "]";
	}
}
