/*
 * Extends PregnancyBean with have_data, distance and tiwen strings; only getTiwen alters its value
 * on the way out.
 */
package com.calladex.meta.home.model;

import java.io.Serializable;

/**
 * 文件名：PregnancyBefore14Bean.java
 * 功能：14周以前首页数据
 */
public class PregnancyBefore14Bean extends PregnancyBean implements Serializable{
	
	private static final long serialVersionUID = 1L;
	private String have_data;
	private String distance;
	private String tiwen;

	
	
	
	public String getHave_data() {
		return have_data;
	}
	public void setHave_data(String have_data) {
		this.have_data = have_data;
	}
	public String getTiwen() {
		try{
			// As in PregnancyAfter14Bean, null, empty or a value of 0 or less shows "--", while
			// unparsable text such as "x" is returned unchanged.
			if (tiwen == null || tiwen.length()==0 || Float.parseFloat(tiwen)<=0) {
				return "--";
			}
		}catch(Exception e){
		}
		return tiwen;
	}
	public void setTiwen(String tiwen) {
		this.tiwen = tiwen;
	}
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}



}
