/*
 * An ImageView that loads a bitmap for a URL through the shared BitmapGlobalConfig cache and
 * BitmapLoadTask. setImageUri fills in a default callback and config and caps the bitmap size by
 * this view. It then takes one of three paths: it reports failure for an empty URL, shows a
 * memory-cached bitmap at once, or starts a background task. A running task is linked to the view
 * by an AsyncDrawable set as its drawable. That link lets a repeat call for the same URL be
 * skipped, and a call for a new URL cancel the old task.
 */
package com.calladex.meta.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.calladex.comperlibrary.bitmap.BitmapCommonUtils;
import com.calladex.comperlibrary.bitmap.BitmapDisplayConfig;
import com.calladex.comperlibrary.bitmap.BitmapLoadCallBack;
import com.calladex.comperlibrary.bitmap.BitmapLoadFrom;
import com.calladex.comperlibrary.bitmap.BitmapSize;
import com.calladex.comperlibrary.bitmap.ComperDefaultBitmapCallback;
import com.calladex.comperlibrary.task.PriorityExecutor;
import com.calladex.meta.background.bitmap.AsyncDrawable;
import com.calladex.meta.background.bitmap.BitmapGlobalConfig;
import com.calladex.meta.background.bitmap.BitmapLoadTask;
import com.calladex.meta.baseclass.MetaAbstractActivity;
import com.calladex.meta.utils.ImageViewLock;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

public class MetaImageView extends ImageView{
    private Context context;
    private BitmapGlobalConfig globalConfig;
    private BitmapDisplayConfig defaultDisplayConfig;
    private AtomicBoolean cancelAllTask;
    public MetaImageView(Context context) {
    	super(context);
    	initView(context);
    }

	public MetaImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public MetaImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	public void initView(Context context){
    	// The application context is stored, but the caller's own context is still used just below
    	// to reach the activity's adapter.
    	this.context = context.getApplicationContext();
    	// Inside a MetaAbstractActivity that has an adapter, tasks share the adapter's cancel
    	// flag. Any other context uses the global flag in ImageViewLock.
    	if (context instanceof MetaAbstractActivity && (MetaAbstractActivity) context!=null && ((MetaAbstractActivity) context).getAdapter()!=null) {
    		cancelAllTask = ((MetaAbstractActivity) context).getAdapter().getCancelAllTask();
		} else {
			cancelAllTask = ImageViewLock.cancelAllTask;
		}
		//获得缓存对象
    	globalConfig = BitmapGlobalConfig.getInstance(this.context,null);
    	defaultDisplayConfig = new BitmapDisplayConfig();
    }
    
    /*
     * 设置图片显示路径
     */
    public void setImageUri(String url, BitmapLoadCallBack<ImageView> callBack) {
    	setImageUri(url,null, callBack);
    }
    
