/*
 * Single callback the scanning code uses to stop a scan.
 */
package com.calladex.meta.background.bluetooth;

public interface BluConnectstates {
	//停止scan
	public void stopScan();
}
