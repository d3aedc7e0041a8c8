/*
 * Lets the user bind, open and unbind two kinds of Bluetooth device: type 0, kept in the ZY
 * fields, and type 1, kept in the TX fields. onCreate reads the bound rows from the BLU_uri
 * provider table, where the macname column holds the type, and shows a name label and a remove
 * button for each type it finds. Clicking a device button opens that device's screen when an
 * address is bound and Bluetooth is on, and opens ConnectBefore otherwise. A type 0 bind result
 * comes back through onActivityResult. Removing a device asks for confirmation, disconnects the
 * shared BleOperation and deletes that type's row; for type 0 it also sets MAC and type, which
 * loadData and refresh pass to the temperature API.
 */
package com.calladex.meta.background.bluetooth;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.calladex.meta.R;
import com.calladex.meta.background.db.ComperProvider;
import com.calladex.meta.baseclass.MetaAbstractActivity;
import com.calladex.meta.baseclass.MetaComperApplication;
import com.calladex.meta.metamodel.MetaObject;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class BoundMainActivity extends MetaAbstractActivity {

    protected static final String TAG = "MainActivity";
    private BluetoothAdapter adapter;
    private BluetoothManager bluetoothManager;
    private BleOperation bleOperation;
    private ContentResolver provider;
    private TextView zy_mName;
    private TextView tx_mName;
    private Button zy_removeBD;
    private Button tx_removeBD;
    /**
     * Type of the last device action, 0 or 1; refresh and loadData send it together with MAC.
     */
    private int type = 0;
    //0:注云    1:太信
    private String ZY_MAC = null;
    private String TX_MAC = null;
    private String ZY_MAC_NAME = null;
    private String TX_MAC_NAME = null;
    private String BLU_NAME = null;
    /**
     * Address passed to the API calls; removeDevice is the only method that sets it, copying
     * ZY_MAC into it.
     */
    private String MAC = null;

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Informationcheck.initContext(getApplicationContext());

        zy_mName = (TextView) findViewById(R.id.zy_blu_state);
        tx_mName = (TextView) findViewById(R.id.tx_blu_state);
        zy_removeBD = (Button) findViewById(R.id.zy_removebd);

        bluetoothManager = (BluetoothManager) this.getSystemService(Context.BLUETOOTH_SERVICE);
        tx_removeBD = (Button) findViewById(R.id.tx_removebd);
        adapter = bluetoothManager.getAdapter();
        bleOperation = BleOperation.initial(this);
        provider = getContentResolver();
        //查询数据库
        Cursor cursor = provider.query(ComperProvider.BLU_uri, null, null, null, null);
        // Each row is one bound device. Rows whose macname is neither 0 nor 1 are skipped, and if
        // two rows share a type the later row's address and name win.
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                // This local variable shadows the field, so reading rows leaves the field type
                // unchanged.
                int type = cursor.getInt(cursor.getColumnIndex("macname"));
                if (type == 0) {
                    zy_removeBD.setVisibility(View.VISIBLE);
                    ZY_MAC = cursor.getString(cursor.getColumnIndex("macaddress"));
                    ZY_MAC_NAME = cursor.getString(cursor.getColumnIndex("macnameinfo"));
                    zy_mName.setVisibility(View.VISIBLE);
                    // Appending "" turns a null name into the text "null" rather than failing.
                    zy_mName.setText(ZY_MAC_NAME + "");
                }
                if (type == 1) {
                    tx_removeBD.setVisibility(View.VISIBLE);
                    TX_MAC = cursor.getString(cursor.getColumnIndex("macaddress"));
                    TX_MAC_NAME = cursor.getString(cursor.getColumnIndex("macnameinfo"));
                    tx_mName.setVisibility(View.VISIBLE);
                    tx_mName.setText(TX_MAC_NAME + "");
                }
            }
            cursor.close();

            //检查蓝牙，未打开请求打开
            if (!adapter.isEnabled()) {
                // The enable request is made only when at least one bound row was found, and it is
                // started without a request code, so the user's answer is not read here.
                Intent enableIntent = new Intent(
                        BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivity(enableIntent);
            }
        }


    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 is handled; onClick sends it when binding type 0 through
        // ConnectBefore. The device screens use code 2, and the type 1 ConnectBefore launch
        // returns no result at all.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            // A missing isconnect extra counts as not connected and leaves the views as they were.
            boolean isConnect = data.getBooleanExtra("isconnect", false);
            if (isConnect) {
                zy_mName.setVisibility(View.VISIBLE);
                BLU_NAME = data.getStringExtra("name");
                zy_mName.setText("" + BLU_NAME);
                // Setting ZY_MAC makes the next click on the type 0 button open the data screen
                // instead of ConnectBefore.
                ZY_MAC = data.getStringExtra("mac");
                zy_removeBD.setVisibility(View.VISIBLE);
            }
        }
    }

    //删除太信蓝牙设备
    public void removeTXDevice() {
        // After confirmation, clears TX_MAC, disconnects, hides the type 1 views and deletes the
        // rows with macname 1. Unlike removeDevice, it makes no API call and leaves MAC and type
        // as they were.
        new AlertDialog.Builder(this)
                .setTitle("")
                .setPositiveButton("", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        TX_MAC = null;
                        bleOperation.disConnectDev();
                        tx_removeBD.setVisibility(View.INVISIBLE);
                        tx_mName.setVisibility(View.INVISIBLE);
                        provider.delete(ComperProvider.BLU_uri,
                                "macname =  ?",
                                new String[]{"1"});

                    }
                })
                .setNegativeButton("", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();
    }

    /**
     * After confirmation, sends the unbind request for the type 0 device and removes its local
     * binding and views.
     */
    public void removeDevice() {
        new AlertDialog.Builder(this)
                .setTitle("解除绑定体温计？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // MAC must take ZY_MAC before ZY_MAC is nulled, and type must be 0,
                        // because loadData builds the UnbundBluetooth call from these two fields.
                        MAC = ZY_MAC;
                        ZY_MAC = null;
                        type = 0;
                        //解除绑定
                        startLoadData();
                        bleOperation.disConnectDev();
                        zy_removeBD.setVisibility(View.INVISIBLE);
                        zy_mName.setVisibility(View.INVISIBLE);
                        // Deleting every row with macname 0 stops onCreate from showing the device
                        // as bound again.
                        provider.delete(ComperProvider.BLU_uri,
                                "macname =  ?",
                                new String[]{"0"});

                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();
    }

    @Override
    public void onClick(View v) {
        // Each device button records its type and then either opens the bound device with request
        // code 2 or starts binding; each remove button opens its confirmation dialog.
        switch (v.getId()) {

            case R.id.zhuyun:
                type = 0;
                // A non-null ZY_MAC means a device is bound; it comes either from the provider in
                // onCreate or from a bind result.
                if (ZY_MAC != null) {
                    if (adapter.isEnabled()) {
                        Intent intent = new Intent(BoundMainActivity.this, ZYBlutoothDateView.class);
                        intent.putExtra("type", 0);
                        intent.putExtra("mac", ZY_MAC);
                        startActivityForResult(intent, 2);
                    } else {
                        // With Bluetooth off, only a toast is shown and nothing is started.
                        Toast.makeText(getApplicationContext(), "请先打开蓝牙", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Intent intent = new Intent(BoundMainActivity.this, ConnectBefore.class);
                    intent.putExtra("title", "");
                    intent.putExtra("type", type);
                    // Request code 1 is the code onActivityResult waits for before showing the new
                    // binding.
                    startActivityForResult(intent, 1);
                }
                break;
            case R.id.zy_removebd:
                removeDevice();
                break;
            case R.id.taixin:
                type = 1;
                if (TX_MAC != null) {
                    if (adapter.isEnabled()) {
                        Intent intent = new Intent(BoundMainActivity.this, Connected.class);
                        intent.putExtra("type", 1);
                        intent.putExtra("mac", TX_MAC);
                        startActivityForResult(intent, 2);
                    } else {
                        Toast.makeText(getApplicationContext(), "请先打开蓝牙", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Intent intent = new Intent(BoundMainActivity.this, ConnectBefore.class);
                    intent.putExtra("title", "");
                    intent.putExtra("type", type);
                    // Started without a result, so a new type 1 binding only appears once onCreate
                    // reads the provider again.
                    startActivity(intent);
                }
                break;

            case R.id.tx_removebd:
                removeTXDevice();
                break;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver of the BleOperation obtained in onCreate.
        if (bleOperation != null)
            bleOperation.unRisterBleReceiver();
    }

    @Override
    public MetaObject initData() throws ClientProtocolException, JSONException, IOException, Exception {
        return null;
    }

    @Override
    public void getLoadData(MetaObject objectMeta) {
        super.getLoadData(objectMeta);
    }

    @Override
    public int getLayoutId() {
        return R.layout.mainactivity;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public MetaObject refresh() throws ClientProtocolException, JSONException, IOException, Exception {
        // Sends the bind request with the current MAC and type fields.
        MetaComperApplication application = (MetaComperApplication) getApplication();
        return application.getApiTemperature().bundBluetooth(MAC, type);
    }

    @Override
    public MetaObject loadData() throws ClientProtocolException, JSONException, IOException, Exception {
        // Sends the unbind request; removeDevice sets MAC and type just before it calls
        // startLoadData.
        MetaComperApplication application = (MetaComperApplication) getApplication();
        return application.getApiTemperature().UnbundBluetooth(MAC, type);
    }

    @Override
    public void onLoadMore() {

    }
}
