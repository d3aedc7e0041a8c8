/*
 * Holds one temperature record built from a JSON object, with a static helper that turns a JSON
 * array into a list of these records. The constructor copies each present key into its field. If
 * any key holds a bad value, it stops at that key, prints the error and keeps the partly filled
 * object. Records can be ordered by their date string, read as a number. Fields that no JSON key
 * fills (times, type, cycle) can only be set through their setters.
 */
package com.calladex.meta.metamodel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Blutoothmodle extends MetaObject{

	/**
	 * Filled from the "cdate" key, not "date". compareTo parses this value with Float.parseFloat.
	 */
	private String date;
    /**
     * Neither times, type nor cycle is read by the JSON constructor, so after parsing they keep
     * null or 0 unless set later.
     */
    private String times;
	private int type;
	private int cycle;
	private float tiwen;
	private String ctime_stamp;
	private String ctime;
	private int is_bbt;
	private int is_manual;
	private int tid;
	private String tishi;
	private String unusual; //异常
	private int menses;
	/**
	 * Set to 0 explicitly, and stays 0 when the "start" or "end" key is absent.
	 */
	private int start=0;
	private int end=0;
	private String edit_field;//记录编辑项
	private int menses_end;
	private String action; //需要对该记录做什么操作
	public Blutoothmodle() {
		super();
	}
	
	/**
	 * Keys are processed in the order written. If one throws JSONException, for example "tid"
	 * holding a non-numeric string, every key after it is skipped and keeps its default. The
	 * fields read before it keep their values.
	 */
	public Blutoothmodle(JSONObject jsonObject) {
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
			if (jsonObject.has("cdate")) {
				setDate(jsonObject.getString("cdate"));
			}
			// Blank or whitespace-only text is skipped, so tiwen stays 0.0. Other text goes to
			// Float.parseFloat, which throws NumberFormatException on non-numeric input. The
			// JSONException catch below does not handle that exception.
			if (jsonObject.has("tiwen") && jsonObject.getString("tiwen").trim().length()>0) {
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
	 * An element that is not a JSON object makes getJSONObject throw. That element is skipped and
	 * the loop goes on. For example, the array [{...}, 5, {...}] gives a list of 2. An empty array
	 * gives an empty list, never null.
	 */
	public static List<Blutoothmodle> parJson(JSONArray jsonArray){
		List<Blutoothmodle> imgMessages=new ArrayList<Blutoothmodle>();
		for (int i = 0; i < jsonArray.length(); i++) {
			try {
				JSONObject jsonObject=jsonArray.getJSONObject(i);
				Blutoothmodle imgMessage=new Blutoothmodle(jsonObject);
				imgMessages.add(imgMessage);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return imgMessages;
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
	 * Returns 0 if either date is null. Otherwise the dates are compared as numbers, not as text.
	 * For example, "10" against "9" gives 1, where a string comparison would put "10" first. A
	 * date that is not numeric throws NumberFormatException.
	 */
	public int compareTo(Blutoothmodle u) {	
		int youtaitai=0;
		if (getDate()!=null && u.getDate()!=null) {
            // Each date is parsed again on every comparison, up to four parses per call.
            if (Float.parseFloat(getDate())<Float.parseFloat(u.getDate())) {
            	 youtaitai = -1;
            } else if (Float.parseFloat(getDate())>Float.parseFloat(u.getDate())) {
            	youtaitai = 1;
            } else {
            	youtaitai = 0;
            }
		}
        return youtaitai;
    }

	/**
	 * Lists every field, including those no JSON key fills, so times, type and cycle also appear
	 * here.
	 */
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
