/*
 * Callbacks for connection, disconnection and incoming byte data.
 */
package com.calladex.meta.background.bluetooth;

public interface BleOperationListener {

	void bleConnect();

	void bleDisConnect();

	void bleData(byte[] data);

}
