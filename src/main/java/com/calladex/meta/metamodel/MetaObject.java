/*
 * Base result object carrying an error code, a "code" string and the raw JSON text. The String
 * constructor logs the input, tries to read "code", and keeps the text even when parsing fails, in
 * which case code stays null. The JSONObject constructor reads only "code" and leaves json null.
 */
package com.calladex.meta.metamodel;

import android.util.Log;

import java.io.Serializable;

import org.json.JSONObject;

public class MetaObject implements Serializable,Comparable<MetaObject>{
	private static final String TAG = "MetaObject";
	private static final long serialVersionUID = 1L;
	private int errcode = 0;
	public String code;
	public String json;
	public MetaObject(){}
	public MetaObject(int v){
		this.errcode = v;
	}
	public MetaObject(String json) {
		if (json != null) {
			Log.d(TAG, "json=" + json);
		} else {
			Log.d(TAG, "jsonerr=" );
		}
		try {
			final JSONObject jobj = new JSONObject(json);
			if (jobj.has("code")) {
				setCode(jobj.getString("code"));
			}
		} catch (Exception e) {
		}
		this.json = json;
	}
	public MetaObject(JSONObject jobj){
		try {
			if (jobj.has("code")) {
				setCode(jobj.getString("code"));
			}
		} catch (Exception e) {
		}
	}
	public int getErrcode() {
		return errcode;
	}
	public void setErrcode(int errcode) {
		this.errcode = errcode;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getJson() {
		return json;
	}
	public void setJson(String json) {
		this.json = json;
	}
	/**
	 * Every pair of instances compares as equal.
	 */
	@Override
	public int compareTo(MetaObject another) {
		return 0;
	}
}
