package com.calladex.meta.activate.model;

import java.io.Serializable;

/**
 * A login-like answer with status 1: the token pair and the user id.
 */
public class LoginSuccess implements Serializable {
	private static final long serialVersionUID = 1L;
	private int status;
	private String msg;
	private String oauth_token;
	private String oauth_token_secret;
	private String uid;

	public int getStatus() {
		return status;
	}

	public String getMsg() {
		return msg;
	}

	public String getOauth_token() {
		return oauth_token;
	}

	public String getOauth_token_secret() {
		return oauth_token_secret;
	}

	public String getUid() {
		return uid;
	}
}
