package com.calladex.meta.background.bluetooth;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import com.calladex.meta.R;
import com.calladex.meta.background.db.ComperProvider;

/**
 * Shown once the device is connected; from here the user starts using it on the Connected
 * screen, which keeps the link that Connecting opened.
 */
public class ConnectSuccess extends Activity implements View.OnClickListener {
	private int type = 0;//0:注云    1:太信

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.connectsuccess);
		type = getIntent().getIntExtra("type", 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.start_use:
			String mac = null;
			Cursor cursor = getContentResolver().query(ComperProvider.BLU_uri, null, "macname =  ?",
					new String[] { "" + type }, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					mac = cursor.getString(cursor.getColumnIndex("macaddress"));
				}
				cursor.close();
			}
			Intent intent = new Intent(ConnectSuccess.this, Connected.class);
			intent.putExtra("type", type);
			intent.putExtra("mac", mac);
			startActivity(intent);
			finish();
			break;
		}
	}
}
