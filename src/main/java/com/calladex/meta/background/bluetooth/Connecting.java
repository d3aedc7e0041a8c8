/*
 * Runs the screen that scans for Bluetooth LE devices, lists them and binds one to the account for
 * the "type" passed in the intent. Scan results come in through leScanCallback, are posted to the
 * main-thread handler and appended to the list; a device matching the saved address, a lone scan
 * result, or a user's tap on a row becomes the chosen device. The bind request goes through
 * refresh() and its JSON reply through getRefresh(), which starts the BLE connection and saves the
 * address in the content provider. The listener callbacks then track the connection state, and on
 * connect open ConnectSuccess.
 */
package com.calladex.meta.background.bluetooth;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calladex.meta.R;
import com.calladex.meta.background.db.ComperProvider;
import com.calladex.meta.baseclass.MetaAbstractActivity;
import com.calladex.meta.baseclass.MetaComperApplication;
import com.calladex.meta.metamodel.MetaObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.impl.auth.UnsupportedDigestAlgorithmException;
import org.json.JSONException;
import org.json.JSONObject;

public class Connecting extends MetaAbstractActivity {
	private BluetoothAdapter mBluetoothAdapter;
	protected static final String TAG = "Connecting";
	/**
	 * Set only by the connect and disconnect callbacks; when true, onResume does not rescan and
	 * stopScan shows the connected icon instead of the scan button.
	 */
	private boolean isConnect = false;
	private BluetoothManager bluetoothManager;
	private TextView title, mlt;
	private LoadingView loadingView;
	private ImageView pConnecting;
	private ImageView btscan;
	private ImageView pImageView;
	private BleScan bleScan;
	/**
	 * Called by BleScan when a scan ends; if exactly one device was found and nothing is
	 * connected, that device is chosen and bound without asking.
	 */
	private BluConnectstates bluConnectstates = new BluConnectstates() {
		@Override
		public void stopScan() {
			if (isConnect) {
				loadingView.hide(pConnecting);
				pConnecting.setVisibility(View.VISIBLE);
				btscan.setVisibility(View.GONE);
			} else {
				loadingView.hide(btscan);
				pConnecting.setVisibility(View.GONE);
				btscan.setVisibility(View.VISIBLE);
				Log.d("Connecting", "listDevice.size()=" + listDevice.size());
				if (listDevice.size() == 1) {
					device = listDevice.get(0);
					nowPosition = 0;
					startRefresh();
				} else {
					if (adapter.getCount() == 0) {
						Toast.makeText(getApplicationContext(), "未检测到设备", Toast.LENGTH_LONG).show();
					}
					if (adapter.getCount() > 0 && MAC == null) {
					}
				}

			}
		}
	};
	private ListView listView;
	private BleAdapter adapter;
	/**
	 * The LE scan callback may arrive off the main thread, so each result is posted here and the
	 * adapter is only changed on the UI thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (adapter != null) {
				BlueModel blueModel = (BlueModel) msg.obj;
				adapter.AppendData(blueModel);
				// Auto-selects the device saved for this type; nowPosition assumes AppendData put
				// the new row last in the adapter.
				if (MAC != null && MAC.equalsIgnoreCase(blueModel.getDevice().getAddress())) {
					device = blueModel;
					nowPosition = adapter.getCount() - 1;
					startRefresh();
				}
			}
		}
	};
	private List<BlueModel> listDevice = new ArrayList<BlueModel>();
	@SuppressLint("NewApi")
	private BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(BluetoothDevice bluetoothDevice, int rssi, byte[] scanRecord) {
			Log.d(TAG, "arg0=" + bluetoothDevice.getAddress() + ",arg0=" + bluetoothDevice.getName());
			BlueModel blueModel = new BlueModel(bluetoothDevice);
			Message message = handler.obtainMessage();
			message.obj = blueModel;
			message.sendToTarget();
			Log.d(TAG, "" + bluetoothDevice.getAddress());

		}
	};
	private BleOperation bleOperation;
	/**
	 * Row states set in this file: 0 when idle or disconnected, 1 once getRefresh starts a
	 * connection, 2 once connected.
	 */
	private BleOperationListener mListener = new BleOperationListener() {

		@Override
		public void bleDisConnect() {
			Log.d(TAG, "");
			isConnect = false;
			bleOperation.setConnect(false);
			if(postion!=-1){
				listDevice.get(postion).setConnetct_state(0);
				adapter.notifyDataSetChanged();
				mCned.setText("");
			}
		}

		@Override
		public void bleData(byte[] bytes) {
			Log.d(TAG, "ssss" + Utils.byteToString(bytes));
			Log.d(TAG, new String(new byte[] {}));
		}

		@Override
		public void bleConnect() {
			Log.d(TAG, "bleConnect");
			isConnect = true;
			if(postion!=-1){
				listDevice.get(postion).setConnetct_state(2);
				adapter.notifyDataSetChanged();
			}
			// Writes an empty packet right after connecting, before the connection flag is raised
			// on BleOperation.
			bleOperation.writeBytesValue(new byte[] {});
			bleOperation.setConnect(true);
			btscan.setVisibility(View.GONE);
			// The bounds check guards against a stale index, since postion is static and the list
			// is cleared on every rescan.
			if ( postion>=0 &&postion < listDevice.size()) {
				mCned.setText("设备连接\n(已连接到" + listDevice.get(postion).getDevice().getName() + ")");
				Intent intent = new Intent(getApplicationContext(), ConnectSuccess.class);
				intent.putExtra("type",getIntent().getIntExtra("type", 0));
				startActivity(intent);
			}

		}
	};
	private TextView mCned;
	/**
	 * Index into listDevice of the row being connected or connected, or -1 for none; being static
	 * it outlives an activity instance, so onCreate resets it.
	 */
	private static int postion = -1;
	/**
	 * Address saved for this type in the content provider, or null if none was saved; it decides
	 * update versus insert in getRefresh.
	 */
	private String MAC = null;
	private AlertDialog.Builder builder;

