/*
 * Parses a paged circle response into page counters, one WeibaModle header taken from
 * "weiba_info", and two TZModle lists built from "weiba_top" and "weiba_post". The post list is
 * the same object as the inherited listdate, so code that reads listdate sees the posts. Each key
 * is read only if present.
 */
package com.calladex.meta.metamodel;

import com.calladex.meta.baseclass.MetaAdapterObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CircleModle extends MetaAdapterObject {

	private static final long serialVersionUID = 1L;
	private int totalRows;
	private int status;
	private int weiba_digest;
	private WeibaModle weibaModle;
	private List<MetaAdapterObject> list_weiba_post;
	private List<MetaAdapterObject> list_weiba_top;
	
	public CircleModle() {
		super();
	}

	public CircleModle(JSONObject jsonObject) {
		super(jsonObject);
		// Initialized before parsing, so a response without "weiba_top" leaves an empty list,
		// never null. list_weiba_post, by contrast, stays null when "weiba_post" is absent.
		this.list_weiba_top = new ArrayList<MetaAdapterObject>();
		try {
			if (jsonObject.has("totalPages"))
				this.setTotalPages(jsonObject.getInt("totalPages"));
			if (jsonObject.has("nowPage"))
				this.setNowPage(jsonObject.getInt("nowPage"));
			if (jsonObject.has("totalRows"))
				this.setTotalRows(jsonObject.getInt("totalRows"));
			if (jsonObject.has("status"))
				this.setStatus(jsonObject.getInt("status"));
			if(jsonObject.has("weiba_info"))
				this.weibaModle=new WeibaModle(jsonObject.getJSONObject("weiba_info"));
			if (jsonObject.has("weiba_top")) {
				JSONArray Array = jsonObject.getJSONArray("weiba_top");
				this.list_weiba_top = new ArrayList<MetaAdapterObject>();
				for (int i = 0; i < Array.length(); i++) {
					this.getList_weiba_top().add(new TZModle(Array.getJSONObject(i)));
				} 
			}
			if (jsonObject.has("weiba_post")) {
				JSONArray Array = jsonObject.getJSONArray("weiba_post");
				// Both fields refer to one list, so items added through either are visible through
				// the other.
				this.listdate= this.list_weiba_post = new ArrayList<MetaAdapterObject>();
				for (int i = 0; i < Array.length(); i++) {
					this.getList_weiba_post().add(new TZModle(Array.getJSONObject(i)));
				} 
			}
		} catch (Exception e) {
			// Parsing stops at the first failure. Fields and list items set before it remain, and
			// nothing is thrown to the caller.
			e.printStackTrace();
		}
		
	}

	public List<MetaAdapterObject> getList_weiba_top() {
		return list_weiba_top;
	}

	public void setList_weiba_top(ArrayList<MetaAdapterObject> list_weiba_top) {
		this.list_weiba_top = list_weiba_top;
	}

	public List<MetaAdapterObject> getList_weiba_post() {
		return list_weiba_post;
	}

	public void setList_weiba_post(ArrayList<MetaAdapterObject> list_weiba_post) {
		this.list_weiba_post = list_weiba_post;
	}

	@Override
	public int getTotalRows() {
		return totalRows;
	}

	@Override
	public void setTotalRows(int totalRows) {
		this.totalRows = totalRows;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * weiba_digest is not read from JSON in this class, so it keeps 0 unless the setter is called.
	 */
	public int getWeiba_digest() {
		return weiba_digest;
	}

	public void setWeiba_digest(int weiba_digest) {
		this.weiba_digest = weiba_digest;
	}

	public WeibaModle getWeibaModle() {
		return weibaModle;
	}

	public void setWeibaModle(WeibaModle weibaModle) {
		this.weibaModle = weibaModle;
	}
	
}
