/*
 * Runs queued work off the UI thread on two background threads. One worker drains post tasks and
 * then download tasks, calling each task's gbkDo and posting its gbkPostUI back through a Handler.
 * The other worker runs asynchronous commands, such as disconnecting a download. Callers enqueue
 * through executePostTask, executeDownloadTask or cancalExecute, which add to a shared Vector and
 * wake the matching worker. A new post task pre-empts a running download by re-queuing it and
 * queuing its cancel command.
 */
package com.calladex.engine.image.image_net;

import android.os.Handler;

import java.util.Vector;

public class BgkTaskMange {
	private static BgkTaskMange mBgkTaskMange;
	boolean mAlive=true;
	Vector<PostTask> mBufferPostTasks=new Vector<PostTask>();
	Vector<DownLoadTask> mBufferLoadTasks=new Vector<DownLoadTask>();
	Vector<AsyncCommend> mBufferAsyncCommends=new Vector<AsyncCommend>();
	
	
	PostTask mCurrentTask;
	public static BgkTaskMange getInstance() {
		if (mBgkTaskMange == null) {
			mBgkTaskMange = new BgkTaskMange();
		}
		return mBgkTaskMange;
	}
	private Handler mHandler;
	/**
	 * The Handler is bound to the looper of whichever thread first calls getInstance, so every
	 * gbkPrevUI and gbkPostUI runs on that thread. The two runnables are field initializers, which
	 * run before this body, so neither thread starts with a null target.
	 */
	private BgkTaskMange() {
		
		mHandler = new Handler();
		new Thread(mExecutePostTasks).start();
		new Thread(mExecuteCommandTask).start();
	}
	ExecutePostTasks mExecutePostTasks=new ExecutePostTasks();
	ExecuteCommandTask mExecuteCommandTask=new ExecuteCommandTask();
	class ExecutePostTasks implements Runnable{
		boolean mIsLock=false;
		boolean mPending=false;
		String mLock="ExecutePostTasks";
	   public	ExecutePostTasks(){
	   }
		/**
		 * Wakes the worker if it is parked in wait(). A call made while it is busy is recorded,
		 * so the worker rechecks the queues instead of waiting.
		 */
		public void execute(){
			synchronized (mLock) {
				mPending=true;
				if(mIsLock){
					mLock.notify();
					mIsLock=false;
				}
			}
		}
		@Override
		public void run() {
			while (mAlive) {
				if(!gbkRun()){
					synchronized (mLock) {
						try {
							// mPending covers the gap between gbkRun finding nothing and entering
							// wait. An execute call in that gap sets it, so the worker loops again
							// instead of sleeping past a notify it missed.
							if(!mPending){
								mIsLock=true;
								mLock.wait();
							}
							mPending=false;
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		protected boolean gbkRun(){
			boolean  flag=true;
			// Post tasks take priority over downloads. Post tasks run oldest first, while
			// downloads use lastElement, so the most recently requested download runs next.
			if (mBufferPostTasks.size() > 0) {
				PostTask postTask = mBufferPostTasks.firstElement();
				if (postTask != null) {
					
					synchronized (BgkTaskMange.class) {
						mCurrentTask=postTask;
					}
					
					runningPost(postTask);
					mBufferPostTasks.removeElement(postTask);
				}else {
					mBufferPostTasks.removeElementAt(0);
				}
			}else if(mBufferLoadTasks.size()>0){
				DownLoadTask postTask = mBufferLoadTasks.lastElement();
				// The download leaves the queue before it runs, so executePostTask can see it only
				// as mCurrentTask and re-adds it for another attempt after cancelling it.
				if (postTask != null) {
					synchronized (BgkTaskMange.class) {
						mCurrentTask=postTask;
						mBufferLoadTasks.removeElement(postTask);
					}
					runningPost(postTask);
					synchronized (BgkTaskMange.class) {
						mCurrentTask=null;
					}
				}else {
					mBufferLoadTasks.removeElementAt(0);
				}
			}else {
				flag=false;
			}
			return flag;
		}
	}
	class ExecuteCommandTask extends ExecutePostTasks{
		public ExecuteCommandTask(){
			// Each worker needs its own monitor, and these are different string literals, so the
			// two threads wait and notify on separate objects.
			mLock="ExecuteCommandTask";
		}
		@Override
		protected boolean gbkRun(){
			boolean  flag=false;
			if(mBufferAsyncCommends.size()>0){
				AsyncCommend	postTask = mBufferAsyncCommends.firstElement();
				if (postTask != null) {
					postTask.asyncCommend();
					mBufferAsyncCommends.removeElement(postTask);
				}else {
					mBufferAsyncCommends.removeElementAt(0);
				}
				flag=true;
			}
			return flag;
		}
	}
	

	private void runningPost(final PostTask postTask) {
		postTask.gbkDo();
		mHandler.post(new Runnable() {// 返回UI线程
					public void run() {
						postTask.gbkPostUI();
					}
				});
	}

	

	public void executePostTask(final PostTask postTask) {
		
		
		synchronized (BgkTaskMange.class) {
			if(postTask!=null){
				if( mBufferPostTasks.indexOf(postTask)==-1){
					mHandler.post(new Runnable() {// 返回UI线程
						PostTask mPostTask=postTask;
								public void run() {
									mPostTask.gbkPrevUI();
								}
							});
					mBufferPostTasks.addElement(postTask);
					mExecutePostTasks.execute();
				}
				if(mCurrentTask!=null ){
					if(mCurrentTask instanceof DownLoadTask){
						DownLoadTask loadTask=(DownLoadTask)mCurrentTask;
						if( mBufferLoadTasks.indexOf(loadTask)==-1){
							mBufferLoadTasks.addElement(loadTask);
						}
						cancalExecute(loadTask);
					}
				}
			}
		}
		
		
	}

	
	/**
	 * 执行下载
	 * @param loadTask
	 */
	public void executeDownloadTask(DownLoadTask loadTask){
		mBufferLoadTasks.addElement(loadTask);
		mExecutePostTasks.execute();
	}
	/**
	 * 执行异步指令
	 * @param asyncCommend
	 */
	public void cancalExecute(AsyncCommend asyncCommend){
		mBufferAsyncCommends.addElement(asyncCommend);
		mExecuteCommandTask.execute();
	} 
	
}
