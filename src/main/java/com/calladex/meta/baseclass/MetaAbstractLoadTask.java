package com.calladex.meta.baseclass;

import android.os.Process;

import com.calladex.meta.background.task.MetaLoadExecutor;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Small task type run on the shared MetaLoadExecutor. The worker calls postResult itself, so
 * postResult runs on the executor thread, not the main thread.
 */
public abstract class MetaAbstractLoadTask<Params, Progress, Result> {
    private AtomicBoolean isCancel=new AtomicBoolean(false);
    
    public void setCancel(boolean isCancel){
    	this.isCancel.set(isCancel);
    }

    private final MetaLoadExecutor loadExecutor = MetaLoadExecutor.getMetaLoadExecutor();

    private WorkerRunnable<Params, Result> newWorker() {
        return new WorkerRunnable<Params, Result>() {
        @Override
        public void run() {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            // Cancellation is checked only before loading. A doInBackground already running
            // finishes and still calls postResult.
            if(!isCancel.get()){
            	postResult(doInBackground(mParams), mParams);
	            }
          }
    };
    }
    
    public abstract void onPreExecute();

    protected abstract Result doInBackground(Params... params);

    public abstract void postResult(Result result,Params... params);
    private static abstract class WorkerRunnable<Params, Result> implements Runnable {
        Params[] mParams;
    }
    /**
     * Executes the task.
     *
     * @param params The parameters of the task.
     *
     * @return This instance of meta abstract load task.
     */
    public final MetaAbstractLoadTask<Params, Progress, Result> execute(Params... params) {
        return executeOnExecutor(loadExecutor,params);
    }
    
    private final MetaAbstractLoadTask<Params, Progress, Result> executeOnExecutor(Executor exec,
            Params... params) {
        onPreExecute();
        // Each execute gets its own worker, so a later execute cannot change the parameters of a
        // run that has not started yet.
        WorkerRunnable<Params, Result> worker = newWorker();
        worker.mParams = params;
        exec.execute(worker);
        return this;
    }
}
