/*
 * Loads images into RecyclingImageView in up to three stages: a static in-memory LRU cache keyed
 * by url plus target size, then a file under DownLoadTask.path named by the MD5 of the url and
 * decoded on a background ImageFileTask, and, if that file is not found, a network download run
 * through BgkTaskMange as an ImageDownloadTask. While a task is pending, the view shows a
 * placeholder drawable (FileImage or DownLoadIamge) that holds a weak reference to the task. A
 * finished task shows its result only if the view still points to that same task, so a reused view
 * never gets an older url's image. The cache, the default-bitmap map, the listener map and the
 * pause flag are static and shared by every instance. Listeners are registered per url and told
 * the outcome with the COMPLATE_ codes.
 */
package com.calladex.engine.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.widget.ImageView;

import com.calladex.engine.image.image_net.BgkTaskMange;
import com.calladex.engine.image.image_net.DownLoadTask;
import com.calladex.engine.image.image_net.DownloadIconTask;
import com.calladex.engine.image.image_net.ExAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class ImageLoader {
	private static Object mPauseWorkLock;
	private static boolean mPauseWork;
	private static LruCache<String, RecyclingBitmapDrawable> mMemoryCache;
	/**
	 * Listener waiting for each url; a second registration for the same url replaces the first.
	 */
	static Map<String, ImageLoaderListener> mListenerMap;
	/**
	 * A url with any entry here is not loaded by downLoad.
	 */
	static HashMap<String, String> mHashMap;
	/**
	 * Default bitmaps, decoded once per resource id and keyed by the id as a string.
	 */
	static Map<String, Bitmap> mBufferBitmaps;

	static {
		// Size is counted in bytes: 1 MB by default, else one eighth of the heap limit on SDK 10
		// and up, e.g. a 64 MB maxMemory gives an 8 MB cache.
		if (mMemoryCache == null) {
			int cacheSize = 1024 * 1024;
			if (Build.VERSION.SDK_INT >= 10) {
				final int memClass = (int) Runtime.getRuntime().maxMemory();
				cacheSize = memClass / 8;// 用总内存的八分之一 做缓存
				Log.d("cacheSize", "maxMemory=" + memClass * 1f / 1048576);
			}
			Log.d("cacheSize", "cacheSize=" + cacheSize);
			mMemoryCache = new LruCache<String, RecyclingBitmapDrawable>(
					cacheSize) {
				@Override
				protected void entryRemoved(boolean evicted, String key,
						RecyclingBitmapDrawable oldValue,
						RecyclingBitmapDrawable newValue) {
					// LruCache calls this on eviction and also when an entry is replaced or
					// removed, so the old drawable stops being marked as cached in each of those
					// cases.
					oldValue.setIsCached(false);
				}

				@Override
				protected int sizeOf(String key,
						RecyclingBitmapDrawable drawable) {
					Bitmap bitmap = drawable.getBitmap();
					// The cache size will be measured in bytes rather
					// than number
					// of items.
					int byteCount = bitmap != null ? bitmap.getRowBytes()
							* bitmap.getHeight() : 1;
					// A missing or empty bitmap still counts as 1 byte, so no entry is ever sized
					// 0.
					return byteCount == 0 ? 1 : byteCount;
				}
			};
		}
		if (mListenerMap == null) {
			mListenerMap = new HashMap<String, ImageLoaderListener>();
		}
		if (mHashMap == null) {
			mHashMap = new HashMap<String, String>();
		}
		if (mBufferBitmaps == null) {
			mBufferBitmaps = new HashMap<String, Bitmap>();
		}
		mPauseWorkLock = new Object();
		mPauseWork = false;
	}

	/**
	 * Placeholder bitmap from the latest downLoad call; onPostExecute reads it later to build the
	 * download placeholder, so it may belong to a newer call.
	 */
	Bitmap mBuffBitmap;
	Bitmap mUserIcon;
	Context mContext;
	/**
	 * Target decode size and part of every cache key; starts as the screen size and is overwritten
	 * for this instance by the sized downLoad.
	 */
	int mW, mH;

	public ImageLoader(Context context) {
		mContext = context;
		mW = mContext.getResources().getDisplayMetrics().widthPixels;
		mH = mContext.getResources().getDisplayMetrics().heightPixels;
	}

	public void downLoad(String url, RecyclingImageView imageView,
                         int defultIcon) {
		Log.d("ImageLoader", "url=" + url);
		// Cache key is url followed by width and height, e.g. "a.jpg" at 1080x1920 gives
		// "a.jpg10801920"; addBitmap builds the same key.
		RecyclingBitmapDrawable bitmapDrawable = getBitmapFromCache(url + mW
				+ mH);
		if (bitmapDrawable != null) {
			// Any file task still pending on this reused view for another url is cancelled before
			// the image is shown from cache.
			cancleFile(url, imageView);
			imageView.setImageDrawable(bitmapDrawable);
			imageView.setCachePath(DownLoadTask.path + getMD5Str(url));
		} else {
			mBuffBitmap = getDefaultBitmap(defultIcon);
			// A new file task starts only if the view has no task already loading this url;
			// otherwise the pending task is left to finish.
			if (mHashMap.get(url) == null && cancleFile(url, imageView)) {
				ImageFileTask task = new ImageFileTask(imageView);
				FileImage zhanwei_image = new FileImage(task, mBuffBitmap);
				imageView.setImageDrawable(zhanwei_image);
				task.execute(url);
			}
		}
	}

	/**
	 * Besides returning the bitmap, a first decode for an id also sets mBuffBitmap.
	 */
	protected Bitmap getDefaultBitmap(int def) {
		if (mBufferBitmaps.get(def + "") == null) {
			mBuffBitmap = BitmapFactory.decodeResource(mContext.getResources(),
					def);
			mBufferBitmaps.put(def + "", mBuffBitmap);
		}
		return mBufferBitmaps.get(def + "");
	}

	public void downLoad(String url, RecyclingImageView imageView,
                         int defultIcon, ImageLoaderListener loaderListener) {
		Log.d("ImageLoader", "url=" + url);
		RecyclingBitmapDrawable bitmapDrawable = getBitmapFromCache(url + mW
				+ mH);
		if (bitmapDrawable != null) {
			cancleFile(url, imageView);
			imageView.setImageDrawable(bitmapDrawable);
			imageView.setCachePath(DownLoadTask.path + getMD5Str(url));

			// On a cache hit the listener is called at once and is never stored.
			loaderListener.complate(ImageLoaderListener.COMPLATE_SUCCESS);
		} else {
			// Stored before the check below, so even when no new task starts, the task already
			// pending for this url will call this listener.
			mListenerMap.put(url, loaderListener);
			mBuffBitmap = getDefaultBitmap(defultIcon);
			if (mHashMap.get(url) == null && cancleFile(url, imageView)) {
				ImageFileTask task = new ImageFileTask(imageView);
				FileImage zhanwei_image = new FileImage(task, mBuffBitmap);
				imageView.setImageDrawable(zhanwei_image);
				task.execute(url);
			}
		}
	}

	public void downLoad(String url, RecyclingImageView imageView, int w, int h,
                         int defultIcon) {
		Log.d("decodeBitmap", "intentW=" + w + " intentH=" + h);
		mW = w;
		mH = h;
		// The new size stays in effect for later calls on this instance.
		downLoad(url, imageView, defultIcon);
	}

	boolean cancleFile(String key, ImageView imageView) {
		ImageFileTask task = getImageFileTask(imageView);
		if (null != task) {
			String down_key = task.key;
			// key is only set inside doInBackground, so a task that has not started yet has a null
			// key and is cancelled even when it targets the same url.
			if ((down_key == null) || (!down_key.equals(key))) {
				task.cancel(true);
			} else {

				// false means the view's current task already loads this url and no new task
				// should be started.
				return false;
			}
		}
		return true;
	}

	boolean cancleDownload(String key, ImageView imageView) {
		ImageDownloadTask task = getImageDownloadTask(imageView);
		if (null != task) {
			String down_key = task.mUrl;
			if ((down_key == null) || (!down_key.equals(key))) {
				// Same rule as cancleFile, applied to the download placeholder's task and
				// cancelled through the task manager.
				BgkTaskMange.getInstance().cancalExecute(task);
			} else {
				return false;
			}
		}
		return true;
	}

	/**
	 * Get the Bitmap from cache.
	 * 
	 * @param data
	 * @return
	 */
	public RecyclingBitmapDrawable getBitmapFromCache(String data) {
		synchronized (mMemoryCache) {
			return mMemoryCache
					.get(data);
		}
	}

	class ImageFileTask extends ExAsyncTask<String, Void, RecyclingBitmapDrawable> {
		private String key;
		private WeakReference<RecyclingImageView> imgViReference;

		public ImageFileTask(RecyclingImageView imageView) {
			imgViReference = new WeakReference<RecyclingImageView>(imageView);
		}

		@Override
		protected RecyclingBitmapDrawable doInBackground(String... params) {
			synchronized (mPauseWorkLock) {
				// Blocks while loading is paused; setPauseWork(false) wakes it, and a cancelled
				// task stops waiting once woken. An interrupt is ignored and the loop checks
				// again.
				while (mPauseWork && !isCancelled()) {
					try {
						mPauseWorkLock.wait();
					} catch (InterruptedException e) {
					}
				}
			}
			// Set only after the wait, so cancleFile sees a null key while the task is paused or
			// not yet started.
			key = params[0];

			return getBitmapFromFile(key);
		}

		@Override
		protected void onPostExecute(RecyclingBitmapDrawable drawable) {
			// Read before the result is handled, so both branches below can use it.
			ImageLoaderListener listener = mListenerMap.get(key);
			
			final RecyclingImageView imageView = imgViReference.get();
			if (drawable != null) {
				addBitmap(key, drawable);
				mListenerMap.remove(key);
				if (imageView != null) {
					final ImageFileTask fileTask = getImageFileTask(imageView);
					// Only shown if the view still points to this task; the drawable is cached and
					// the listener told either way.
					if (this == fileTask) {
						imageView.setImageDrawable(drawable);
						imageView.setCachePath(DownLoadTask.path
								+ getMD5Str(key));
					}
				}
				if (listener != null) {
					listener.complate(ImageLoaderListener.COMPLATE_SUCCESS);
				}
			} else if (imageView != null && this == getImageFileTask(imageView)) {
				// On a file miss, fall back to a network download, unless the same url is already
				// downloading. If the view is gone or no longer shows this task, no download starts
				// and the listener is neither called nor removed.
				if (cancleDownload(key, imageView)) {
					ImageDownloadTask task = new ImageDownloadTask(key,
							imageView);
					task.setImageLoaderListener(listener);
					DownLoadIamge zhanwei_image = new DownLoadIamge(task,
							mBuffBitmap);
					imageView.setImageDrawable(zhanwei_image);
					Log.d("ImageLoader", "执行下载");
					BgkTaskMange.getInstance().executeDownloadTask(task);
				}
			}
		}
	}

	RecyclingBitmapDrawable getBitmapFromFile(String url) {
		RecyclingBitmapDrawable drawable = null;
		String mPath;
		Bitmap bitmap;
		// The disk file name is the MD5 of the url, the same name saveBitmapToCache writes.
		String key = getMD5Str(url);

		if (key != null) {
			mPath = DownLoadTask.path + key;
			BitmapUtile bitmapUtile = BitmapUtile.getBitmapUtile();
			// Decoded for the current mW and mH; null when no file can be decoded, which makes
			// onPostExecute fall back to a download.
			bitmap = bitmapUtile.decodeBitmap(mPath, mW, mH);
			if (bitmap != null) {
				System.out.println("在本地缓存中找到图片===" + mPath);
				drawable = new RecyclingBitmapDrawable(mContext.getResources(),
						bitmap);
				drawable.setIsCached(true);
			}
		}
		return drawable;
	}

	protected static String getMD5Str(String str) {
		MessageDigest messageDigest = null;
		try {
			messageDigest = MessageDigest.getInstance("MD5");
			messageDigest.reset();
			// A null input digests no bytes instead of failing.
			if (null != str)
				messageDigest.update(str.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			System.out.println("NoSuchAlgorithmException caught!");
			return null;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}

		byte[] byteArray = messageDigest.digest();

		StringBuffer md5StrBuff = new StringBuffer();

		// Each byte becomes two lowercase hex digits, padded with a leading zero, e.g. 0x0a gives
		// "0a", so the result is always 32 characters.
		for (int i = 0; i < byteArray.length; i++) {
			if (Integer.toHexString(0xFF & byteArray[i]).length() == 1)
				md5StrBuff.append("0").append(
						Integer.toHexString(0xFF & byteArray[i]));
			else
				md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
		}

		return md5StrBuff.toString();
	}

	/**
	 * Returns null when the view shows anything other than a FileImage, or when the weakly held
	 * task has been collected.
	 */
	private ImageFileTask getImageFileTask(ImageView imageView) {
		if (imageView != null) {
			final Drawable drawable = imageView.getDrawable();
			if (drawable instanceof FileImage) {
				final FileImage downloadedDrawable = (FileImage) drawable;
				return downloadedDrawable.getImageFileTask();
			}
		}
		return null;
	}

	private ImageDownloadTask getImageDownloadTask(ImageView imageView) {
		if (imageView != null) {
			final Drawable drawable = imageView.getDrawable();
			if (drawable instanceof DownLoadIamge) {
				final DownLoadIamge DownLoadImage = (DownLoadIamge) drawable;
				return DownLoadImage.getImageDownloadTask();
			}
		}
		return null;
	}

	/**
	 * Placeholder that shows the default bitmap and links the view to its file task without
	 * keeping the task alive.
	 */
	class FileImage extends BitmapDrawable {
		private final WeakReference<ImageFileTask> taskReference;

		public FileImage(ImageFileTask bitmapWorkerTask, Bitmap bitmap) {
			super(bitmap);
			taskReference = new WeakReference<ImageFileTask>(bitmapWorkerTask);
		}

		public ImageFileTask getImageFileTask() {
			return taskReference.get();
		}
	}

	/**
	 * Same role as FileImage, for the network download task.
	 */
	class DownLoadIamge extends BitmapDrawable {
		private final WeakReference<ImageDownloadTask> taskReference;

		public DownLoadIamge(ImageDownloadTask bitmapWorkerTask, Bitmap bitmap) {
			super(bitmap);
			taskReference = new WeakReference<ImageDownloadTask>(
					bitmapWorkerTask);
		}

		public ImageDownloadTask getImageDownloadTask() {
			return taskReference.get();
		}
	}

	/**
	 * Adds a Bitmap to the cache.
	 * 
	 * @param data
	 *            The unique identifier for the bitmap to store
	 * @param bitmap
	 *            The bitmap to store
	 */
	private void addBitmap(String data, RecyclingBitmapDrawable bitmap) {
		if (bitmap != null) {

			synchronized (mMemoryCache) {
				// Same key format as the lookup in downLoad, using this instance's current size.
				mMemoryCache.put(data + mW + mH, bitmap);
			}
		}
	}

	/**
	 * Pauses or resumes loading images from files. While paused, file tasks
	 * wait; resuming wakes them up.
	 * 
	 * @param pauseWork
	 */
	public static void setPauseWork(boolean pauseWork) {
		synchronized (mPauseWorkLock) {
			mPauseWork = pauseWork;
			if (!mPauseWork) {
				mPauseWorkLock.notifyAll();
			}
		}
	}

	public void clearCache() {
	}

	class ImageDownloadTask extends DownloadIconTask {
		RecyclingBitmapDrawable mBitmap;
		private WeakReference<RecyclingImageView> imgViReference;

		public ImageDownloadTask(String URl, RecyclingImageView imageView) {
			super(URl);
			imgViReference = new WeakReference<RecyclingImageView>(imageView);
		}

		@Override
		public void download(String URl) throws IOException {
			// A string literal is interned, so this one lock is shared by every ImageDownloadTask
			// and downloads run one at a time.
			synchronized ("ImageDownloadTask") {
				try {
					downloadBitMap(URl);
					// Decodes the downloaded file from disk; any exception is swallowed and leaves
					// mBitmap null, which is reported as a failure.
					mBitmap = getBitmapFromFile(URl);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}

		@Override
		public void gbkPostUI() {
			ImageLoaderListener listener = mListenerMap.get(mUrl);
			// Removed on both success and failure, so each listener is told once.
			mListenerMap.remove(mUrl);
			if (mBitmap != null) {
				addBitmap(mUrl, mBitmap);
				final RecyclingImageView imageView = imgViReference.get();
				if (imageView != null) {
					ImageDownloadTask task = getImageDownloadTask(imageView);
					if (this == task) {
						imageView.setImageDrawable(mBitmap);
						imageView.setCachePath(DownLoadTask.path
								+ getMD5Str(mUrl));
					}
				}
				if (listener != null) {
					listener.complate(ImageLoaderListener.COMPLATE_SUCCESS);
				}

			} else {
				if (listener != null) {
					listener.complate(ImageLoaderListener.COMPLATE_FAILED);
				}
			}
		}

	}

	public interface ImageLoaderListener {
		static int COMPLATE_FAILED = 0;
		static int COMPLATE_SUCCESS = 1;
		static int COMPLATE_HAS = 2;

		public void complate(int code);

		public void updateProgress(int percent, int playPoint);
	}

	public void saveBitmapToCache(Bitmap bmp, String url) throws IOException {
		String key = getMD5Str(url);
		File file = new File(DownLoadTask.path);
		file.mkdirs();// 创建文件夹
		File file2 = new File(file, key);
		if (!file2.exists()) {
			file2.createNewFile();
		}
		// Writes a full-quality JPEG at the path getBitmapFromFile reads, so a later load finds it
		// on disk instead of downloading.
		FileOutputStream fos = new FileOutputStream(file2);
		bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
		fos.close();
	}
}
