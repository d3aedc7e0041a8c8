package com.calladex.meta.baseclass;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.calladex.meta.R;

import de.greenrobot.event.EventBus;

/**
 * Base of the screens that build themselves in onCreate. Each one is kept in AppActivityManager and
 * registered on the default EventBus from onCreate to onDestroy, so its onEventMainThread methods
 * receive events.
 */
public class BaseFragmentActivity extends FragmentActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppActivityManager.getScreenManager().pushActivity(this);
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		AppActivityManager.getScreenManager().popActivity(this);
		super.onDestroy();
	}

	/**
	 * The back arrow of the title bar closes the screen. Subclasses handle their own views.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Shows fg in the container id, in place of the fragment that was there.
	 */
	public void startFragmentAdd(int id, Fragment fg) {
		getSupportFragmentManager().beginTransaction().replace(id, fg).commit();
	}

	/**
	 * Gives every subclass at least one event method, which EventBus requires of a subscriber.
	 */
	public void onEventMainThread(EventNull event) {
	}
}
