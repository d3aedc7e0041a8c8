/*
 * Holds one shared Bluetooth LE link, created by initial(), which also listens for the adapter
 * turning off. connectDev closes any previous link and calls connectGatt. On connect, gattCallback
 * discovers services and picks the ffe1 characteristic. It then queues the notification descriptor
 * write and reports bleConnect. Writes pass one at a time through writeQueue, guarded by isBusy
 * and released by the write callbacks. A failed discovery, a disconnect or the adapter switching
 * off resets the state and reports bleDisConnect. Callbacks from any gatt other than bluetoothGatt
 * are dropped or closed.
 */
package com.calladex.meta.background.bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.LinkedList;
import java.util.UUID;

/**
 * One Bluetooth LE link shared by the device screens: connects by address, finds the device's
 * serial service, turns on its notifications, writes commands and hands every callback to the
 * current BleOperationListener on the main thread.
 */
@SuppressLint("NewApi")
public class BleOperation {
	private static final String TAG = "BleOperation";
	// 串口透传服务及其特征（通知与写入同一特征）
	public static final UUID SERVICE_UUID = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
	public static final UUID CHARACTERISTIC_UUID = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
	public static final UUID CLIENT_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	private static BleOperation bleOperation;

	/**
	 * The application context is kept, so the singleton never holds an activity.
	 */
	private Context context;
	private BluetoothAdapter bluetoothAdapter;
	/**
	 * The current link, or null when there is none; each callback compares its gatt with this to
	 * drop links that are stale.
	 */
	private BluetoothGatt bluetoothGatt;
	private BluetoothGattCharacteristic characteristic;
	/**
	 * The address being connected; it lets the callback adopt its gatt before connectGatt returns,
	 * and lets connectDev skip a repeat request for the same device.
	 */
	private String address;
	/**
	 * Set true only after the service and characteristic are found, not merely when the link comes
	 * up.
	 */
	private boolean isConnect = false;
	private boolean isRegister = false;
	/**
	 * True while one write is outstanding; it is cleared by writeDone or when a write fails to
	 * start.
	 */
	private boolean isBusy = false;
	// GATT 一次只能进行一个写操作，其余排队
	private LinkedList<Object> writeQueue = new LinkedList<Object>();
	private BleOperationListener listener;
	private Handler handler = new Handler(Looper.getMainLooper());

	private BleOperation(Context context) {
		this.context = context.getApplicationContext();
		BluetoothManager bluetoothManager = (BluetoothManager) this.context
				.getSystemService(Context.BLUETOOTH_SERVICE);
		if (bluetoothManager != null) {
			bluetoothAdapter = bluetoothManager.getAdapter();
		}
	}

	/**
	 * Every call returns the same instance and ignores the later context; it registers the
	 * receiver again if unRisterBleReceiver removed it.
	 */
	public static synchronized BleOperation initial(Context context) {
		if (bleOperation == null) {
			bleOperation = new BleOperation(context);
		}
		bleOperation.registerBleReceiver();
		return bleOperation;
	}

	public void setBleOperationListener(BleOperationListener listener) {
		this.listener = listener;
	}

	public boolean isConnect() {
		return isConnect;
	}

	public void setConnect(boolean isConnect) {
		this.isConnect = isConnect;
	}

	public synchronized void connectDev(String address) {
		if (bluetoothAdapter == null || address == null) {
			return;
		}
		// 同一设备正在连接或已连接
		if (bluetoothGatt != null && address.equalsIgnoreCase(this.address)) {
			return;
		}
		// closeGatt clears address, so address must be set after it.
		closeGatt();
		this.address = address;
		BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
		Log.d(TAG, "connectDev " + address);
		// autoConnect is false, so this makes a direct connection attempt to the device.
		BluetoothGatt gatt = device.connectGatt(context, false, gattCallback);
		// 回调可能在 connectGatt 返回前已经给出了连接
		if (bluetoothGatt == null) {
			bluetoothGatt = gatt;
		}
	}

	/**
	 * The fields are cleared before the gatt is closed, so any late callback from it fails the
	 * identity check. This method itself posts no bleDisConnect.
	 */
	public synchronized void disConnectDev() {
		BluetoothGatt gatt = bluetoothGatt;
		bluetoothGatt = null;
		address = null;
		characteristic = null;
		writeQueue.clear();
		isBusy = false;
		isConnect = false;
		if (gatt != null) {
			gatt.disconnect();
			gatt.close();
		}
	}

	/**
	 * Commands are dropped with a log until discovery has set characteristic.
	 */
	public synchronized void writeBytesValue(byte[] value) {
		if (bluetoothGatt == null || characteristic == null || value == null) {
			Log.d(TAG, "writeBytesValue: not connected");
			return;
		}
		writeQueue.add(value);
		writeNext();
	}

