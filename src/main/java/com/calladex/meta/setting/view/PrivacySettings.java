/*
 * Edits four privacy flags, each an int of 0 or 1 tied to one checkbox. initData attaches the
 * checkbox listeners and then starts a load. loadData fetches the settings, and getLoadData writes
 * them into the flags and boxes and sets privacyLoaded. Leaving by the back button or back key
 * starts the refresh path, whose refresh() uploads the flags, but only once privacyLoaded is true.
 * The server's values are therefore never overwritten by the default zeros.
 */
package com.calladex.meta.setting.view;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.calladex.meta.R;
import com.calladex.meta.baseclass.MetaAbstractActivity;
import com.calladex.meta.baseclass.MetaComperApplication;
import com.calladex.meta.metamodel.MetaObject;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 隐私设置
 */
public class PrivacySettings extends MetaAbstractActivity {

	protected static final String TAG = "PrivacySettings";
	private CheckBox mprivacy_add_friends, mprivacy_send_letter, mprivacy_reply, mprivacy_space;
	private TextView mtitle;
	/**
	 * Each flag matches the checkbox with the same suffix, where 1 means checked; refresh() sends
	 * them in this order.
	 */
	private int privacy_add_friends, privacy_send_letter, privacy_reply, privacy_space;
	/** True once the server settings have been read and shown in every checkbox. */
	private boolean privacyLoaded;

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.img_back:
			// Once the settings have loaded, triggers the refresh path, whose refresh() uploads the
			// four flags, before closing.
			if (privacyLoaded) {
				startRefresh();
			}
			finish();
			break;

		default:
			break;
		}
	}


	public void loadsData(){
	}
	
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key also uploads the flags once they have loaded; super still handles
		// the key, so the screen closes as usual.
		if (keyCode == KeyEvent.KEYCODE_BACK && privacyLoaded) {
			startRefresh();
		}
		return super.onKeyDown(keyCode, event);
	}


	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onLoadMore() {
		
	}

	@Override
	public int getLayoutId() {
		return R.layout.privacysettings;
	}

	@Override
	public void initView() {
		 mprivacy_add_friends = (CheckBox) findViewById(R.id.privacy_add_friends);
		 mprivacy_send_letter = (CheckBox) findViewById(R.id.privacy_send_letter);
		 mprivacy_reply = (CheckBox) findViewById(R.id.privacy_reply);
		 mprivacy_space = (CheckBox) findViewById(R.id.privacy_space);
		 mtitle = (TextView) findViewById(R.id.title);
		 mtitle.setText("隐私设置");
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		// Each listener turns its box's state into 1 or 0 for refresh(). The listeners are
		// attached before startLoadData, so the setChecked calls in getLoadData also pass through
		// them and write the same values again.
		mprivacy_add_friends.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if (isChecked) {
							privacy_add_friends = 1;
						} else {
							privacy_add_friends = 0;
						}
					}
				});
		mprivacy_send_letter.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if (isChecked) {
							privacy_send_letter = 1;
						} else {
							privacy_send_letter = 0;
						}
					}
				});
		mprivacy_reply.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if (isChecked) {
							privacy_reply = 1;
						} else {
							privacy_reply = 0;
						}
					}
				});
		mprivacy_space.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if (isChecked) {
							privacy_space = 1;
						} else {
							privacy_space = 0;
						}
					}
				});

		// Loading starts only after all four listeners are in place, so the boxes and flags stay
		// in step from the first server result.
		startLoadData();
	}

	@Override
	public MetaObject initData() throws ClientProtocolException, JSONException, IOException, Exception {
		return null;
	}
	@Override
	public MetaObject refresh() throws ClientProtocolException, JSONException, IOException, Exception {
		// Arguments go in the order add friends, send letter, reply, space, matching the fields.
		return MetaComperApplication.getapiUsers().setPrivacy(privacy_add_friends, privacy_send_letter,privacy_reply, privacy_space);
	}

	@Override
	public MetaObject loadData() throws ClientProtocolException, JSONException, IOException, Exception {

		return MetaComperApplication.getapiUsers().getPrivacySetting();
	}

	@Override
	public void getLoadData(MetaObject objectMeta) {
		super.getLoadData(objectMeta);
		 try {
			 // A null objectMeta, bad JSON or any missing key lands in the catch before
			 // privacyLoaded is set. Leaving the screen then uploads nothing.
			 JSONObject object = new JSONObject(objectMeta.getJson());
			 privacy_add_friends = object.getInt("privacy_add_friends");
			 privacy_send_letter = object.getInt("privacy_send_letter");
			 privacy_reply = object.getInt("privacy_reply");
			 privacy_space = object.getInt("privacy_space");
			 // Any value other than 1 shows unchecked. For example,
			 // {"privacy_add_friends":1,"privacy_space":0} checks the add-friends box and clears
			 // the space box.
			 mprivacy_add_friends.setChecked(privacy_add_friends==1?true:false);
			 mprivacy_send_letter.setChecked(privacy_send_letter==1?true:false);
			 mprivacy_reply.setChecked(privacy_reply==1?true:false);
			 mprivacy_space.setChecked(privacy_space==1?true:false);
			 // Set only after all four keys have been read and shown; this is the flag the back
			 // handlers check.
			 privacyLoaded = true;
		 }catch(Exception e){
			 
		 }
	}

	

}
