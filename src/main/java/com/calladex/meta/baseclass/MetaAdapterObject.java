/*
 * A MetaObject carrying one page of list rows plus paging counters. Each row in listdate is itself
 * a MetaAdapterObject. The JSON constructor fills totalPages, totalRows and nowPage, and ishasMore
 * compares nowPage with totalPages to tell the adapter whether pull-to-load stays on.
 */
package com.calladex.meta.baseclass;

import android.util.Log;

import com.calladex.meta.metamodel.MetaObject;

import java.util.List;

import org.json.JSONObject;

public class MetaAdapterObject extends MetaObject {
	private final static String TAG="MetaAdapterObject";
	private static final long serialVersionUID = 1L;
	public List<MetaAdapterObject> listdate;
	public int totalPages=1;
	private int totalRows;
	public int nowPage=1;
	

	public MetaAdapterObject(){}
	
	public MetaAdapterObject(int errcode) {
		super(errcode);
	}
	
	public MetaAdapterObject(String JsonStr) {
		super(JsonStr);
	}
	
	public int getTotalRows() {
		return totalRows;
	}

	public void setTotalRows(int totalRows) {
		this.totalRows = totalRows;
	}

	/**
	 * Reads the keys in order. A key that exists but is not an int throws, the empty catch
	 * swallows it, and any later keys keep their defaults.
	 */
	public MetaAdapterObject(JSONObject jsonObject) {
		super(jsonObject);
		String key=null;;
		try {
			key="totalPages";
			if(jsonObject.has(key))
				setTotalPages(jsonObject.getInt(key));
			key="totalRows";
			if(jsonObject.has(key))
				setTotalRows(jsonObject.getInt(key));
			key="nowPage";
			if(jsonObject.has(key))
				setNowPage(jsonObject.getInt(key));
		} catch (Exception e) {
		}
	}

	public List<MetaAdapterObject> getListdate() {
		return listdate;
	}
	public void setListdate(List<MetaAdapterObject> listdate) {
		this.listdate = listdate;
	}
	public int getTotalPages() {
		return totalPages;
	}
	public void setTotalPages(int totalPages) {
		this.totalPages = totalPages;
	}
	
	public int getNowPage() {
		return nowPage;
	}
	public void setNowPage(int nowPage) {
		this.nowPage = nowPage;
	}

	/**
	 * With the defaults nowPage 1 and totalPages 1 this is false; nowPage 2 of 3 gives true.
	 */
	public boolean ishasMore() {
		Log.d(TAG, "nowPage="+nowPage+",totalPages="+totalPages);
		if(nowPage<totalPages)
			return true;
		else
			return false;
	}
}
