/*
 * Base list adapter that loads pages of MetaAdapterObject rows off the UI thread and merges them
 * into listdata. A start method shows the progress bars and runs MetaLoadTask with a load code.
 * The task calls the subclass's refreshData, initDatas or loadMoreDatas on an executor, turns
 * exceptions into error objects and posts the result to MetaAdapterHandler. The handler hides the
 * bars and shows a toast for error codes. Otherwise it sends refresh to getRreshData, init to
 * updateDatas and load-more to addFooterDatas, and each of these resets the list view's pull state
 * through ishasPull. onDestroy cancels the task and drops the handler.
 */
package com.calladex.meta.baseclass;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;

import com.calladex.meta.R;
import com.calladex.meta.activate.view.UserLogin;
import com.calladex.meta.metamodel.MetaObject;
import com.calladex.meta.utils.NetManager;
import com.calladex.meta.utils.ToastUtil;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public abstract class MetaAbstractAdapter  extends BaseAdapter{
	public static final String TAG="AbstractMetaAdapter";
	/**
	 * Taken from the inflater's context in the constructor; every merge method uses it for toasts,
	 * the login redirect and the list view.
	 */
	public MetaAbstractActivity abstractActivity;
	/**
	 * Last response seen; ishasPull reads its page counters to decide whether pull-to-load stays
	 * enabled.
	 */
	public MetaAdapterObject object;
	/**
	 * Rows shown by the adapter; merge methods replace or extend it, and getCount and getItem read
	 * it.
	 */
	public List<MetaAdapterObject> listdata = new ArrayList<MetaAdapterObject>();
	public MetaAdapterHandler adapterHandler;
	/**
	 * Message.what used when the task produced no result; the handler checks for it before the
	 * switch on load codes.
	 */
	public static int ERRCODE=-101;
	/**
	 * One task per adapter, reused by every start call because each execute queues a fresh worker;
	 * once onDestroy sets it to null, the start calls no longer load.
	 */
	public MetaLoadTask loadTask;
	public LayoutInflater inflater;
	public AtomicBoolean cancelAllTask=new AtomicBoolean(false);
	public ProgressBar fprogressBar;
	/**
	 * Load codes go to the task as its parameter and come back as Message.what, so the handler
	 * knows which merge method to call.
	 */
	public static final int META_MSG_REFRESH=0x00;
	public static final int META_MSG_INITDATAS=0x01;
	public static final int META_MSG_LOADMORE=0x02;
	
	public MetaAbstractAdapter(LayoutInflater inflater) {
		this.inflater=inflater;
		// Precondition: the inflater must come from a MetaAbstractActivity, otherwise this cast
		// throws ClassCastException.
		this.abstractActivity=(MetaAbstractActivity)inflater.getContext();
		// Handler() binds to the Looper of the constructing thread, so the adapter must be built
		// on a thread with a Looper, normally the UI thread, for results to be delivered.
		adapterHandler=new MetaAdapterHandler(this);
		loadTask=new MetaLoadTask(this);
	}
	
	public MetaAbstractAdapter(LayoutInflater inflater,ProgressBar progressBar) {
		this(inflater);
		this.fprogressBar=progressBar;
	}
	
	public List<MetaAdapterObject> getList() {
		return listdata;
	}
	
	/**
	 * Seeds listdata from object.listdate; a null list leaves it empty, a null object throws
	 * NullPointerException, and the object is not kept in this.object.
	 */
	public MetaAbstractAdapter(LayoutInflater inflater,MetaAdapterObject object ) {
		this(inflater);
		if(object.listdate!=null){
			this.listdata.addAll(object.listdate);
		}
	}
	
	/**
	 * Shows both progress bars, then queues an initial load whose result reaches updateDatas
	 * through the handler.
	 */
	public void startinitDatas(){
		if(this.IsNetOn()){
			if(fprogressBar!=null)
				fprogressBar.setVisibility(View.VISIBLE);
			if(abstractActivity.progressBar!=null)
				abstractActivity.progressBar.setVisibility(View.VISIBLE);
			if(loadTask!=null)
				loadTask.execute(META_MSG_INITDATAS);
			}
	}
	
	public boolean IsNetOn(){
		// Shows the network-error toast whenever NetManager.getNetInfo returns anything other than
		// 1.
		if(NetManager.getNetInfo(abstractActivity.getApplicationContext())!=1){
			ToastUtil.show(this.abstractActivity, this.abstractActivity.getResources().getString(R.string.NETWORK_ERROR));
			return true;
		}
		return true;
	}
	
	/**
	 * Same steps as startinitDatas, but addFooterDatas appends the result.
	 */
	public void startloadMoreDatas(){
		if(this.IsNetOn()){
			if(abstractActivity.progressBar!=null)
				abstractActivity.progressBar.setVisibility(View.VISIBLE);
			if(fprogressBar!=null)
				fprogressBar.setVisibility(View.VISIBLE);
			if(loadTask!=null)
				loadTask.execute(META_MSG_LOADMORE);
			}
	}
	
	/**
	 * Same steps as startinitDatas, but getRreshData replaces the rows with the result.
	 */
	public void startrefreshData(){
		if(this.IsNetOn()){
			if(fprogressBar!=null)
				fprogressBar.setVisibility(View.VISIBLE);
			if(abstractActivity.progressBar!=null)
				abstractActivity.progressBar.setVisibility(View.VISIBLE);
			if(loadTask!=null)
				loadTask.execute(META_MSG_REFRESH);
		}
	}
	
	/**
	 * Subclass hooks run on the executor thread, not the UI thread. The exception type sets the
	 * error code MetaLoadTask builds: ClientProtocolException gives -2, JSONException gives -1 and
	 * anything else gives -3. Returning null ends in ERRCODE.
	 */
	public abstract MetaAdapterObject refreshData() throws  ClientProtocolException, JSONException, IOException,Exception;
	
	public abstract MetaAdapterObject initDatas() throws  ClientProtocolException, JSONException, IOException,Exception;
	
	public abstract MetaAdapterObject loadMoreDatas() throws  ClientProtocolException, JSONException, IOException,Exception;
	
	/**
	 * Replaces all rows with the response and scrolls to the last one; 8 new rows select index 7.
	 * Code "00001" opens UserLogin and "-11" only shows a toast; both leave the rows untouched.
	 */
	public void getRreshData(MetaAdapterObject objectMeta){
		if(objectMeta!=null){
			if(objectMeta.getCode()!=null){
				if(objectMeta.getCode().equals("00001")){
					ToastUtil.show(abstractActivity, R.string.err_login);
					abstractActivity.startActivity(new Intent(abstractActivity,UserLogin.class));
					return ;
				}else if(objectMeta.getCode().equals("-11")){
					ToastUtil.show(abstractActivity, "暂无数据");
					return ;
				}
			}
			// Runs before the rows change, so the refresh and load-more indicators stop even when
			// listdate is null.
			ishasPull(objectMeta);
			listdata.clear();
			if(objectMeta.listdate!=null){
				listdata.addAll(objectMeta.listdate);
				if(abstractActivity.listview!=null){
					abstractActivity.listview.setSelection(listdata.size()-1);
				}
			}
			this.notifyDataSetChanged();
		}else{
			ToastUtil.show(abstractActivity, "暂无数据");
		}
	}
	
	/**
	 * Same checks and replacement as getRreshData, but the scroll position is left alone.
	 */
	public void updateDatas(MetaAdapterObject objectMeta){
		if(objectMeta!=null){
			if(objectMeta.getCode()!=null){
				if(objectMeta.getCode().equals("00001")){
					ToastUtil.show(abstractActivity, R.string.err_login);
					abstractActivity.startActivity(new Intent(abstractActivity,UserLogin.class));
					return ;
				}else if(objectMeta.getCode().equals("-11")){
					ToastUtil.show(abstractActivity, "暂无数据");
					return ;
				}
			}
			ishasPull(objectMeta);
			listdata.clear();
			if(objectMeta.listdate!=null)
				listdata.addAll(objectMeta.listdate);
			this.notifyDataSetChanged();
		}else{
			ToastUtil.show(abstractActivity, "暂无数据");
		}
	}
	
	/**
	 * position must lie in 0..size-1, otherwise the list throws IndexOutOfBoundsException; delItem
	 * has the same rule.
	 */
	public void updateItem(int position,MetaAdapterObject item) {
		listdata.set(position, item);
		this.notifyDataSetChanged();
	}
	
	public void delItem(int position) {
		listdata.remove(position);
		this.notifyDataSetChanged();
	}
	
	/**
	 * Inserts the response object itself, not its listdate, as row 0 and scrolls to it.
	 */
	public void addHeader(MetaAdapterObject objectMeta){
		if(objectMeta!=null){
			if(objectMeta.getCode()!=null){
				if(objectMeta.getCode().equals("00001")){
					ToastUtil.show(abstractActivity, R.string.err_login);
					abstractActivity.startActivity(new Intent(abstractActivity,UserLogin.class));
					return ;
				}else if(objectMeta.getCode().equals("-11")){
					ToastUtil.show(abstractActivity, "暂无数据");
					return ;
				}
			}
			ishasPull(objectMeta);
			listdata.add(0, objectMeta);
			if(abstractActivity.getListView()!=null)
				abstractActivity.getListView().setSelection(0);
			this.notifyDataSetChanged();
		}else{
			ToastUtil.show(abstractActivity, "暂无数据");
		}
	}
	/**
	 * Prepends listdate and selects the first old row: with 3 new rows, old row 0 moves to index 3
	 * and is selected. A null listdate skips the change notification.
	 */
	public void addHeaderDatas(MetaAdapterObject objectMeta){
		if(objectMeta!=null){
			if(objectMeta.getCode()!=null){
				if(objectMeta.getCode().equals("00001")){
					ToastUtil.show(abstractActivity, R.string.err_login);
					abstractActivity.startActivity(new Intent(abstractActivity,UserLogin.class));
					return ;
				}else if(objectMeta.getCode().equals("-11")){
					ToastUtil.show(abstractActivity, "暂无数据");
					return ;
				}
			}
			ishasPull(objectMeta);
			if(objectMeta.listdate!=null){
				listdata.addAll(0, objectMeta.listdate);
				if(abstractActivity.getListView()!=null)
					abstractActivity.getListView().setSelection(objectMeta.listdate.size());
				this.notifyDataSetChanged();
			}
		}else{
			ToastUtil.show(abstractActivity, "暂无数据");
		}
	}
	/**
	 * Appends the response object itself, not its listdate, as one row at the end.
	 */
	public void addFooterData(MetaAdapterObject objectMeta){
		if(objectMeta!=null){
			if(objectMeta.getCode()!=null){
				if(objectMeta.getCode().equals("00001")){
					ToastUtil.show(abstractActivity, R.string.err_login);
					abstractActivity.startActivity(new Intent(abstractActivity,UserLogin.class));
					return ;
				}else if(objectMeta.getCode().equals("-11")){
					ToastUtil.show(abstractActivity, "暂无数据");
					return ;
				}
			}
			ishasPull(objectMeta);
			if(listdata!=null){
				listdata.add(listdata.size(), objectMeta);
				if(abstractActivity.getListView()!=null)
					abstractActivity.getListView().setSelection(listdata.size());
				this.notifyDataSetChanged();
			}
		}else{
			ToastUtil.show(abstractActivity, "暂无数据");
		}
	}
	
	/**
	 * Appends listdate and selects the row just before the new ones: 10 rows plus 5 gives size 15
	 * and selection 15-5-1=9, the last old row.
	 */
	public void addFooterDatas(MetaAdapterObject objectMeta){
		if(objectMeta!=null){
			if(objectMeta.getCode()!=null){
				if(objectMeta.getCode().equals("00001")){
					ToastUtil.show(abstractActivity, R.string.err_login);
					abstractActivity.startActivity(new Intent(abstractActivity,UserLogin.class));
					return ;
				}else if(objectMeta.getCode().equals("-11")){
					ToastUtil.show(abstractActivity, "暂无数据");
					return ;
				}
			}
			ishasPull(objectMeta);
			if(objectMeta.listdate!=null){
				listdata.addAll(listdata.size(), objectMeta.listdate);
				if(abstractActivity.getListView()!=null)
					abstractActivity.getListView().setSelection(listdata.size()-objectMeta.listdate.size()-1);
				this.notifyDataSetChanged();
			}
		}else{
			ToastUtil.show(abstractActivity, "暂无数据");
		}
	}
	
	@Override
	public int getCount() {
		return listdata == null ? 0 : listdata.size();
	}

	@Override
	public Object getItem(int position) {
		return listdata == null ? null : listdata.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, so ids shift whenever rows are inserted or removed.
		return position;
	}

	/**
	 * Stores the response as the current object, stops both pull animations, and enables
	 * pull-to-load only while ishasMore reports later pages; the handler has already stored the
	 * same object before dispatch.
	 */
	public void ishasPull(MetaAdapterObject objectMeta){
		this.object=objectMeta;
		if(abstractActivity!=null&&abstractActivity.getListView()!=null){
			abstractActivity.getListView().stopRefresh();
	  		abstractActivity.getListView().stopLoadMore();
			abstractActivity.getListView().setPullLoadEnable(this.object == null?false:this.object.ishasMore());
		}
	}
	
	/**
	 * Cancelling loadTask makes queued workers skip doInBackground. Setting adapterHandler to null
	 * makes postResult drop results from runs already under way.
	 */
	public void onDestroy() {
		setCancelAllTask();
		if(object!=null){
			object=null;
		}
		if(loadTask!=null){
			loadTask.setCancel(true);
			loadTask=null;
		}
		adapterHandler=null;
		fprogressBar=null;
	}
	
	/**
	 * 设置取消所有任务的标志
	 */
	public void setCancelAllTask(){
		this.cancelAllTask.set(true);
	}
	
	public AtomicBoolean getCancelAllTask(){
		return this.cancelAllTask;
	}
	
	/**
	 * Delivers task results on the thread whose Looper it was created on, holding the adapter only
	 * through a SoftReference that is re-read on each use.
	 */
	public static class MetaAdapterHandler extends Handler{
		
		private SoftReference<MetaAbstractAdapter> reference;
		public MetaAdapterHandler(MetaAbstractAdapter main) {
			reference=new SoftReference<MetaAbstractAdapter>(main);
		}
		
		@Override
		public void handleMessage(Message msg) {
			// With no adapter, or no obj on a non-error message, handling ends here and the
			// progress bars stay as they are.
			if(reference.get()==null||(msg.obj==null&&msg.what!=ERRCODE))
				return ;
			// Both bars are hidden before the error checks, so a failed load clears them too.
			if(reference.get().abstractActivity.progressBar!=null)
				reference.get().abstractActivity.progressBar.setVisibility(View.INVISIBLE);
			if(reference.get().fprogressBar!=null)
				reference.get().fprogressBar.setVisibility(View.INVISIBLE);
			if(msg.what==ERRCODE){
				ToastUtil.show(this.reference.get().abstractActivity, "数据异常");
			}else{
				// -1, -2 and -3 are the codes MetaLoadTask assigns to failures; each shows a toast
				// and returns before the switch, leaving the rows unchanged.
				int code=((MetaAdapterObject)msg.obj).getErrcode();
				if(code==-1){
					ToastUtil.show(this.reference.get().abstractActivity, "暂无数据");
					return;
				}else if(code==-2){
					ToastUtil.show(this.reference.get().abstractActivity, "网络异常");
					return ;
				}else if(code==-3){
					ToastUtil.show(this.reference.get().abstractActivity, "获取数据异常");
					return ;
				}
				super.handleMessage(msg);
				reference.get().object=((MetaAdapterObject)msg.obj);
				switch (msg.what) {
				case META_MSG_REFRESH:
					reference.get().getRreshData((MetaAdapterObject)msg.obj);
					break;
				case META_MSG_INITDATAS:
					reference.get().updateDatas((MetaAdapterObject)msg.obj);
					break;
				case META_MSG_LOADMORE:
					reference.get().addFooterDatas((MetaAdapterObject)msg.obj);
					break;
				default:
					break;
				}
			}
		}
	}
	
	/**
	 * Calls the adapter's load hook for the code in params[0] and posts the outcome to the
	 * adapter's handler.
	 */
	public class MetaLoadTask extends MetaAbstractLoadTask<Integer, Integer, MetaObject>{
		public SoftReference<MetaAbstractAdapter> sf;
		public MetaLoadTask(MetaAbstractAdapter object) {
			this.sf=new SoftReference<MetaAbstractAdapter>(object);
		}
		
		@Override
		public void onPreExecute() {}

		@Override
		protected MetaObject doInBackground(Integer... params) {
			MetaAdapterObject object=null;
			// If the adapter is gone or the code is unknown, object stays null and postResult
			// sends ERRCODE.
			if(this.sf.get()!=null){
				switch (params[0]) {
				case META_MSG_REFRESH:
					try {
						object=sf.get().refreshData();
					} catch (ClientProtocolException e) {
						object=new MetaAdapterObject(-2);
						e.printStackTrace();
					} catch (JSONException e) {
						object=new MetaAdapterObject(-1);
						e.printStackTrace();
					} catch (IOException e) {
						object=new MetaAdapterObject(-3);
						e.printStackTrace();
					} catch (Exception e) {
						object=new MetaAdapterObject(-3);
						e.printStackTrace();
					}
					break;
				case META_MSG_INITDATAS:
					try {
						object=sf.get().initDatas();
					} catch (ClientProtocolException e) {
						object=new MetaAdapterObject(-2);
						e.printStackTrace();
					} catch (JSONException e) {
						object=new MetaAdapterObject(-1);
						e.printStackTrace();
					} catch (IOException e) {
						object=new MetaAdapterObject(-3);
						e.printStackTrace();
					} catch (Exception e) {
						object=new MetaAdapterObject(-3);
						e.printStackTrace();
					}
					break;
				case META_MSG_LOADMORE:
					try {
						object=sf.get().loadMoreDatas();
					} catch (ClientProtocolException e) {
						object=new MetaAdapterObject(-2);
						e.printStackTrace();
					} catch (JSONException e) {
						object=new MetaAdapterObject(-1);
						e.printStackTrace();
					} catch (IOException e) {
						object=new MetaAdapterObject(-3);
						e.printStackTrace();
					} catch (Exception e) {
						object=new MetaAdapterObject(-3);
						e.printStackTrace();
					}
					break;
				default:
					break;
				}
			}
			return object;
		}
		
		@Override
		public void postResult(MetaObject object,Integer... params) {
			// Runs on the worker thread; it only builds and sends a Message and leaves all UI work
			// to the handler.
			if(sf.get()==null || sf.get()==null || sf.get().adapterHandler==null)
				return ;
			Message msg=sf.get().adapterHandler.obtainMessage();
			if(object!=null){
				// The load code goes back as what so the handler can pick the merge method.
				msg.what=params[0];
				msg.obj=(MetaAdapterObject)object;
			}else{
				msg.what=ERRCODE;
			}
			msg.sendToTarget();
		}
	}
}
