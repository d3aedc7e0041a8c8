package com.calladex.meta.background.bluetooth;

import android.bluetooth.BluetoothDevice;

/**
 * A scanned device and its connect state: 0 not connected, 1 connecting, 2 connected.
 */
public class BlueModel {
	private BluetoothDevice device;
	private int connetct_state = 0;

	public BlueModel(BluetoothDevice device) {
		this.device = device;
	}

	public BluetoothDevice getDevice() {
		return device;
	}

	public int getConnetct_state() {
		return connetct_state;
	}

	public void setConnetct_state(int connetct_state) {
		this.connetct_state = connetct_state;
	}
}
