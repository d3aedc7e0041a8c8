package com.calladex.meta.home.model;

/**
 * Carries the home data answer to MetaHomeFragment.
 */
public class PostHomeInfoEvent {
	private String jsonData;

	public String getJsonData() {
		return jsonData;
	}

	public void setJsonData(String jsonData) {
		this.jsonData = jsonData;
	}
}
