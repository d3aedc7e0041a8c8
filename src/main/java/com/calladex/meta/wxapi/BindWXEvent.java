package com.calladex.meta.wxapi;

import java.util.HashMap;

/**
 * Posted by WXEntryActivity with the WeChat account to bind.
 */
public class BindWXEvent {
	private HashMap<String, String> map;

	public HashMap<String, String> getMap() {
		return map;
	}

	public void setMap(HashMap<String, String> map) {
		this.map = map;
	}
}
