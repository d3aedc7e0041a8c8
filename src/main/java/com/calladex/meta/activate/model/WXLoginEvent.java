package com.calladex.meta.activate.model;

import java.util.HashMap;

/**
 * Posted by WXEntryActivity with the WeChat account for a login.
 */
public class WXLoginEvent {
	private HashMap<String, String> map;

	public HashMap<String, String> getMap() {
		return map;
	}

	public void setMap(HashMap<String, String> map) {
		this.map = map;
	}
}
