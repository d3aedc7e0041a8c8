package com.calladex.meta.background.bluetooth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calladex.meta.R;

/**
 * Tells the user to get the device ready, then opens Connecting for the device type and passes
 * its result (isconnect, name, mac) back to the caller.
 */
public class ConnectBefore extends Activity implements View.OnClickListener {
	private static final int REQUEST_CONNECT = 1;
	private int type = 0;//0:注云    1:太信

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.connectbefore);
		type = getIntent().getIntExtra("type", 0);
		String title = getIntent().getStringExtra("title");
		if (title != null && title.length() > 0) {
			((TextView) findViewById(R.id.title)).setText(title);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.start_connect:
			Intent intent = new Intent(ConnectBefore.this, Connecting.class);
			intent.putExtra("type", type);
			startActivityForResult(intent, REQUEST_CONNECT);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CONNECT && resultCode == RESULT_OK) {
			setResult(RESULT_OK, data);
			finish();
		}
	}
}
