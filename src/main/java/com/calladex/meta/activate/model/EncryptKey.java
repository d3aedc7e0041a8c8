package com.calladex.meta.activate.model;

import java.io.Serializable;

/**
 * Oauth/get_key answer: the key that encrypts login and password.
 */
public class EncryptKey implements Serializable {
	private static final long serialVersionUID = 1L;
	private int status;
	private String key;

	public int getStatus() {
		return status;
	}

	public String getKey() {
		return key;
	}
}
