/*
 * Wraps the adapter's LeScanCallback scan: startScan restarts any running scan and schedules
 * stopRunnable after the period. stopScan ends the scan and notifies BluConnectstates, which also
 * happens straight away when the scan could not start. Both run through a main-thread handler.
 */
package com.calladex.meta.background.bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Scans for Bluetooth LE devices for a given time, hands each one found to the LeScanCallback and
 * tells BluConnectstates when the scan has stopped.
 */
@SuppressLint("NewApi")
public class BleScan {
	private static final String TAG = "BleScan";
	private BluetoothAdapter mBluetoothAdapter;
	private BluetoothAdapter.LeScanCallback mLeScanCallback;
	private BluConnectstates bluConnectstates;
	private Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * True only while startLeScan has accepted the callback.
	 */
	private boolean mScanning = false;
	private Runnable stopRunnable = new Runnable() {
		@Override
		public void run() {
			stopScan();
		}
	};

	public BleScan(Context context) {
		BluetoothManager bluetoothManager = (BluetoothManager) context
				.getSystemService(Context.BLUETOOTH_SERVICE);
		if (bluetoothManager != null) {
			mBluetoothAdapter = bluetoothManager.getAdapter();
		}
	}

	public void setmLeScanCallback(BluetoothAdapter.LeScanCallback mLeScanCallback) {
		this.mLeScanCallback = mLeScanCallback;
	}

	public void setBluConnectstates(BluConnectstates bluConnectstates) {
		this.bluConnectstates = bluConnectstates;
	}

	/**
	 * @param period 扫描时长（毫秒），到时停止并通知 BluConnectstates
	 */
	public void startScan(int period) {
		// Removes a pending stop, so an earlier period cannot cut the new scan short.
		handler.removeCallbacks(stopRunnable);
		if (mScanning && mBluetoothAdapter != null) {
			mBluetoothAdapter.stopLeScan(mLeScanCallback);
		}
		// This is false when there is no adapter or callback, or when the start is refused.
		mScanning = mBluetoothAdapter != null && mLeScanCallback != null
				&& mBluetoothAdapter.startLeScan(mLeScanCallback);
		Log.d(TAG, "startScan " + mScanning);
		// 未能开始扫描时立即结束
		handler.postDelayed(stopRunnable, mScanning ? period : 0);
	}

	private void stopScan() {
		// mScanning is true only with a non-null adapter, so the stop call below is guarded.
		if (mScanning) {
			mScanning = false;
			mBluetoothAdapter.stopLeScan(mLeScanCallback);
		}
		// Called on every stop, including the zero-delay stop after a start that failed.
		if (bluConnectstates != null) {
			bluConnectstates.stopScan();
		}
	}
}
