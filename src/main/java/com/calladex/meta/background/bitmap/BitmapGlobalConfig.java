package com.calladex.meta.background.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.calladex.comperlibrary.bitmap.BitmapDisplayConfig;
import com.calladex.comperlibrary.bitmap.BitmapSize;
import com.calladex.comperlibrary.task.PriorityExecutor;
import com.calladex.comperlibrary.utils.IOUtils;
import com.calladex.comperlibrary.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.BufferedReader;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.HashMap;

/**
 * Shared state of the image loader, one per disk cache directory: the memory and disk caches,
 * the downloader and the two thread pools (network loads, and disk cache reads when the network
 * pool is busy).
 */
public class BitmapGlobalConfig {
	private static final String DEFAULT_CACHE_DIR = "comper_bitmap";
	private static final int LOAD_POOL_SIZE = 5;
	private static final int DISK_POOL_SIZE = 2;
	private static final HashMap<String, BitmapGlobalConfig> configMap = new HashMap<String, BitmapGlobalConfig>();

	private final BitmapCache bitmapCache;
	private final Downloader downloader;
	private final PriorityExecutor bitmapLoadExecutor = new PriorityExecutor(LOAD_POOL_SIZE);
	private final PriorityExecutor diskCacheExecutor = new PriorityExecutor(DISK_POOL_SIZE);

	private BitmapGlobalConfig(Context context, String diskCachePath) {
		this.downloader = new DefaultDownloader();
		this.downloader.setContext(context);
		this.bitmapCache = new BitmapCache(new File(diskCachePath));
	}

	/**
	 * The config for this disk cache directory; null or empty means the app's cache dir.
	 */
	public static synchronized BitmapGlobalConfig getInstance(Context context, String diskCachePath) {
		Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		if (TextUtils.isEmpty(diskCachePath)) {
			diskCachePath = new File(appContext.getCacheDir(), DEFAULT_CACHE_DIR).getAbsolutePath();
		}
		BitmapGlobalConfig config = configMap.get(diskCachePath);
		if (config == null) {
			config = new BitmapGlobalConfig(appContext, diskCachePath);
			configMap.put(diskCachePath, config);
		}
		return config;
	}

	public BitmapCache getBitmapCache() {
		return bitmapCache;
	}

	public Downloader getDownloader() {
		return downloader;
	}

	public PriorityExecutor getBitmapLoadExecutor() {
		return bitmapLoadExecutor;
	}

	public PriorityExecutor getDiskCacheExecutor() {
		return diskCacheExecutor;
	}

	/**
	 * Memory cache of decoded bitmaps (an eighth of the heap, keyed by uri and decode size) and a
	 * disk cache of the downloaded bytes (file named by the MD5 of the uri, with its expiry time
	 * beside it in "name.exp").
	 */
	public class BitmapCache {
		private final LruCache<String, Bitmap> memoryCache;
		private final File cacheDir;

		BitmapCache(File cacheDir) {
			this.cacheDir = cacheDir;
			int cacheSize = (int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE);
			memoryCache = new LruCache<String, Bitmap>(cacheSize) {
				@Override
				protected int sizeOf(String key, Bitmap bitmap) {
					int bytes = bitmap.getRowBytes() * bitmap.getHeight();
					return bytes == 0 ? 1 : bytes;
				}
			};
		}

		public Bitmap getBitmapFromMemCache(String uri, BitmapDisplayConfig config) {
			if (uri == null) {
				return null;
			}
			Bitmap bitmap = memoryCache.get(memoryKey(uri, config));
			if (bitmap != null && bitmap.isRecycled()) {
				memoryCache.remove(memoryKey(uri, config));
				return null;
			}
			return bitmap;
		}

		/**
		 * The cached file of uri, or null when there is none or it has expired (then it is
		 * deleted).
		 */
		public File getBitmapFileFromDiskCache(String uri) {
			if (uri == null) {
				return null;
			}
			String name = md5(uri);
			File file = new File(cacheDir, name);
			if (!file.exists()) {
				return null;
			}
			if (readExpiry(name) < System.currentTimeMillis()) {
				file.delete();
				new File(cacheDir, name + ".exp").delete();
				return null;
			}
			return file;
		}

		/**
		 * Decodes the cached file of uri at the config's size and keeps it in memory; null when
		 * not cached.
		 */
		public Bitmap getBitmapFromDiskCache(String uri, BitmapDisplayConfig config) {
			File file = getBitmapFileFromDiskCache(uri);
			if (file == null) {
				return null;
			}
			Bitmap bitmap = decodeFile(file.getAbsolutePath(), config.getBitmapMaxSize());
			if (bitmap != null) {
				memoryCache.put(memoryKey(uri, config), bitmap);
			}
			return bitmap;
		}