	/**
	 * Uses the builder made in onCreate and skips showing it once the activity is finishing, when
	 * a dialog could no longer attach to the window.
	 */
	public void showNotify() {
		if (!isFinishing()) {
			builder.show();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Stops the screen with an exception when the hardware lacks Bluetooth LE.
		if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
			throw new UnsupportedDigestAlgorithmException("该设备不支持蓝颜4.0");
		}
		// Rescans on every resume while nothing is connected and the adapter is on; the list and
		// selection are cleared first so old rows are not kept.
		if (!isConnect && mBluetoothAdapter.isEnabled()) {
			btscan.setVisibility(View.GONE);
			listDevice.clear();
			postion = -1;
			mlt.setVisibility(View.VISIBLE);
			pImageView.setVisibility(View.VISIBLE);
			loadingView.show(pConnecting);
			bleScan.setmLeScanCallback(leScanCallback);
			// Scans for 10000 ms, after which BleScan calls stopScan on bluConnectstates.
			bleScan.startScan(10000);
		}
	}

	private int type = 0;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		provider = getContentResolver();
		type = getIntent().getIntExtra("type", 0);
		postion = -1;
		builder = new AlertDialog.Builder(this).setTitle("").setNegativeButton("", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				listDevice.get(0).setConnetct_state(0);
				adapter.notifyDataSetChanged();
			}
		}).setPositiveButton("", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Connects to the first listed row, resets the previously selected row and marks
				// row 0 as the current one.
				bleOperation.connectDev(listDevice.get(0).getDevice().getAddress());
				if (postion != -1 && postion < adapter.getCount()) {
					listDevice.get(postion).setConnetct_state(0);
				}
				adapter.notifyDataSetChanged();
				// 正在链接以前的
				postion = 0;
			}
		});
		title = (TextView) findViewById(R.id.title);
		title.setText("");
		bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		mBluetoothAdapter = bluetoothManager.getAdapter();
		loadingView = (LoadingView) findViewById(LoadingView.LOADING_ID);
		pConnecting = (ImageView) findViewById(R.id.connecting);
		mlt = (TextView) findViewById(R.id.listname);
		pImageView= (ImageView) findViewById(R.id.phone_connectimg);
		bleScan = new BleScan(Connecting.this);
		bleScan.setBluConnectstates(bluConnectstates);
		listView = (ListView) findViewById(R.id.lscon);
		adapter = new BleAdapter(getLayoutInflater());
		adapter.BindData(listDevice);
		listView.setAdapter(adapter);
		btscan = (ImageView) findViewById(R.id.blscan);
		bleOperation = BleOperation.initial(Connecting.this);
		bleOperation.setBleOperationListener(mListener);
		mCned = (TextView) findViewById(R.id.blu_connected);
		// Looks up the address saved under macname equal to the type as text; MAC stays null when
		// no row matches.
		Cursor cursor = provider.query(ComperProvider.BLU_uri, null, "macname =  ?", new String[] { "" + type }, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			MAC = cursor.getString(cursor.getColumnIndex("macaddress"));
			cursor.close();
		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

				// Asks before binding; confirming sets the chosen device and its index and starts
				// the same bind request as auto-selection.
				final BlueModel device = (BlueModel) parent.getItemAtPosition(position);
				AlertDialog.Builder alert = new AlertDialog.Builder(Connecting.this)
						.setTitle("" + device.getDevice().getName()).setNegativeButton("", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {

								listDevice.get(0).setConnetct_state(0);
								adapter.notifyDataSetChanged();
							}
						}).setPositiveButton("", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Connecting.this.device = device;
								nowPosition = position;
								startRefresh();
							}
						});
				alert.show();
			}
		});
		// With Bluetooth off, opens the system Bluetooth settings instead of scanning.
		if (!mBluetoothAdapter.isEnabled()) {
			startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
		} else {
			Toast.makeText(getApplicationContext(), "检测蓝牙已经打开，设备扫描中.....", Toast.LENGTH_SHORT).show();
		}
	}

	private BlueModel device;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (mBluetoothAdapter.isEnabled()) {
			listDevice.clear();
			postion = -1;
			loadingView.show(pConnecting);
			mlt.setVisibility(View.VISIBLE);
			pImageView.setVisibility(View.VISIBLE);
			bleScan.setmLeScanCallback(leScanCallback);
			bleScan.startScan(10000);
		}

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.img_back:
			// A result with name and address is set only when connected with a selected row;
			// otherwise the screen closes with no result data.
			if(isConnect && postion>=0){
				Intent intent = new Intent();
				intent.putExtra("isconnect", isConnect);
				intent.putExtra("name", listDevice.get(postion).getDevice().getName());
				intent.putExtra("mac", listDevice.get(postion).getDevice().getAddress());
				setResult(RESULT_OK,intent);
			}
			finish();
			break;
		case R.id.blscan:
			// A manual rescan drops the selection before clearing the list, so later callbacks
			// cannot index a removed row.
			postion = -1;
			if (mBluetoothAdapter.isEnabled()) {
				listDevice.clear();
				loadingView.show(pConnecting);
				btscan.setVisibility(View.GONE);
				mlt.setVisibility(View.VISIBLE);
				pImageView.setVisibility(View.VISIBLE);
				Toast.makeText(this, "蓝牙已经打开。。。", Toast.LENGTH_LONG).show();
				bleScan.setmLeScanCallback(leScanCallback);
				bleScan.startScan(10000);
			}
			break;

		}
	}

	private byte[] dstMsg;

	/**
	 * Checks a received frame and copies its payload into dstMsg; src must hold at least three
	 * bytes, byte 1 must equal the total length, and byte 2 picks a 4-byte header for 0x93 or
	 * 0x94, else 3 bytes.
	 */
	public boolean checkCode(byte[] src) {
		boolean checkResult = false;
		int srcLength = src.length;
		int dstLength;
		int check1 = 0;
		byte errorCode1 = (byte) (0x93);
		byte errorCode2 = (byte) (0x94);
		check1 = src[1];
		Log.d(TAG, "check=" + check1);
		// src[1] is a signed byte, so frames longer than 127 bytes never match and are rejected.
		if (check1 != src.length) {
		} else {
			if (src[2] == errorCode1 || src[2] == errorCode2) {
				dstLength = 4;
			} else {
				dstLength = 3;
			}
			// Example: a 6-byte frame with src[1] = 6 and src[2] = 0x10 gives a 3-byte header and
			// a 3-byte payload from index 3; with src[2] = 0x93 the payload is 2 bytes from index
			// 4.
			if (srcLength > dstLength) {
				dstMsg = new byte[srcLength - dstLength];
				System.arraycopy(src, dstLength, dstMsg, 0, dstMsg.length);
				Log.d(TAG, "===" + dstMsg.length);
				checkResult = true;
			}

		}
		return checkResult;
	}

	private int nowPosition = 0;

	@Override
	public void getRefresh(MetaObject entity) {
		super.getRefresh(entity);
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(entity.getJson());
			if (jsonObject.getInt("status") == 1) {
				bleOperation.connectDev(device.getDevice().getAddress());
				device.setConnetct_state(1);
				ContentValues contentValues = new ContentValues();
				contentValues.put("macaddress", device.getDevice().getAddress());
				contentValues.put("macnameinfo", device.getDevice().getName());
				// Updates the existing row when a saved address was found in onCreate, otherwise
				// inserts a new row keyed by type.
				if (MAC != null) {
					provider.update(ComperProvider.BLU_uri, contentValues, "macname =  ?",
							new String[] { "" + type });
				} else {
					contentValues.put("macname", type);
					provider.insert(ComperProvider.BLU_uri, contentValues);
				}
				// Resets the earlier selection unless it is the same row, then makes the chosen
				// row current.
				if (postion != -1 && postion != nowPosition) {
					listDevice.get(postion).setConnetct_state(0);
				}
				adapter.notifyDataSetChanged();
				 postion=nowPosition;
			} else {
				Toast.makeText(getApplicationContext(), jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e1) {
			// 数据存在问题时
			e1.printStackTrace();
		}
	}

	@Override
	public MetaObject refresh() throws ClientProtocolException, JSONException, IOException, Exception {
		MetaComperApplication app = (MetaComperApplication) getApplication();
		return app.getApiTemperature().bundBluetooth(device.getDevice().getAddress(), type);
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {

	}

	@Override
	public int getLayoutId() {
		return R.layout.connecting;
	}

	@Override
	public void initView() {

	}

	@Override
	public MetaObject initData() throws ClientProtocolException, JSONException, IOException, Exception {
		return null;
	}
	
	@Override
	public MetaObject loadData() {
		return null;
	}

	@Override
	public void initData(Bundle savedInstanceState) {

	}

	private ContentResolver provider;

}