    public void setImageUri(String url, BitmapDisplayConfig config,
    		 BitmapLoadCallBack<ImageView> callBack) {
    	//---------- 传入实例的校验 start ------------
        if (callBack == null) {
            callBack = new ComperDefaultBitmapCallback<ImageView>();
        }
        // The shared default config is never changed directly; a clone is used, because
        // setBitmapMaxSize below modifies the config.
        if (config == null || config == defaultDisplayConfig) {
            config = defaultDisplayConfig.cloneNew();
        }
        
        BitmapSize size = config.getBitmapMaxSize();
        // The configured maximum width and height are replaced by the size
        // BitmapCommonUtils.optimizeMaxSizeByView derives from this view.
        config.setBitmapMaxSize(BitmapCommonUtils.optimizeMaxSizeByView(
                this,
                size.getWidth(),
                size.getHeight()
        ));
        //---------- 传入实例的校验 end ------------
        if (TextUtils.isEmpty(url)) {
        	//回调显示默认图片
            callBack.onLoadFailed(this, url, config.getLoadFailedDrawable());
            return;
        }
        //默认图
        callBack.onPreLoad(this,url,config);
        Bitmap bitmap = null;
        bitmap = globalConfig.getBitmapCache().getBitmapFromMemCache(
                url, config);
        //返回缓存中的bitmap 表示内存中已经存在 直接把图片显示回去
        if (bitmap != null) {
            // A memory hit calls onLoadStarted and onLoadCompleted right away on the calling
            // thread, marked MEMORY_CACHE, and starts no task.
            callBack.onLoadStarted(this, url, config);
            callBack.onLoadCompleted(
                    this,
                    url,
                    bitmap,
                    config,
                    BitmapLoadFrom.MEMORY_CACHE
            );
            
        //查看此链接是否使用了内存队列
        } else if (!bitmapLoadTaskExist(this, url, callBack)) {
            // Reached only when no task for the same URL is attached. bitmapLoadTaskExist has
            // already cancelled any task for a different URL.
            final BitmapLoadTask<ImageView> loadTask = new BitmapLoadTask<ImageView>(
            		this, url, config,callBack, globalConfig,cancelAllTask);
            // 磁盘缓存存在且加载线程池繁忙时, 改用磁盘缓存线程池
            PriorityExecutor executor = globalConfig.getBitmapLoadExecutor();
            File diskCacheFile = this.getBitmapFileFromDiskCache(url);
            final boolean diskCacheExist = diskCacheFile != null
                    && diskCacheFile.exists();
            // If a disk-cached file exists while the load executor is busy, the task goes to the
            // disk-cache executor instead of queuing behind the load executor.
            if (diskCacheExist && executor.isBusy()) {
                executor = globalConfig.getDiskCacheExecutor();
            }
            final Drawable loadingDrawable = config.getLoadingDrawable();
            // The AsyncDrawable holds both the loading drawable and the task, so
            // getBitmapTaskFromContainer can later find the task through the view's drawable. It
            // is set before the task is executed, so the link exists once the task runs.
            callBack.setDrawable(this, new AsyncDrawable<ImageView>(
                    loadingDrawable, loadTask));
            //执行线程
            loadTask.executeOnExecutor(executor);
        }
    }
  
    /**
     * 从磁盘缓存根据键获取图片
     */
    public File getBitmapFileFromDiskCache(String uri) {
        return globalConfig.getBitmapCache().getBitmapFileFromDiskCache(uri);
    }

    /**
     * With both arguments null, the default callback and a clone of the default config are used.
     */
    public void setImageUri(String uri) {
        setImageUri(uri, null, null);
    }

    /**
     * 获取正在加载图片的Task
     */
    private static <T extends View> BitmapLoadTask<T> getBitmapTaskFromContainer(
            T container,
            BitmapLoadCallBack<T> callBack) {
        // Returns null for a null container, or for any drawable that is not an AsyncDrawable,
        // meaning no load is attached.
        if (container != null) {
            final Drawable drawable = callBack.getDrawable(container);
            if (drawable instanceof AsyncDrawable) {
                @SuppressWarnings("unchecked")
				final AsyncDrawable<T> asyncDrawable = (AsyncDrawable<T>) drawable;
                return asyncDrawable.getBitmapWorkerTask();
            }
        }

        return null;
    }

    /**
     * 判断带加载图片的链接，是否使用了内存队列
     */
    private static <T extends View> boolean bitmapLoadTaskExist(T container,
            String uri,
            BitmapLoadCallBack<T> callBack) {
        final BitmapLoadTask<T> oldLoadTask = getBitmapTaskFromContainer(
                container,
                callBack
        );

        if (oldLoadTask != null) {
            //如果放入了内存队列，取出图片旧的的图片路径，判断是否是同一张图片
        	//不是 则先删除
            final String oldUrl = oldLoadTask.uri;
            // For an empty or different old URI, the old task is cancelled and false is returned,
            // so the caller starts a new task. For the same URI it returns true and no second load
            // starts.
            if (TextUtils.isEmpty(oldUrl) || !oldUrl.equals(uri)) {
                oldLoadTask.cancel(true);
            } else {
            	//否则就是同一链接同步请求，不重复请求下载图片
                return true;
            }
        }

        return false;
    }
}
