/*
 * Shows one bound Bluetooth device and exchanges data with it. A type 0 device gets a connection
 * layout and a command exchange; a type 1 device gets a numeric readout, a chart and a looping
 * sound. When BleOperation is not connected, a BleScan runs; a hit on the intent's mac sends
 * message 3 to MyHandler, which starts the connect, and BleOperationListener then reports connect,
 * data and disconnect. Type 1 readings pass through MyHandler into the text, the chart and
 * TXTimes, and a 700 ms timer turns TXTimes into the sound's playback rate while isChange is true.
 * onPause releases the SoundPool and onResume builds a new one.
 */
package com.calladex.meta.background.bluetooth;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calladex.meta.R;

import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class Connected extends Activity implements View.OnClickListener {
    protected static final String TAG = "Connected";
    private BleOperation bleOperation;
    private BleScan bleScan;
    private TextView title;
    private TextView txl;
    private TextView txl_time;
    private TextView txl_result;
    /**
     * It also becomes -1 while MyHandler has started a connect. Commands from the buttons are
     * written only when it is 1.
     */
    private int isConnected = 1;      //0未连接成功，1已经连接成功
    private String MAC = null;
    private String BLU_NAME = null;
    private MyHandler handler;
    private byte[] sentOk = {};
    /**
     * Set by the scan callback; if the scan ends while this is still false, the screen closes.
     */
    private boolean isFinded = false;
    /**
     * checkCode fills this with the bytes that follow the three-byte header.
     */
    private byte[] dstMsg;//根据校验码得到的数据内容
    private int type = 1;//0:注云    1:太信
    /**
     * Latest accepted reading, starting at 60; the timer divides it by 90 to get the playback
     * rate.
     */
    private int TXTimes = 60;
    private LoadingView loadingView;
    private View layout;
    private TaiXinView taiXinView;
    private SoundPool pool;
    private Timer timer;
    private int loadId;
    /**
     * True from the moment onPause releases the pool until onResume rebuilds it.
     */
    private boolean released = false;
    /**
     * Sound on/off flag read by the timer; bleConnect sets it, bleDisConnect clears it and
     * bt_change toggles it.
     */
    private boolean isChange = false;
    private ExecutorService executor;
    private ArrayList<Integer> listdate;
    private Future<?> future;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing extra gives 0, so the type 0 layout is used and the field's initial 1 is
        // overwritten.
        type = this.getIntent().getIntExtra("type", 0);
        if (type == 0) {
            setContentView(R.layout.connected);
            intViewZY();
        } else {
            setContentView(R.layout.txacitivity);
            initViewTX();
        }
        // The handler has to exist before scanning starts, because the scan callback sends message
        // 3 through it.
        handler = new MyHandler(this);
        bleOperation = BleOperation.initial(this);
        MAC = this.getIntent().getStringExtra("mac");

        loadingView = (LoadingView) this.findViewById(8808);
        // The listener is set before any connect, so bleConnect and bleData reach this screen.
        bleOperation.setBleOperationListener(bleOperationListener);
        //判断连接
        if (bleOperation.isConnect()) {
            //判断设备
            if (type == 0) {
                bleOperation.writeBytesValue(sentOk);
            }
        } else {
            // When not connected, a scan starts with 10000 passed to startScan, and the loading
            // view covers the layout; for type 1, bleConnect hides it again.
            bleScan = new BleScan(Connected.this);
            bleScan.setmLeScanCallback(leScanCallback);
            bleScan.setBluConnectstates(bluConnectstates);
            bleScan.startScan(10000);
            loadingView.show(layout);
        }
    }


    public void intViewZY() {
        title = (TextView) this.findViewById(R.id.textView1);
        layout = (LinearLayout) this.findViewById(R.id.connectedmain);

    }

    public void initViewTX() {
        // With one stream allowed, the timer keeps replaying the same single sample.
        pool = new SoundPool(1, AudioManager.STREAM_MUSIC, 100);
        taiXinView = (TaiXinView) this.findViewById(R.id.taiXinView1);
        layout = taiXinView;
        txl = (TextView) this.findViewById(R.id.txl);
        txl_time = (TextView) this.findViewById(R.id.txl_time);
        txl_result = (TextView) this.findViewById(R.id.txl_result);
        executor = Executors.newFixedThreadPool(2);
        listdate = new ArrayList<Integer>();

        try {
            // Shows the time the screen opened, to the minute.
            txl_time.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(System.currentTimeMillis())));
        } catch (Exception e) {
            e.printStackTrace();
        }
        handler = new MyHandler(this);

        // The sound id returned here is the id that play and pause use; onResume replaces it.
        loadId = pool.load(this, R.raw.test1, 1);
        timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                // 播放速率随胎心率变化，限制在 0.5 到 2.0 之间
                if (isChange) {
                    // For example, a reading of 140 gives 140/90 ≈ 1.56. The starting value 60
                    // gives about 0.67, and 200 gives 2.22, which is clamped to 2.0.
                    float time = TXTimes / 90f;
                    if (time < 0.5f) {
                        time = 0.5f;
                    }
                    if (time > 2.0f) {
                        time = 2.0f;
                    }
                    pool.play(loadId, 1, 1, 0, 0, time);
                } else {
                    // With the flag off, each tick pauses instead of playing.
                    pool.pause(loadId);
                }
            }
        }, 0, 700);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only changes whether the timer plays; the BLE link is not touched.
            case R.id.bt_change:
                isChange = !isChange;
                break;
            case R.id.button1:
                // When not connected, the toast shows the MAC instead of writing anything.
                if (isConnected == 1) {
                    bleOperation.writeBytesValue(new byte[]{});
                } else {
                    Toast.makeText(this, MAC + "", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.synchronous:
                if (isConnected == 1) {
                    bleOperation.writeBytesValue(new byte[]{});
                } else {
                    Toast.makeText(this, MAC + "", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.updatetime:
                if (isConnected == 1) {
                    bleOperation.writeBytesValue(Informationcheck.updateTime());
                } else {
                    Toast.makeText(this, MAC + "", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.led:
                if (isConnected == 1) {
                    bleOperation.writeBytesValue(new byte[]{});
                } else {
                    Toast.makeText(this, MAC + "", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.power:
                if (isConnected == 1) {
                    bleOperation.writeBytesValue(new byte[]{});
                } else {
                    Toast.makeText(this, MAC + "", Toast.LENGTH_LONG).show();
                }
                break;
        }

    }

    /**
     * 扫描结果回调
     */

    private BluConnectstates bluConnectstates = new BluConnectstates() {

        @Override
        public void stopScan() {
            //扫描结束
            if (!isFinded) {
                // Without a matching device the screen closes; after a hit, the connection
                // continues through MyHandler.
                Toast.makeText(getApplicationContext(), "未找到设备，请确保蓝牙设备已经打开", Toast.LENGTH_LONG).show();
                finish();
            }

        }

    };
    /**
     * 操作结果监听回调
     */
    private BleOperationListener bleOperationListener = new BleOperationListener() {

        @Override
        public void bleDisConnect() {
            // Marks the link as down, so the buttons only show toasts and the next timer tick
            // pauses the sound.
            isConnected = 0;
            Log.d(TAG, "");
            bleOperation.setConnect(false);
            isChange = false;
        }

        @Override
        public void bleData(byte[] bytes) {
            Log.d(TAG, "" + Utils.byteToString(bytes));
            if (type == 1) {
                //太信
                Message message = handler.obtainMessage();
                // The whole packet is read as one hex number; for example, if bytesToHexString
                // returns "8c", num is 140. Only values from 61 to 209 pass, and all others are
                // dropped without a message.
                int num = Integer.parseInt(Utils.bytesToHexString(bytes), 16);
                Log.d(TAG, "num=" + num);
                if (num > 60 && num < 210) {
                    // listdate keeps every accepted reading.
                    listdate.add(num);
                    message.obj = num;
                    // what 1 makes MyHandler update TXTimes, the readout and the chart on the
                    // handler's thread.
                    message.what = 1;
                    message.sendToTarget();
                }
            } else {
                //注云
                byte type = bytes[2];//标识指令类型，如判断是否合法，字节数，或者异常信息
                // For example, a 6-byte packet whose byte 1 is 6 passes, and bytes 3 to 5 end up
                // in dstMsg.
                if (checkCode(bytes)) {//校验码
                    if (bytes != null) {
                        if (bytes.length >= 3) {
                            // handlerMes gets the payload and the command byte; an "OK" reply, in
                            // any case, opens ZYBlutoothDateView and closes this screen.
                            String result = Informationcheck.handlerMes(dstMsg, type);
                            if ("OK".equalsIgnoreCase(result)) {
                                Toast.makeText(getApplicationContext(), "", Toast.LENGTH_LONG).show();
                                Intent intent = new Intent(getApplicationContext(), ZYBlutoothDateView.class);
                                startActivity(intent);
                                finish();
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void bleConnect() {
            // With the connection up, commands are allowed and the sound starts on the next timer
            // tick.
            isConnected = 1;
            isChange = true;
            if (type == 0) {
                //注云
                bleOperation.writeBytesValue(new byte[]{});
                bleOperation.setConnect(true);

                bleOperation.writeBytesValue(sentOk);
                String title_text;
                // BLU_NAME is set by the scan callback; a null name shows as the text "null".
                title_text = BLU_NAME + "";
                title.setText(title_text + "");
            } else {
                //太信
                loadingView.hide(layout);
            }
            Log.d(TAG, "bleConnect");
        }
    };

    /**
     * 扫描蓝牙回调
     */

    @SuppressLint("NewApi")
    private BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {

        @Override
        public void onLeScan(BluetoothDevice arg0, int arg1, byte[] arg2) {
            // A device matches only on exact string equality with the intent's mac; a hit stores
            // its name and asks MyHandler to connect.
            if (arg0.getAddress().equals(MAC)) {
                //找到目标设备
                Log.d(TAG, "arg0.getAddress())=" + arg0.getAddress());
                BLU_NAME = arg0.getName();
                handler.sendEmptyMessage(3);
                isFinded = true;
            }
        }
    };


    @Override
    protected void onPause() {
        super.onPause();
        if (pool != null) {
            pool.pause(loadId);
            pool.release();
            // Marks the pool so that onResume rebuilds it.
            released = true;
        }
        if (future != null) {
            // cancel(true) interrupts the task if it is running.
            future.cancel(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The pool released in onPause is made again, so the timer plays the heartbeat after a resume.
        if (released) {
            pool = new SoundPool(1, AudioManager.STREAM_MUSIC, 100);
            loadId = pool.load(this, R.raw.test1, 1);
            released = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            // The timer is stopped only here, so it keeps ticking through pause and resume.
            timer.cancel();
        }
    }

    /**
     * Runs updates on the thread that created it and reaches the activity through a SoftReference
     * rather than a strong reference.
     */
    private static class MyHandler extends Handler {

        private SoftReference<Connected> reference;

        public MyHandler(Connected reference) {
            this.reference = new SoftReference<Connected>(reference);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // what 1 carries a reading and what 2 shows fixed result text; any other value, such
            // as the 3 sent by the scan callback, starts the connect.
            if (msg.what == 1) {
                reference.get().TXTimes = (Integer) msg.obj;
                reference.get().txl.setText("" + msg.obj.toString());
                reference.get().taiXinView.updata((Integer) msg.obj);
            } else if (msg.what == 2) {
                reference.get().txl_result.setVisibility(View.VISIBLE);
                reference.get().txl_result.setText("说明：一切正常....");
            } else {
                reference.get().bleOperation.connectDev(reference.get().MAC);
                // -1 marks a connect in progress; bleConnect then sets it to 1.
                reference.get().isConnected = -1;
            }
        }
    }


    /**
     * Returns true when the packet has at least three bytes and byte 1 equals its length. Byte 1
     * is read as a signed byte, so lengths over 127 never match. With more than three bytes, the
     * tail from index 3 is copied into dstMsg; with exactly three, dstMsg keeps its earlier
     * content.
     */
    public boolean checkCode(byte[] src) {
        boolean flag = false;
        int lenght = src.length;
        if (lenght >= 3) {
            int check = src[1];
            Log.d(TAG, "check=" + check);
            if (check == src.length) {
                if (lenght > 3) {
                    dstMsg = new byte[lenght - 3];
                    System.arraycopy(src, 3, dstMsg, 0, dstMsg.length);
                    Log.d(TAG, "===" + dstMsg.length);
                }
                flag = true;
            }
        }
        return flag;
    }

}
