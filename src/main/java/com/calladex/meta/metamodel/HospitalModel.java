/*
 * Builds a hospital from a JSONObject or from JSON text, reading each key only when it is present,
 * so absent keys leave 0, null, false or 0.0. The String constructor parses the text and then
 * delegates to the JSONObject one, and the getters expose the values read-only.
 */
package com.calladex.meta.metamodel;

import com.calladex.meta.baseclass.MetaAdapterObject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One hospital, from a list row or from Hospital/detail. hasDigg and hasCollect are ints, 1 meaning
 * the user has liked or collected it; intro is HTML.
 */
public class HospitalModel extends MetaAdapterObject {

	private static final long serialVersionUID = 1L;

	private int id;
	private String name;
	private String level;
	private String tel;
	private String address;
	private String intro;
	private int diggCount;
	private int collectCount;
	/**
	 * Set true only when the server sends exactly 1; 0, 2 or any other number reads false, as does
	 * an absent key.
	 */
	private boolean hasDigg;
	private boolean hasCollect;
	/**
	 * Degrees as sent; an absent lat or lng stays 0.0, which callers cannot tell apart from a real
	 * zero coordinate.
	 */
	private double lat;
	private double lng;

	/**
	 * A value of the wrong type throws JSONException, and no object is built.
	 */
	public HospitalModel(JSONObject jo) throws JSONException {
		super(jo);
		if (jo.has("id")) {
			id = jo.getInt("id");
		}
		if (jo.has("name")) {
			name = jo.getString("name");
		}
		if (jo.has("level")) {
			level = jo.getString("level");
		}
		if (jo.has("tel")) {
			tel = jo.getString("tel");
		}
		if (jo.has("address")) {
			address = jo.getString("address");
		}
		if (jo.has("intro")) {
			intro = jo.getString("intro");
		}
		if (jo.has("diggCount")) {
			diggCount = jo.getInt("diggCount");
		}
		if (jo.has("collectCount")) {
			collectCount = jo.getInt("collectCount");
		}
		if (jo.has("hasDigg")) {
			hasDigg = jo.getInt("hasDigg") == 1;
		}
		if (jo.has("hasCollect")) {
			hasCollect = jo.getInt("hasCollect") == 1;
		}
		if (jo.has("lat")) {
			lat = jo.getDouble("lat");
		}
		if (jo.has("lng")) {
			lng = jo.getDouble("lng");
		}
	}

	/**
	 * Malformed text fails in new JSONObject with JSONException before any field is read.
	 */
	public HospitalModel(String json) throws JSONException {
		this(new JSONObject(json));
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getLevel() {
		return level;
	}

	public String getTel() {
		return tel;
	}

	public String getAddress() {
		return address;
	}

	public String getIntro() {
		return intro;
	}

	public int getDiggCount() {
		return diggCount;
	}

	public int getCollectCount() {
		return collectCount;
	}

	public boolean isHasDigg() {
		return hasDigg;
	}

	public boolean isHasCollect() {
		return hasCollect;
	}

	public double getLat() {
		return lat;
	}

	public double getLng() {
		return lng;
	}
}
