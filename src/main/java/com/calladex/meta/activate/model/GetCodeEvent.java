/*
 * Serializable carrier for one int result code, set at construction and replaceable through
 * setResult.
 */
package com.calladex.meta.activate.model;

import java.io.Serializable;

public class GetCodeEvent  implements Serializable {
	
	
	int mResult;

	public GetCodeEvent(int result) {
		super();
		this.mResult = result;

	}


	public int getResult() {
		return mResult;
	}

	public void setResult(int result) {
		this.mResult = result;
	}

}
