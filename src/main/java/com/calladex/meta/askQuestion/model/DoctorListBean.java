/*
 * Wraps a doctor list under data; getData returns null while that field is unset.
 */
package com.calladex.meta.askQuestion.model;

import java.io.Serializable;
import java.util.List;

public class DoctorListBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<DoctorItemBean> data;

	public List<DoctorItemBean> getData() {
		return data;
	}
}
