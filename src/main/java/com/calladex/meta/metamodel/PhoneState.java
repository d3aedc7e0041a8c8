/*
 * Serializable holder pairing a phone string with two int values, state and show, set by its only
 * constructor.
 */
package com.calladex.meta.metamodel;

import java.io.Serializable;

public class PhoneState implements Serializable {
	public String phone;
	public int state;
	public int show;

	public PhoneState(String phone, int state,int show) {
		this.phone = phone;
		this.state = state;
		this.show = show;
	}
}
