package com.calladex.meta.setting.model;

import java.io.Serializable;

/**
 * One third-party account or phone binding of the user.
 */
public class BindStateItemBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String type;
	private int isBind;
	private String cellphone;

	public String getType() {
		return type;
	}

	public int getIsBind() {
		return isBind;
	}

	public String getCellphone() {
		return cellphone;
	}
}