	/**
	 * The isRegister flag keeps a second unregister from throwing IllegalArgumentException.
	 */
	public void unRisterBleReceiver() {
		if (isRegister) {
			isRegister = false;
			context.unregisterReceiver(stateReceiver);
		}
	}

	private void registerBleReceiver() {
		if (!isRegister) {
			isRegister = true;
			context.registerReceiver(stateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
		}
	}

	/**
	 * Closes without disconnect() and posts nothing; callers report the disconnect themselves.
	 */
	private synchronized void closeGatt() {
		if (bluetoothGatt != null) {
			bluetoothGatt.close();
			bluetoothGatt = null;
		}
		address = null;
		characteristic = null;
		writeQueue.clear();
		isBusy = false;
		isConnect = false;
	}

	private synchronized void writeNext() {
		// If a write fails to start, isBusy is reset and the loop moves on, so that item is
		// dropped. Example: with queue [descriptor, A], the descriptor write starts and the loop
		// stops; onDescriptorWrite then sends A.
		while (!isBusy && !writeQueue.isEmpty() && bluetoothGatt != null) {
			Object next = writeQueue.poll();
			isBusy = true;
			boolean started;
			if (next instanceof BluetoothGattDescriptor) {
				started = bluetoothGatt.writeDescriptor((BluetoothGattDescriptor) next);
			} else {
				// The shared characteristic is safe to set here because isBusy allows only one
				// outstanding write.
				characteristic.setValue((byte[]) next);
				started = bluetoothGatt.writeCharacteristic(characteristic);
			}
			if (!started) {
				Log.d(TAG, "write failed");
				isBusy = false;
			}
		}
	}

	/**
	 * Completions from an older gatt are ignored. status is not checked, so a failed write still
	 * advances the queue.
	 */
	private synchronized void writeDone(BluetoothGatt gatt) {
		if (gatt == bluetoothGatt) {
			isBusy = false;
			writeNext();
		}
	}

	private void postConnect() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// listener is read when the runnable runs on the main thread, so whichever
				// listener is set at that moment receives the call.
				if (listener != null) {
					listener.bleConnect();
				}
			}
		});
	}

	private void postDisConnect() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.bleDisConnect();
				}
			}
		});
	}

	private void postData(final byte[] data) {
		if (data == null) {
			return;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.bleData(data);
				}
			}
		});
	}

	private BluetoothGattCallback gattCallback = new BluetoothGattCallback() {

		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			Log.d(TAG, "onConnectionStateChange status=" + status + ",newState=" + newState);
			synchronized (BleOperation.this) {
				// Adopts the gatt when the callback arrives before connectGatt has returned and
				// the address matches.
				if (bluetoothGatt == null && address != null
						&& address.equalsIgnoreCase(gatt.getDevice().getAddress())) {
					bluetoothGatt = gatt;
				}
				if (gatt != bluetoothGatt) {
					// 已经断开或换了设备的旧连接
					gatt.close();
					return;
				}
			}
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				// The connection is not reported here; bleConnect waits for service discovery.
				gatt.discoverServices();
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				closeGatt();
				postDisConnect();
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			if (gatt != bluetoothGatt) {
				return;
			}
			BluetoothGattService service = gatt.getService(SERVICE_UUID);
			BluetoothGattCharacteristic found = service == null ? null : service
					.getCharacteristic(CHARACTERISTIC_UUID);
			// A failed discovery, or a device without the ffe0/ffe1 pair, ends the link and is
			// reported as a disconnect.
			if (status != BluetoothGatt.GATT_SUCCESS || found == null) {
				Log.d(TAG, "service not found, status=" + status);
				disConnectDev();
				postDisConnect();
				return;
			}
			synchronized (BleOperation.this) {
				characteristic = found;
				isConnect = true;
				gatt.setCharacteristicNotification(found, true);
				BluetoothGattDescriptor descriptor = found.getDescriptor(CLIENT_CONFIG_UUID);
				if (descriptor != null) {
					descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
					// Put at the head, so notifications are enabled before any queued command is
					// written.
					writeQueue.addFirst(descriptor);
					writeNext();
				}
			}
			// Posted once the descriptor write is queued, not when it is confirmed.
			postConnect();
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
			writeDone(gatt);
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
				int status) {
			writeDone(gatt);
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			if (gatt == bluetoothGatt) {
				postData(characteristic.getValue());
			}
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
				byte[] value) {
			// This overload receives the value directly instead of reading it from the
			// characteristic.
			if (gatt == bluetoothGatt) {
				postData(value);
			}
		}
	};

	private BroadcastReceiver stateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra yields ERROR, which matches neither case below.
			int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
			Log.d(TAG, "bluetooth state=" + state);
			if (state == BluetoothAdapter.STATE_TURNING_OFF || state == BluetoothAdapter.STATE_OFF) {
				// bleDisConnect is reported only when a link existed.
				boolean had = bluetoothGatt != null;
				closeGatt();
				if (had) {
					postDisConnect();
				}
			}
		}
	};
}
