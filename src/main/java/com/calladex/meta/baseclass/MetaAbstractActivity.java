/*
 * Base activity that builds its layout, registers itself with AppActivityManager, and runs one of
 * three data loads (refresh, load more, initial) in a MetaLoadTask. The start methods show the
 * progress bar, make the task and handler on first use, and pass a code to the task. The task
 * calls the matching abstract loader, turns exceptions into MetaObject error codes and posts the
 * result to uiHanlder. The handler stops the list indicators, shows a toast on error, or routes
 * the result through checkDate to currentFragment. onDestroy unregisters the activity, cancels the
 * task and clears the handler so late results are dropped.
 */
package com.calladex.meta.baseclass;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.calladex.meta.R;
import com.calladex.meta.background.interfaces.UpdateListenter;
import com.calladex.meta.metamodel.MetaObject;
import com.calladex.meta.utils.NetManager;
import com.calladex.meta.utils.SociaxUIUtils;
import com.calladex.meta.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.lang.ref.SoftReference;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public abstract class MetaAbstractActivity extends FragmentActivity implements
		View.OnClickListener, UpdateListenter {

	protected static final String TAG = "MetaAbstractActivity";
	/**
	 * Pushed in onCreate and popped in onDestroy; the null check there is needed because
	 * onCreateNoTitle never sets it.
	 */
	private AppActivityManager appActivityManager;

	/**
	 * Made lazily with loadTask in initHandler and set to null in onDestroy, which makes
	 * postResult drop any result that arrives later.
	 */
	public ActivityUIHanlder uiHanlder;
	/**
	 * Created only while uiHanlder is null, so later start calls reuse this same instance.
	 */
	public MetaLoadTask loadTask;
	/**
	 * Message code used when a load returns null; handleMessage lets it through even though
	 * msg.obj is null.
	 */
	public static final int ERRCODE = -103;

	/**
	 * Each code is both the argument to loadTask.execute and the msg.what of the reply:
	 * startRefresh passes 0, startLoadData 1, startInitData 2.
	 */
	public static final int META_MSG_REFRESH = 0;
	public static final int META_MSG_LOADDATA = 1;
	public static final int META_MSG_INITDATE = 2;
	
	
	/**
	 * If a subclass sets it, it gets this activity as its listener after initData, and both its
	 * indicators are stopped on every handled result.
	 */
	public MetaAbstractListview listview;// 主要是下拉列表
	public MetaAbstractAdapter adapter;
	public ProgressBar progressBar;
	/**
	 * Receives every non-error result from checkDate; while it is null, results are dropped
	 * without notice.
	 */
	public MetaAbstractFragment currentFragment;
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getLocalClassName());
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getLocalClassName());
		MobclickAgent.onPause(this);
	}

	public MetaAbstractActivity() {
	}

	public MetaAbstractListview getListView() {
		return this.listview;
	}

	public MetaAbstractAdapter getAdapter() {
		return this.adapter;
	}
	

	/**
	 * 视图
	 */
	public abstract void initView();
	
	/**
	 * 数据
	 */
	public abstract void initData(Bundle savedInstanceState);

	/**
	 * 获取布局资源文件，返回 -1 时不设置布局
	 */
	public abstract int getLayoutId();

	/**
	 * Hides the title and calls super.onCreate only, so a subclass using this instead of onCreate
	 * gets no registration with the manager and no layout or init calls.
	 */
	protected void onCreateNoTitle(Bundle savedInstanceState) {
		Log.d(TAG, "onCreateNoTitle");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
	}

	/**
	 * Order matters: the content view must be set before findViewById and initView, and the
	 * listener is attached after both init steps so a listview assigned in either one is hooked; a
	 * layout id of -1 skips setContentView.
	 */
	private void initCreateData(Bundle savedInstanceState) {
		if (getLayoutId() != -1) {
			setContentView(getLayoutId());
		}

		// A result of 0 shows the network-error dialog before the views are set up.
		if (NetManager.getNetInfo(this.getApplicationContext()) == 0) {
			this.onCreateDialog(0).show();
		}
		
		
		progressBar=(ProgressBar) this.findViewById(R.id.refreshprogressBar);
		initView();// 初始化资源
		initData(savedInstanceState);
		if (listview != null) {
			listview.setXListViewListener(this);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "onCreate");
		// Android requires requestWindowFeature before content is added, so it comes ahead of
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		appActivityManager = AppActivityManager.getScreenManager();
		appActivityManager.pushActivity(this);
		initCreateData(savedInstanceState);
	
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// The id is ignored, so every dialog request gives the network-error dialog.
		return createAlertDialog();
	}

	public void networkError() {
		Toast.makeText(this.getApplicationContext(),
				this.getResources().getString(R.string.NETWORK_TIP),
				Toast.LENGTH_SHORT).show();
	}

	private Dialog createAlertDialog() {
		return new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_dialog_info)
				.setTitle(this.getResources().getString(R.string.TIP))
				.setMessage(
						this.getResources().getString(
								R.string.NETWORK_ERROR))
				.setPositiveButton(
						this.getResources().getString(R.string.CONFIRM),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

								dialog.dismiss();
								// Hook for subclasses; empty here, so the confirm button only
								// dismisses the dialog.
								networkErrorOperation();
							}
						}).create();
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	public void networkErrorOperation() {
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

		}
	}

	/*
	 * 调用刷新方法
	 */
	public void startRefresh() {
		// The bar is shown here and hidden again in checkDate.
		if (progressBar!=null) {
			progressBar.setVisibility(View.VISIBLE);
		}
		initHandler();
		loadTask.execute(0);

	}

	// 初始化
	public void initHandler() {

		// Both objects are created together and only once, keyed on the handler being null.
		if (uiHanlder == null) {
			loadTask = new MetaLoadTask(this);
			uiHanlder = new ActivityUIHanlder(this);
		}

	}

	public void getRefresh(MetaObject objectMeta) {

		// Refresh results take the same path as load-more and initial results.
		checkDate(objectMeta);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (appActivityManager != null) {
			appActivityManager.popActivity(this);
		}

		if (adapter != null) {
			adapter.onDestroy();
		}

		if (listview!=null) {
			listview.onDestroy();
		}
		

		// With the handler null, postResult returns before posting, and setCancel stops the task's
		// own work.
		uiHanlder = null;

		if (loadTask != null) {
			loadTask.setCancel(true);
			loadTask = null;
		}
	}

	/**
	 * Static and holding only a soft reference, so queued messages do not keep the activity
	 * strongly reachable.
	 */
	public static class ActivityUIHanlder extends Handler {

		SoftReference<MetaAbstractActivity> reference;

		public ActivityUIHanlder(MetaAbstractActivity activity) {

			reference = new SoftReference<MetaAbstractActivity>(activity);

		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Drops the message if the activity is gone, or if obj is null on anything but
			// ERRCODE; an ERRCODE message with null obj passes and shows "数据异常".
			if (reference.get() == null || (msg.obj == null && msg.what != ERRCODE)) {
				return;
			}
			// Stopped before any branch, so error and success replies both end the pull or load
			// indicator.
			if (reference.get().listview != null) {
				reference.get().listview.stopLoadMore();
				reference.get().listview.stopRefresh();
			}

			if (msg.what == ERRCODE) {
				ToastUtil.show(reference.get(), "数据异常");
				return;
			}

			// 返回的分析
			MetaObject objectMeta = (MetaObject) msg.obj;
			// Codes -1, -2 and -3 are set by doInBackground for JSONException,
			// ClientProtocolException and other exceptions; e.g. loadData throwing JSONException
			// gives MetaObject(-1) and the "暂无数据" toast. Any other code is routed by msg.what.
			switch (objectMeta.getErrcode()) {
			case -1:// 数据异常
				ToastUtil.show(reference.get(), "暂无数据");
				break;
			case -2:
				ToastUtil.show(reference.get(), "网络异常");
				break;
			case -3:
				ToastUtil.show(reference.get(), "信息获取异常");
				break;
			default:
				switch (msg.what) {
				case META_MSG_REFRESH:
					reference.get().getRefresh(objectMeta);
					break;
				case META_MSG_LOADDATA:
					reference.get().getLoadData(objectMeta);
					break;
				case META_MSG_INITDATE:
					reference.get().getInitData(objectMeta);
					break;
				}
				break;
			}

		}

	}

	public class MetaLoadTask extends
			MetaAbstractLoadTask<Integer, Integer, MetaObject> {

		public SoftReference<MetaAbstractActivity> sf;

		public MetaLoadTask(MetaAbstractActivity metaAbstractActivity) {
			sf = new SoftReference<MetaAbstractActivity>(metaAbstractActivity);
		}

		@Override
		protected MetaObject doInBackground(Integer... params) {

			// Stays null if the activity is gone or params[0] matches no case, which postResult
			// turns into ERRCODE.
			MetaObject result = null;
			// 获取当前Acitivy
			if (sf.get() == null)
				return result;
			// ClientProtocolException is a subclass of IOException, so it must be caught first to
			// get code -2 rather than -3.
			switch (params[0]) {
			case META_MSG_REFRESH:
				try {

					result = sf.get().refresh();

				} catch (ClientProtocolException e) {
					result = new MetaObject(-2);
					e.printStackTrace();
				} catch (JSONException e) {
					result = new MetaObject(-1);
					e.printStackTrace();
				} catch (IOException e) {
					result = new MetaObject(-3);
					e.printStackTrace();
				} catch (Exception e) {
					result = new MetaObject(-3);
					e.printStackTrace();
				}

				break;
			case META_MSG_LOADDATA:
				try {

					result = sf.get().loadData();

				} catch (ClientProtocolException e) {
					result = new MetaObject(-2);
					e.printStackTrace();
				} catch (JSONException e) {
					result = new MetaObject(-1);
					e.printStackTrace();
				} catch (IOException e) {
					result = new MetaObject(-3);
					e.printStackTrace();
				} catch (Exception e) {
					result = new MetaObject(-3);
					e.printStackTrace();
				}

				break;
			case META_MSG_INITDATE:

				try {

					result = sf.get().initData();

				} catch (ClientProtocolException e) {
					result = new MetaObject(-2);
					e.printStackTrace();
				} catch (JSONException e) {
					result = new MetaObject(-1);
					e.printStackTrace();
				} catch (IOException e) {
					result = new MetaObject(-3);
					e.printStackTrace();
				} catch (Exception e) {
					result = new MetaObject(-3);
					e.printStackTrace();
				}

				break;
				

			}
			return result;
		}

		@Override
		public void onPreExecute() {

		}

		@Override
		public void postResult(MetaObject result, Integer... params) {

			// Quits if the activity was collected or destroyed, since a destroyed activity has no
			// handler.
			if (sf.get() == null) {
				return;
			}
			if (sf.get().uiHanlder == null) {
				return;
			}

			Message msg = sf.get().uiHanlder.obtainMessage();

			if (result != null) {

				// Echoing the execute argument lets handleMessage call the getter for the same
				// load.
				msg.what = params[0];
				msg.obj = result;

			} else {

				msg.what = ERRCODE;
			}
			msg.sendToTarget();

		}

	}
	/**
	 * Implementations should avoid error codes -1, -2 and -3, which the handler treats as
	 * failures.
	 */
	public abstract MetaObject refresh() throws ClientProtocolException, JSONException, IOException, Exception;

	/*
	 * 调用加载数据方法
	 */
	public void startLoadData() {

		// Same flow as startRefresh, with code 1 so the result reaches getLoadData.
		if (progressBar!=null) {
			progressBar.setVisibility(View.VISIBLE);
		}

		initHandler();
		loadTask.execute(1);
	}

	public abstract MetaObject loadData() throws ClientProtocolException, JSONException, IOException, Exception;

	public abstract MetaObject initData() throws ClientProtocolException, JSONException, IOException, Exception;
	
	/*
	 * 调用初始数据方法
	 */
	public void startInitData() {

		// Same flow with code 2, sent to getInitData.
		if (progressBar!=null) {
			progressBar.setVisibility(View.VISIBLE);
		}

		initHandler();
		loadTask.execute(2);
	}

	public void getInitData(MetaObject objectMeta) {
		checkDate(objectMeta);
	}

	public void checkDate(MetaObject objectMeta) {
		// Checked when the result arrives, so even a successful result is dropped with a toast if
		// the network is down at that moment.
		if (!SociaxUIUtils.isNetworkConnected(getApplicationContext())) {
			ToastUtil.showToast("网络连接失败");
			return;
		}

		if (progressBar!=null) {
			progressBar.setVisibility(View.INVISIBLE);
		}

		if (objectMeta != null) {

			// Code "-11" means no data; a null objectMeta gives the "加载更多信息失败" toast.
			if (objectMeta.getCode() != null
					&& objectMeta.getCode().equals("-11")) {
				ToastUtil.show(MetaAbstractActivity.this, "暂无数据");
			} else {
				if (currentFragment != null) {
					currentFragment.getLoadDatas(objectMeta);
				}
			}

		} else {
			ToastUtil.show(MetaAbstractActivity.this, "加载更多信息失败");
		}
	}

	public void getLoadData(MetaObject objectMeta) {
		
		checkDate(objectMeta);
		
	}

	public boolean IsNetOn() {

		// Only a result of 1 counts as connected; any other value shows the NETWORK_ERROR toast
		// and the method returns false.
		if (NetManager.getNetInfo(this.getApplicationContext()) != 1) {
			String nettip = this.getResources().getString(
					R.string.NETWORK_ERROR);
			ToastUtil.show(this.getApplicationContext(), nettip);
		}

		return !(NetManager.getNetInfo(this.getApplicationContext()) != 1);

	}
	
	public MetaComperApplication getMetaComperApplication() {
		// Throws ClassCastException if the application class is not MetaComperApplication.
		return (MetaComperApplication) this.getApplication();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d(TAG, "requestCode="+requestCode);
	}
	
	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		// Only the back image is handled here; subclasses override to handle other views.
		switch (v.getId()) {
		case R.id.img_back:
			this.finish();
			break;

		default:
			break;
		}
		
	}
	/** fragment的切换 **/
	public void startFragmentAdd(int id, Fragment fg) {
		// Replaces whatever is in container id and adds no back stack entry, so pressing back does
		// not restore the previous fragment.
		FragmentManager fm = this.getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(id, fg);
		ft.commit();
	}
	
	@Override
	@SuppressLint("NewApi")
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
	}

}
