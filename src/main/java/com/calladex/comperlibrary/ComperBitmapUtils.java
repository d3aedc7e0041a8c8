package com.calladex.comperlibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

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

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Shows images from a url, a file path or "assets/..." in any view: from the memory cache at
 * once, otherwise from the disk cache or the network on the loader's thread pools. Shares its
 * caches with MetaImageView (BitmapGlobalConfig of the app's cache dir).
 */
public class ComperBitmapUtils {
	private final BitmapGlobalConfig globalConfig;
	private final BitmapDisplayConfig defaultDisplayConfig;
	private final AtomicBoolean cancelAllTask = new AtomicBoolean(false);

	public ComperBitmapUtils(Context context) {
		if (context == null) {
			throw new IllegalArgumentException("context may not be null");
		}
		globalConfig = BitmapGlobalConfig.getInstance(context.getApplicationContext() != null
				? context.getApplicationContext() : context, null);
		defaultDisplayConfig = new BitmapDisplayConfig();
	}

	public <T extends View> void display(T container, String uri) {
		display(container, uri, null);
	}

	public <T extends View> void display(T container, String uri, BitmapLoadCallBack<T> callBack) {
		if (container == null) {
			return;
		}
		if (callBack == null) {
			callBack = new ComperDefaultBitmapCallback<T>();
		}
		BitmapDisplayConfig config = defaultDisplayConfig.cloneNew();
		BitmapSize size = config.getBitmapMaxSize();
		config.setBitmapMaxSize(BitmapCommonUtils.optimizeMaxSizeByView(container, size.getWidth(), size.getHeight()));

		if (TextUtils.isEmpty(uri)) {
			callBack.onLoadFailed(container, uri, config.getLoadFailedDrawable());
			return;
		}
		callBack.onPreLoad(container, uri, config);

		Bitmap bitmap = globalConfig.getBitmapCache().getBitmapFromMemCache(uri, config);
		if (bitmap != null) {
			callBack.onLoadStarted(container, uri, config);
			callBack.onLoadCompleted(container, uri, bitmap, config, BitmapLoadFrom.MEMORY_CACHE);
		} else if (!bitmapLoadTaskExist(container, uri, callBack)) {
			BitmapLoadTask<T> loadTask = new BitmapLoadTask<T>(container, uri, config, callBack, globalConfig, cancelAllTask);
			// A file already on disk goes to the disk pool when the network pool is busy.
			PriorityExecutor executor = globalConfig.getBitmapLoadExecutor();
			File diskCacheFile = globalConfig.getBitmapCache().getBitmapFileFromDiskCache(uri);
			if (diskCacheFile != null && diskCacheFile.exists() && executor.isBusy()) {
				executor = globalConfig.getDiskCacheExecutor();
			}
			callBack.setDrawable(container, new AsyncDrawable<T>(config.getLoadingDrawable(), loadTask));
			loadTask.executeOnExecutor(executor);
		}
	}

	/**
	 * True when the view is already loading this uri; a load of another uri is cancelled.
	 */
	private static <T extends View> boolean bitmapLoadTaskExist(T container, String uri, BitmapLoadCallBack<T> callBack) {
		Drawable drawable = callBack.getDrawable(container);
		if (drawable instanceof AsyncDrawable) {
			@SuppressWarnings("unchecked")
			BitmapLoadTask<T> oldLoadTask = ((AsyncDrawable<T>) drawable).getBitmapWorkerTask();
			if (oldLoadTask != null) {
				if (TextUtils.isEmpty(oldLoadTask.uri) || !oldLoadTask.uri.equals(uri)) {
					oldLoadTask.cancel(true);
				} else {
					return true;
				}
			}
		}
		return false;
	}
}
