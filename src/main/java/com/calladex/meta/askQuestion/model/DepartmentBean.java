/*
 * A question type with its lid and display name; neither field has a setter in this class.
 */
package com.calladex.meta.askQuestion.model;

import java.io.Serializable;

/**
 * A question type (department).
 */
public class DepartmentBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String lid;
	private String name;

	public String getLid() {
		return lid;
	}

	public String getName() {
		return name;
	}
}
