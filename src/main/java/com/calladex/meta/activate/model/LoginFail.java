/*
 * Status and message of a refused login answer; the class only returns them and never assigns
 * either field.
 */
package com.calladex.meta.activate.model;

import java.io.Serializable;

/**
 * A refused login-like answer (status 0).
 */
public class LoginFail implements Serializable {
	private static final long serialVersionUID = 1L;
	private int status;
	private String msg;

	public int getStatus() {
		return status;
	}

	public String getMsg() {
		return msg;
	}
}
