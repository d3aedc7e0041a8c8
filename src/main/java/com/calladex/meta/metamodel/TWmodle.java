/*
 * Holds one body-temperature record parsed from JSON. The array constructor builds a container
 * whose inherited listdate holds one record per element. The object constructor copies the keys
 * that are present, converting the temperature from its string form. getCtime falls back to the
 * current time in seconds, and compareTo orders records by date read as a number. type, cycle and
 * times are never read from JSON and change only through their setters.
 */
package com.calladex.meta.metamodel;

import com.calladex.meta.baseclass.MetaAdapterObject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 体温model
 */
public class TWmodle extends MetaAdapterObject {
	private String date;
	private int type;
	private int cycle;
	private float tiwen = 0;
	private String times;
	private int load;
	private String ctime_stamp;
	private String ctime;
	private int is_manual;
	private int is_bbt;
	private String unusual;
	/**
	 * Stays -1 when no tid key was read, so it differs from the int default 0.
	 */
	private int tid = -1;
	private String tishi;
	private int menses;
	private int menses_end;
	private int start = 0;
	private int end = 0;
	private String field;
	private String edit_field;
	private String action;
	private String tip;

	public TWmodle() {
		super();
	}

	/**
	 * An element that is not a JSON object throws JSONException, which is printed and skipped, so
	 * the list can be shorter than the array. A NumberFormatException from an element's tiwen is
	 * not caught here and leaves this constructor too.
	 */
	public TWmodle(JSONArray jsonObjectArray) {
		listdate = new ArrayList<>();
		for (int i = 0; i < jsonObjectArray.length(); i++) {
			try {
				final JSONObject jsonObject = jsonObjectArray.getJSONObject(i);
				TWmodle blutoothmodle = new TWmodle(jsonObject);
				listdate.add(blutoothmodle);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Only JSONException is caught. A wrong-typed value stops parsing at that key, so later fields
	 * keep their defaults.
	 */
	public TWmodle(JSONObject jsonObject) {
		super(jsonObject);
		try {
			if (jsonObject.has("menses_end")) {
				setMenses_end(jsonObject.getInt("menses_end"));
			}
			if (jsonObject.has("tip")) {
				setTip(jsonObject.getString("tip"));
			}
			if (jsonObject.has("load")) {
				setLoad(jsonObject.getInt("load"));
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
			// The JSON key cdate fills date, the field that compareTo reads.
			if (jsonObject.has("cdate")) {
				setDate(jsonObject.getString("cdate"));
			}
			// An empty or whitespace-only tiwen is skipped, leaving 0, while "36.5" becomes 36.5f.
			// A non-numeric string throws NumberFormatException, which the catch below does not
			// handle, so it leaves the constructor.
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
			if (jsonObject.has("field")) {
				setField(jsonObject.getString("field"));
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

	public String getTip() {
		return tip;
	}

	public void setTip(String tip) {
		this.tip = tip;
	}

	public int getMenses_end() {
		return menses_end;
	}

	public String getField() {
		return field;
	}

	public void setField(String field) {
		this.field = field;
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

	/**
	 * When no ctime was set, returns the current Unix time in seconds as text: 1700000000123 ms
	 * gives "1700000000". It is recomputed on every call, so two calls can differ, and toString
	 * still prints the raw null field.
	 */
	public String getCtime() {
		if (ctime == null) {
			long ctimes = System.currentTimeMillis() / 1000;
			return ctimes + "";
		} else {
			return ctime;
		}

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

	public int getLoad() {
		return load;
	}

	public void setLoad(int load) {
		this.load = load;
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
	 * 按日期比较
	 */
	public int compareTo(final TWmodle another) {
		// Dates are compared as numbers, not as text. For example, "3" against "12" gives -1,
		// although "12" sorts before "3" as a string. If either date is null, or the two are
		// equal, the result is 0. A non-numeric date throws NumberFormatException.
		if (this.getDate() != null && another.getDate() != null) {
			if (Float.parseFloat(this.getDate()) < Float.parseFloat(another
					.getDate())) {
				return -1;
			}

			else if (Float.parseFloat(this.getDate()) > Float
					.parseFloat(another.getDate())) {
				return 1;
			}
		}
		return 0;
	}

	@Override
	public String toString() {
		// Leaves out load, field and tip.
		return "TWmodle [date=" + date + ", type=" + type + ", cycle=" + cycle
				+ ", tiwen=" + tiwen + ", times=" + times + ", ctime_stamp="
				+ ctime_stamp + ", ctime=" + ctime + ", is_bbt=" + is_bbt
				+ ", is_manual=" + is_manual + ", tid=" + tid + ", tishi="
				+ tishi + ", unusual=" + unusual + ", menses=" + menses
				+ ", menses_end=" + menses_end + ", start=" + start + ", end="
				+ end + ", edit_field=" + edit_field + ", action=" + action
				+ "]";
	}

}
