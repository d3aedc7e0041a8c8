// Stand-in for the AMap SDK's location error: error code 0 means the fix is good.
package com.amap.api.location;

public class AMapLocException extends Exception {
	private final int errorCode;

	AMapLocException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
