/*
 * Holds one record parsed from a JSON object. The constructor copies each key that is present
 * through its setter, builds the slogan list from a non-empty array, and turns a non-empty push
 * array into a map of item objects keyed by name. Several string getters (week, tiwen, expected,
 * fetal, weight, babyweight, babyheight) format their value for display. They return "--" when the
 * value is null or parses to an out-of-range number, and they return the raw string when it does
 * not parse at all. Keys that are absent leave their fields at Java defaults.
 */
package com.calladex.meta.metamodel;

import com.calladex.meta.baseclass.MetaAdapterObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MetaHome extends MetaAdapterObject {

	private int aid;
	private int distance;
	
	
	public int getAid() {
		return aid;
	}

	public void setAid(int aid) {
		this.aid = aid;
	}

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	private String babyweight;
	private String babyheight;
	private List<String> slogan;
	private String height;
	private String weight;
	private String ctime;
	private String tiwen;
	private String tip;
	private String fetal;
	private String stage_name;
	private String expected;
	private String dataType;
	private String title;
	private String week;
	private int sid;
	private int weeks;
	private int stage_flag;
	private String date;
	/**
	 * Keyed by each push item's "name"; null unless the JSON had a non-empty push array.
	 */
	private Map<String, MetaAdapterObject> map ;

	
	public String getDate() {
		return date;
	}
	// "--" is shown when the value is missing or not positive
	public String getWeek() {
		if(week==null){
			return "--";
		}
		// A week that does not parse, such as "abc" or "", throws inside the try, skips this check
		// and is returned as is; "0" or "-3" gives "--".
		try{if(Integer.parseInt(week)<=0){return "--";}}catch(Exception e){}
		
		return week;
	}
	public void setWeek(String week) {
		this.week = week;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getTiwen() {
		
		if(tiwen==null){
			return "--";
		}
		// The length check catches "" before parsing. "36.5" is returned, "0" gives "--", and text
		// that fails Float parsing is returned unchanged.
		try{if(tiwen.length()==0||Float.parseFloat(tiwen)<=0){return "--";}}catch(Exception e){}
		
		return tiwen;
	}
	public void setTiwen(String tiwen) {
		this.tiwen = tiwen;
	}
	public String getHeight() {
		return height;
	}
	public void setHeight(String height) {
		this.height = height;
	}
	public String getExpected() {
		
		if(expected==null){
			return "--";
		}
		// Unlike the other getters, zero passes here: "0" is returned, and only negatives such as
		// "-1" give "--".
		try{if(expected.length()==0||Integer.parseInt(expected)<0){return "--";}}catch(Exception e){}
		
		return expected;
	}
	public void setExpected(String expected) {
		this.expected = expected;
	}
	public String getFetal() {
		
		if(fetal==null){
			return "--";
		}
		try{if(fetal.length()==0||Float.parseFloat(fetal)<=0){return "--";}}catch(Exception e){}
		
		return fetal;
	}
	public void setFetal(String fetal) {
		this.fetal = fetal;
	}
	public String getCtime() {
		return ctime;
	}
	public void setCtime(String ctime) {
		this.ctime = ctime;
	}


	public Map<String, MetaAdapterObject> getMap() {
		return map;
	}
	public void setMap(Map<String, MetaAdapterObject> map) {
		this.map = map;
	}


	public int getStage_flag() {
		return stage_flag;
	}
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
	public int getWeeks() {
		return weeks;
	}
	public void setWeeks(int weeks) {
		this.weeks = weeks;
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

	
	public MetaHome(){
		
	}
	public MetaHome(JSONObject data)throws JSONException {
		
		// A bad stage_flag value falls back to 0 instead of failing the whole parse. The other
		// getInt calls below have no such guard and throw JSONException when the value cannot be
		// read as an int.
		if(data.has("stage_flag"))
		try{
			this.setStage_flag(data.getInt("stage_flag"));
			}catch(Exception e){
				this.setStage_flag(0);
			}
		if(data.has("stage_name"))
		this.setStage_name(data.getString("stage_name"));
		if(data.has("sid"))
		this.setSid(data.getInt("sid"));
		if(data.has("weeks"))
		this.setWeeks(data.getInt("weeks"));
		
		if(data.has("tip"))
		this.setTip(data.getString("tip"));
		
		if(data.has("dataType"))
		this.setDataType(data.getString("dataType"));
		
		if(data.has("ctime"))
			this.setCtime(data.getString("ctime"));
		if(data.has("week"))
			this.setWeek(data.getString("week"));
		if(data.has("date"))
			this.setDate(data.getString("date"));
		if(data.has("fetal"))
			this.setFetal(data.getString("fetal"));
		if(data.has("title"))
			this.setTitle(data.getString("title"));
		if(data.has("weight"))	
			this.setWeight(data.getString("weight"));
		if(data.has("height"))
			this.setHeight(data.getString("height"));
		if(data.has("expected"))	
			this.setExpected(data.getString("expected"));
		
		// Slogan stays null when the key is missing, is not an array, or is an empty array;
		// elements are read as strings in array order.
		if(data.has("slogan")&&	data.get("slogan") instanceof  JSONArray){
			JSONArray sl = data.getJSONArray("slogan");
			if(sl.length()>0){
				this.slogan = new ArrayList<String>();
			for(int i = 0;i<sl.length();i++){
				slogan.add(sl.getString(i));
			}
			}
		}
		// An aid that cannot be read as an int is ignored, leaving aid at 0.
		if(data.has("aid")){
		try{this.setAid(data.getInt("aid"));}catch(Exception e){}}
		if(data.has("babyweight"))
			this.setBabyweight(data.getString("babyweight"));
		if(data.has("babyheight"))	
			this.setBabyheight(data.getString("babyheight"));
			
		if(data.has("distance"))
		this.setDistance(data.getInt("distance"));
		if(data.has("tiwen"))
			this.setTiwen(data.getString("tiwen"));
		// Each push element needs "type" and "name" or getString throws. A "tag" type becomes
		// ItemBodyChang and any other type becomes ItemNormal. A repeated name replaces the
		// earlier entry in the map.
		if(data.has("push")){
			JSONArray pushList = data.getJSONArray("push");
			
			if(pushList.length()>0){
				this.map = new HashMap<String,MetaAdapterObject>();
				for(int i = 0;i<pushList.length();i++){
					JSONObject item = pushList.getJSONObject(i);
					String type = item.getString("type");
					String name = item.getString("name");
					if("tag".equals(type))
					this.map.put(name,new ItemBodyChang(item));
					else{
						this.map.put(name,new ItemNormal(item));
					}
				}
			}
			
		}
		
		
	}
	public String getWeight() {
		
		if(weight==null){
			return "--";
		}
		try{if(weight.length()==0||Float.parseFloat(weight)<=0){return "--";}}catch(Exception e){}
		
		return weight;
	}
	public void setWeight(String weight) {
		this.weight = weight;
	}
	public String getBabyweight() {
		
		if(babyweight==null){
			return "--";
		}
		// There is no empty-string check here: "" fails Float parsing and is returned as "" rather
		// than "--"; the same holds for babyheight.
		try{if(Float.parseFloat(babyweight)<=0){return "--";}}catch(Exception e){}
		
		return babyweight;
	}
	public void setBabyweight(String babyweight) {
		this.babyweight = babyweight;
	}
	public String getBabyheight() {
		
		if(babyheight==null){
			return "--";
		}
		try{if(Float.parseFloat(babyheight)<=0){return "--";}}catch(Exception e){}
		
		return babyheight;
	}
	public void setBabyheight(String babyheight) {
		this.babyheight = babyheight;
	}
	public List<String> getSlogan() {
		return slogan;
	}
	public void setSlogan(List<String> slogan) {
		this.slogan = slogan;
	}
}
