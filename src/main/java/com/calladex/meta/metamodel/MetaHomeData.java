/*
 * Parses a JSON object into a record with similar fields to MetaHome, but keeps the values
 * unformatted. After the superclass constructor runs, each present key is copied through its
 * setter. The recent_list, recomment and push arrays are then built element by element into lists
 * of strings, MetaHomeRecomment and MetaHomePush. Getters return the stored values with no "--"
 * substitution.
 */
package com.calladex.meta.metamodel;

import com.calladex.meta.baseclass.MetaAdapterObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MetaHomeData extends MetaAdapterObject {
	public MetaHomeData(){
		
	}
	public MetaHomeData(JSONObject data)throws JSONException {
		super(data);
		// There is no fallback here: a stage_flag or sid that cannot be read as an int throws
		// JSONException out of the constructor.
		if(data.has("stage_flag"))
		this.setStage_flag(data.getInt("stage_flag"));
		if(data.has("sid"))
		this.setSid(data.getInt("sid"));
		if(data.has("stage_name"))
			this.setStage_name(data.getString("stage_name"));
		if(data.has("weight"))
		this.setWeight(data.getString("weight"));
		if(data.has("tip"))
		this.setTip(data.getString("tip"));
		
		if(data.has("dataType"))
		this.setDataType(data.getString("dataType"));
		
		if(data.has("title"))
			this.setTitle(data.getString("title"));
		
		if(data.has("fetal"))
			this.setFetal(data.getString("fetal"));
		if(data.has("tiwen")){
			this.setTiwen(data.getString("tiwen"));
		}
		if(data.has("taixin")){
			this.setTaixin(data.getString("taixin"));
		}

		// The list is created whenever the key exists, so an empty array gives an empty list
		// rather than null; a missing key leaves it null.
		if(data.has("recent_list")){
			this.recent_list = new ArrayList<String>();
			JSONArray array = data.getJSONArray("recent_list");
			for(int i = 0;i<array.length();i++){
				recent_list.add(array.getString(i));
			}

		}
		// Each element must be a JSON object; getJSONObject throws on anything else, which aborts
		// the whole parse.
		if(data.has("recomment")){
			this.recomment = new ArrayList<MetaHomeRecomment>();

			JSONArray array = data.getJSONArray("recomment");
			for(int i = 0;i<array.length();i++){
				recomment.add(new MetaHomeRecomment(array.getJSONObject(i)));
			}

		}
		// Push items are kept as an ordered list, one MetaHomePush per element, rather than a map
		// by name.
		if(data.has("push")){
			this.push = new ArrayList<MetaHomePush>();

			JSONArray array = data.getJSONArray("push");
			for(int i = 0;i<array.length();i++){
				push.add(new MetaHomePush(array.getJSONObject(i)));
			}

		}
	}
	private String weight;
	private String fetal;
	private String taixin;
	private int stage_flag;
	private String stage_name;
	private int sid;
	private String tip;
	private String dataType;
	private String title;
	private String tiwen;
	private List<MetaHomeRecomment> recomment;

	public String getWeight() {
		return weight;
	}
	public void setWeight(String weight) {
		this.weight = weight;
	}
	public String getFetal() {
		return fetal;
	}
	public void setFetal(String fetal) {
		this.fetal = fetal;
	}
	public String getTaixin() {
		return taixin;
	}
	public void setTaixin(String taixin) {
		this.taixin = taixin;
	}
	public int getStage_flag() {
		return stage_flag;
	}
	public String getTiwen() {
		return tiwen;
	}
	public void setTiwen(String tiwen) {
		this.tiwen = tiwen;
	}
	public List<String> getRecent_list() {
		return recent_list;
	}
	public void setRecent_list(List<String> recent_list) {
		this.recent_list = recent_list;
	}
	public List<MetaHomeRecomment> getRecomment() {
		return recomment;
	}
	public void setRecomment(List<MetaHomeRecomment> recomment) {
		this.recomment = recomment;
	}
	public List<MetaHomePush> getPush() {
		return push;
	}
	public void setPush(List<MetaHomePush> push) {
		this.push = push;
	}
	private List<String> recent_list;
	public void setStage_flag(int stage_flag) {
		this.stage_flag = stage_flag;
	}
	public String getStage_name() {
		return stage_name;
	}
	public void setStage_name(String stage_name) {
		this.stage_name = stage_name;
	}
	public int getSid() {
		return sid;
	}
	public void setSid(int sid) {
		this.sid = sid;
	}
	public String getTip() {
		return tip;
	}
	public void setTip(String tip) {
		this.tip = tip;
	}
	public String getDataType() {
		return dataType;
	}
	public void setDataType(String dataType) {
		this.dataType = dataType;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	private List<MetaHomePush> push;
	/**
	 * Lists the parsed fields for logging. Weight, fetal and taixin are left out, and the lists
	 * print through their elements' own toString.
	 */
	@Override
	public String toString() {
		return "MetaHomeData [stage_flag=" + stage_flag + ", stage_name="
				+ stage_name + ", sid=" + sid + ", tip=" + tip
				+ ", dataType=" + dataType + ", title=" + title + ", tiwen="
				+ tiwen + ", recent_list=" + recent_list + ", recomment="
				+ recomment + ", push=" + push + "]";
	}

	
}
