/*
 * Extends PregnancyBean with three measurement strings. The getters mask missing or non-positive
 * values as "--" for display, while the setters store the raw text.
 */
package com.calladex.meta.home.model;

import java.io.Serializable;

/**
 * 文件名：PregnancyAfter14Bean.java
 * 功能：14周以后
 */
public class PregnancyAfter14Bean extends PregnancyBean implements Serializable{
	private static final long serialVersionUID = 1L;
	
	/**胎儿*/
	private String fetal;
	
	/**单位千克*/
	private String weight;

	/**单位厘米*/
	private String height;
	
	public String getFetal() {
		try{
			// Null, empty or a parsed value of 0 or less gives "--". Text that does not parse
			// throws, the exception is swallowed and the raw text is returned, so "0" shows "--"
			// but "abc" shows "abc".
			if (fetal == null||fetal.length()==0 || Float.parseFloat(fetal) <=0) {
				return "--";
			}
		}catch(Exception e){
		}
		return fetal;
	}
	public void setFetal(String fetal) {
		this.fetal = fetal;
	}
	public String getWeight() {
		try{
			// Same rule as getFetal.
			if (weight == null||weight.length()==0 || Float.parseFloat(weight) <=0) {
				return "--";
			}
		}catch(Exception e){
		}
		return weight;
		
	}
	public void setWeight(String weight) {
		this.weight = weight;
	}
	public String getHeight() {
		try{
			if (height == null||height.length()==0 || Float.parseFloat(height) <=0) {
				return "--";
			}
		}catch(Exception e){
		}
		return height;
	}
	public void setHeight(String height) {
		this.height = height;
	}
	
}
