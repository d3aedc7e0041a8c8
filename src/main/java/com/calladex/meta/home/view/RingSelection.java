/*
 * Lets the user choose one of three ringtone sources and stores the choice as an int under
 * "SELECTED_RINGTON" in the "config" preferences, with a check mark image shown beside the chosen
 * row. initData reads the stored value when the screen opens. Each click writes the new value
 * before moving the mark, so the stored value and the visible mark stay in step.
 */
package com.calladex.meta.home.view;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calladex.engine.dataSave.SharedPreferencesUtil;
import com.calladex.meta.R;
import com.calladex.meta.baseclass.MetaAbstractActivity;
import com.calladex.meta.metamodel.MetaObject;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class RingSelection extends MetaAbstractActivity {
	private TextView title;
	private ImageView meta, other, sys;
	/**
	 * These are the values written to preferences; initData treats 0 as nothing saved yet, so all
	 * three must stay non-zero.
	 */
	private final static int META = 1;
	private final static int OTHER = 3;
	private final static int SYS = 2;
	/**
	 * Holds the last saved value; only saveSelectRington writes it, and nothing in this class
	 * reads it.
	 */
	private int cureentSelected = SYS;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.ringsys:
			saveSelectRington(SYS);
			initSelectedWhichItem(SYS);
			break;
		case R.id.ringmeta:
			saveSelectRington(META);
			initSelectedWhichItem(META);
			break;
		case R.id.ringother:
			saveSelectRington(OTHER);
			initSelectedWhichItem(OTHER);
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {

	}

	@Override
	public int getLayoutId() {
		return R.layout.ringselection;
	}

	@Override
	public void initView() {
		title = (TextView) findViewById(R.id.title);
		meta = (ImageView) findViewById(R.id.metaring);
		other = (ImageView) findViewById(R.id.otherring);
		sys = (ImageView) findViewById(R.id.sysring);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		title.setText("铃声设置");
		// Returns 0 when the key has never been written.
		int currentSelected = SharedPreferencesUtil.get("config", "SELECTED_RINGTON", 0, Integer.class);
		// Nothing saved yet: default to the system ringtone
		if (currentSelected == 0) {
			saveSelectRington(SYS);
			initSelectedWhichItem(SYS);
		} else {
			// A stored value other than 1, 2 or 3 leaves all three marks hidden, because
			// initSelectedWhichItem has no case for it.
			initSelectedWhichItem(currentSelected);
		}
	}

	@Override
	public MetaObject refresh() {
		return null;
	}

	@Override
	public MetaObject loadData() {
		return null;
	}

	@Override
	public MetaObject initData() throws ClientProtocolException, JSONException,
			IOException, Exception {
		return null;
	}

	/**
	 * Hides all three marks first so that at most one is shown; for example, which = 3 ends with
	 * only other visible, and an unknown value leaves none visible.
	 */
	private void initSelectedWhichItem(int which) {
		other.setVisibility(View.GONE);
		meta.setVisibility(View.GONE);
		sys.setVisibility(View.GONE);
		switch (which) {
		case META:

			meta.setVisibility(View.VISIBLE);
			break;
		case OTHER:
			other.setVisibility(View.VISIBLE);
			break;
		case SYS:
			sys.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}


	/**
	 * The click handlers call this before initSelectedWhichItem, so the value is saved even though
	 * the screen stays open.
	 */
	private void saveSelectRington(int type) {
		cureentSelected = type;
		SharedPreferencesUtil.put("config", "SELECTED_RINGTON", cureentSelected);
	}

}
