/*
 * Loads a check list for one state value on a background thread and shows it in a list. initData
 * starts a single-thread executor whose task fetches the data through the application's API object
 * and posts either the result or an error marker to MyHandler. The handler fills the inherited
 * adapter and attaches it to the ListView, or shows a toast. setState must be called before the
 * task runs, because the task reads the field only when it executes.
 */
package com.calladex.meta.home.view;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ListView;

import com.calladex.meta.R;
import com.calladex.meta.baseclass.MetaAbstractFragment;
import com.calladex.meta.baseclass.MetaComperApplication;
import com.calladex.meta.home.adapter.PersonCheckadpter;
import com.calladex.meta.metamodel.HospitalinspectionModle;
import com.calladex.meta.metamodel.MetaObject;
import com.calladex.meta.utils.ToastUtil;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class ComperIllStates extends MetaAbstractFragment {
	protected static final String TAG = "ComperIllStates";
	private ExecutorService executorService;
	private HospitalinspectionModle modle;
	private ListView listView;
	private int state;
	private MyHandler myHandler;

	public void setState(int state) {
		this.state = state;
	}

	@Override
	public void initIntentData() {
	}

	@Override
	public int getLayoutId() {
		return R.layout.comperillstates;
	}

	@Override
	public void initView() {
		listView = (ListView) findViewById(R.id.listills);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		executorService = Executors.newSingleThreadExecutor();
		adapter = new PersonCheckadpter(getActivity().getLayoutInflater());
		// A Handler built without a Looper binds to the thread that constructs it, so
		// handleMessage runs on that thread rather than on the executor.
		myHandler = new MyHandler(new WeakReference<ComperIllStates>(this));
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				// obtainMessage makes this handler the target and leaves what at 0, so a
				// successful send arrives with what 0 and the fetched model in obj.
				Message meg = myHandler.obtainMessage();
				try {
					// If the fetch throws, a message with what set to -1 is sent so an error is
					// shown instead.
					meg.obj = MetaComperApplication.getApiTimes().getCheckList(state);
					meg.sendToTarget();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					meg.what = -1;
					meg.sendToTarget();
				} catch (JSONException e) {
					e.printStackTrace();
					meg.what = -1;
					meg.sendToTarget();
				} catch (IOException e) {
					e.printStackTrace();
					meg.what = -1;
					meg.sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
					meg.what = -1;
					meg.sendToTarget();
				}
				Log.d(TAG, "SSSSSS");
			}
		});
	}

	@Override
	public void initListener() {
	}

	@Override
	public void getRefresh(MetaObject modle) {
	}

	@Override
	public void getLoadDatas(MetaObject modle) {
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// shutdownNow tries to interrupt the fetch task if it is still running and keeps any
		// further task from starting.
		executorService.shutdownNow();
	}
	
	public class MyHandler extends Handler {
		
		private WeakReference<ComperIllStates> reference;
		private HospitalinspectionModle modle = null;
		
		@SuppressLint("HandlerLeak")
		public MyHandler(WeakReference<ComperIllStates> reference) {
			this.reference = reference;
		}
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Messages are dropped once the fragment held by the weak reference is gone.
			if(reference.get() != null) {
				if(msg.what == -1) {
					ToastUtil.show(abstractActivity, "信息获取异常");
				} else {
					// Any message other than -1 is taken to carry a HospitalinspectionModle in
					// obj, and the adapter is reattached after each update.
					HospitalinspectionModle modle = (HospitalinspectionModle) msg.obj;
					reference.get().adapter.updateDatas(modle);
					reference.get().listView.setAdapter(reference.get().adapter);
				}
			}
		}
		
	}

	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onLoadMore() {
		
	}


}
