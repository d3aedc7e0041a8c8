package com.calladex.meta.home.model;

/**
 * Asks HomeActivity for the home data of a day; -1 is today.
 */
public class RequestHomeInfoEvent {
	private long dateTime;

	public long getDateTime() {
		return dateTime;
	}

	public void setDateTime(long dateTime) {
		this.dateTime = dateTime;
	}
}