		/**
		 * Fetches uri through the downloader into the disk cache (or into memory when the cache
		 * dir cannot be written), decodes it at the config's size and keeps it in memory. Null when
		 * the load failed or the task was cancelled.
		 */
		public Bitmap downloadBitmap(String uri, BitmapDisplayConfig config, BitmapLoadTask<?> task) {
			Bitmap bitmap = null;
			if (cacheDir.exists() || cacheDir.mkdirs()) {
				String name = md5(uri);
				File tmp = null;
				OutputStream out = null;
				try {
					tmp = File.createTempFile(name, ".tmp", cacheDir);
					out = new FileOutputStream(tmp);
					long expiry = downloader.downloadToStream(uri, out, task);
					IOUtils.closeQuietly(out);
					out = null;
					if (expiry >= 0) {
						File file = new File(cacheDir, name);
						file.delete();
						if (tmp.renameTo(file)) {
							writeExpiry(name, expiry);
							bitmap = decodeFile(file.getAbsolutePath(), config.getBitmapMaxSize());
						}
					}
				} catch (Throwable e) {
					LogUtils.e(e.getMessage(), e);
				} finally {
					IOUtils.closeQuietly(out);
					if (tmp != null && tmp.exists()) {
						tmp.delete();
					}
				}
			} else {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				long expiry = downloader.downloadToStream(uri, out, task);
				if (expiry >= 0) {
					bitmap = decodeBytes(out.toByteArray(), config.getBitmapMaxSize());
				}
			}
			if (bitmap != null) {
				memoryCache.put(memoryKey(uri, config), bitmap);
			}
			return bitmap;
		}

		private String memoryKey(String uri, BitmapDisplayConfig config) {
			BitmapSize size = config == null ? null : config.getBitmapMaxSize();
			return size == null ? uri : uri + size.toString();
		}

		private long readExpiry(String name) {
			File expFile = new File(cacheDir, name + ".exp");
			if (!expFile.exists()) {
				return 0;
			}
			BufferedReader reader = null;
			try {
				reader = new BufferedReader(new FileReader(expFile));
				return Long.parseLong(reader.readLine().trim());
			} catch (Throwable e) {
				return 0;
			} finally {
				IOUtils.closeQuietly(reader);
			}
		}

		private void writeExpiry(String name, long expiry) {
			FileWriter writer = null;
			try {
				writer = new FileWriter(new File(cacheDir, name + ".exp"));
				writer.write(String.valueOf(expiry));
			} catch (Throwable e) {
				LogUtils.e(e.getMessage(), e);
			} finally {
				IOUtils.closeQuietly(writer);
			}
		}
	}

	private static Bitmap decodeFile(String path, BitmapSize maxSize) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			options.inSampleSize = sampleSize(options, maxSize);
			options.inJustDecodeBounds = false;
			return BitmapFactory.decodeFile(path, options);
		} catch (Throwable e) {
			LogUtils.e(e.getMessage(), e);
			return null;
		}
	}

	private static Bitmap decodeBytes(byte[] data, BitmapSize maxSize) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, options);
			options.inSampleSize = sampleSize(options, maxSize);
			options.inJustDecodeBounds = false;
			return BitmapFactory.decodeByteArray(data, 0, data.length, options);
		} catch (Throwable e) {
			LogUtils.e(e.getMessage(), e);
			return null;
		}
	}

	/**
	 * The largest power of two that keeps both sides at least the max size (1 when no max).
	 */
	private static int sampleSize(BitmapFactory.Options options, BitmapSize maxSize) {
		int sample = 1;
		if (maxSize == null || maxSize.getWidth() <= 0 || maxSize.getHeight() <= 0) {
			return sample;
		}
		int width = options.outWidth;
		int height = options.outHeight;
		while (width / (sample * 2) >= maxSize.getWidth() && height / (sample * 2) >= maxSize.getHeight()) {
			sample *= 2;
		}
		return sample;
	}

	private static String md5(String key) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest(key.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < bytes.length; i++) {
				String hex = Integer.toHexString(0xFF & bytes[i]);
				if (hex.length() == 1) {
					sb.append('0');
				}
				sb.append(hex);
			}
			return sb.toString();
		} catch (Exception e) {
			return String.valueOf(key.hashCode());
		}
	}
}
