package com.calladex.meta.baseclass;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.greenrobot.event.EventBus;

/**
 * Base of the home tabs. A subclass builds its whole view in initView. Each fragment is registered
 * on the default EventBus while it exists, so its onEventMainThread methods receive events.
 */
public abstract class BaseFragment extends Fragment {
	public Context context;

	/**
	 * Builds and returns the fragment's view.
	 */
	public abstract View initView(LayoutInflater inflater);

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.context = context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return initView(inflater);
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * Gives every subclass at least one event method, which EventBus requires of a subscriber.
	 */
	public void onEventMainThread(EventNull event) {
	}
}
