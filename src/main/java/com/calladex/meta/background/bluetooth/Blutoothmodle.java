/*
 * Holds one record of numeric and text fields, filled through setters or from a JSON object whose
 * keys mostly match the field names. parJson turns a JSON array into a list of records, and
 * compareTo orders records by their date read as a number. Keys missing from the JSON leave fields
 * at their defaults of zero or null. The fields type, cycle and times are never read from JSON and
 * are set only through their setters.
 */
package com.calladex.meta.background.bluetooth;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Blutoothmodle implements Serializable, Comparable<Blutoothmodle> {

	private static final long serialVersionUID = 1L;
	private String date;
	private int type;
	private int cycle;
	private float tiwen;
	private String times;
	private String ctime_stamp;
	private String ctime;
	private int is_bbt;
	private int is_manual;
	private int tid;
	private String tishi;
	private String unusual;
	private int menses;
	private String action;
	private int menses_end;

	public int getMenses_end() {
		return menses_end;
	}

	public void setMenses_end(int menses_end) {
		this.menses_end = menses_end;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getEdit_field() {
		return edit_field;
	}

	public void setEdit_field(String edit_field) {
		this.edit_field = edit_field;
	}

	private String edit_field;
	/**
	 * Both default to 0, the same value an unset key leaves.
	 */
	private int start = 0;
	private int end = 0;
	public int getEnd() {
		return end;
	}

	public void setEnd(int end) {
		this.end = end;
	}

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}
	public int getMenses() {
		return menses;
	}

	public void setMenses(int menses) {
		this.menses = menses;
	}

	public String getUnusual() {
		return unusual;
	}

	public void setUnusual(String unusual) {
		this.unusual = unusual;
	}

	public String getTishi() {
		return tishi;
	}

	public void setTishi(String tishi) {
		this.tishi = tishi;
	}

	public String getCtime() {
		return ctime;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	public int getIs_bbt() {
		return is_bbt;
	}

	public void setIs_bbt(int is_bbt) {
		this.is_bbt = is_bbt;
	}

	public int getIs_manual() {
		return is_manual;
	}

	public void setIs_manual(int is_manual) {
		this.is_manual = is_manual;
	}

	public int getTid() {
		return tid;
	}

	public void setTid(int tid) {
		this.tid = tid;
	}

	public String getCtime_stamp() {
		return ctime_stamp;
	}

	public void setCtime_stamp(String ctime_stamp) {
		this.ctime_stamp = ctime_stamp;
	}

	public float getTiwen() {
		return tiwen;
	}

	public void setTiwen(float tiwen) {
		this.tiwen = tiwen;
	}

	/**
	 * Each key is read only when present. A JSONException on one key stops the rest: later fields
	 * stay at their defaults, but the object is still built because the exception is caught here.
	 */
	public Blutoothmodle(JSONObject jsonObject) {
		super();
		try {
			if (jsonObject.has("menses_end")) {
				setMenses_end(jsonObject.getInt("menses_end"));
			}
			if (jsonObject.has("edit_field")) {
				setEdit_field(jsonObject.getString("edit_field"));
			}
			if (jsonObject.has("action")) {
				setAction(jsonObject.getString("action"));
			}
			if (jsonObject.has("ctime")) {
				setCtime(jsonObject.getString("ctime"));
			}
			// The key cdate fills date; it is the only key whose name differs from its field.
			if (jsonObject.has("cdate")) {
				setDate(jsonObject.getString("cdate"));
			}
			// A blank tiwen string is skipped and leaves 0. A non-numeric one throws
			// NumberFormatException, which the JSONException handler does not catch, so it leaves
			// the constructor.
			if (jsonObject.has("tiwen")
					&& jsonObject.getString("tiwen").trim().length() > 0) {

				setTiwen(Float.parseFloat(jsonObject.getString("tiwen")));
			}
			if (jsonObject.has("ctime_stamp")) {
				setCtime_stamp(jsonObject.getString("ctime_stamp"));
			}
			if (jsonObject.has("unusual")) {
				setUnusual(jsonObject.getString("unusual"));
			}
			if (jsonObject.has("is_bbt")) {
				setIs_bbt(jsonObject.getInt("is_bbt"));
			}
			if (jsonObject.has("is_manual")) {
				setIs_manual(jsonObject.getInt("is_manual"));
			}
			if (jsonObject.has("tid")) {
				setTid(jsonObject.getInt("tid"));
			}
			if (jsonObject.has("tishi")) {
				setTishi(jsonObject.getString("tishi"));
			}
			if (jsonObject.has("menses")) {
				setMenses(jsonObject.getInt("menses"));
			}
			if (jsonObject.has("start")) {
				setStart(jsonObject.getInt("start"));
			}
			if (jsonObject.has("end")) {
				setEnd(jsonObject.getInt("end"));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public Blutoothmodle() {
		super();
	}

	/**
	 * Builds one record per element, in array order. An element that is not a JSON object is
	 * logged and skipped, so the list can be shorter than the array; an empty array gives an empty
	 * list.
	 */
	public static List<Blutoothmodle> parJson(JSONArray results) {
		List<Blutoothmodle> test = new ArrayList<Blutoothmodle>();
		for (int i = 0; i < results.length(); i++) {
			try {
				JSONObject jsonObject = results.getJSONObject(i);
				Blutoothmodle history = new Blutoothmodle(jsonObject);
				test.add(history);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return test;
	}

	public String getTimes() {
		return times;
	}

	public void setTimes(String times) {
		this.times = times;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getCycle() {
		return cycle;
	}

	public void setCycle(int cycle) {
		this.cycle = cycle;
	}

	/**
	 * Compares dates as floats, not text: "3" and "12" give 3 < 12 and return -1, where string
	 * order would put "12" first. If either date is null the result is 0, and a non-numeric date
	 * throws NumberFormatException.
	 */
	@Override
	public int compareTo(Blutoothmodle another) {
		if (getDate() != null && another.getDate() != null) {
			if (Float.parseFloat(getDate()) < Float.parseFloat(another
					.getDate())) {
				return -1;
			}
			if (Float.parseFloat(getDate()) > Float.parseFloat(another
					.getDate())) {
				return 1;
			}
		}
		return 0;
	}

	@Override
	public String toString() {
		return "Blutoothmodle [date=" + date + ", type=" + type + ", cycle="
				+ cycle + ", tiwen=" + tiwen + ", times=" + times
				+ ", ctime_stamp=" + ctime_stamp + ", ctime=" + ctime
				+ ", is_bbt=" + is_bbt + ", is_manual=" + is_manual + ", tid="
				+ tid + ", tishi=" + tishi + ", unusual=" + unusual
				+ ", menses=" + menses + ", start=" + start + ", end=" + end
				+ ", edit_field=" + edit_field + ", action=" + action + "]";
	}
}
