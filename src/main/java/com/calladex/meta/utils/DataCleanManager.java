package com.calladex.meta.utils;

import android.content.Context;

import com.calladex.meta.baseclass.AppConstance;

import java.io.File;
import java.text.DecimalFormat;

/**
 * Size and clearing of the app's cache directories: the internal and external cache dirs (the
 * bitmap and JSON-side caches, the camera's temporary pictures) and the web views' cache.
 */
public class DataCleanManager {

	/**
	 * The total size of the cache directories in megabytes, e.g. "1.25MB".
	 */
	public static String getCacheImages(Context context) {
		long size = 0;
		File[] dirs = getCacheDirs(context);
		for (int i = 0; i < dirs.length; i++) {
			size += getFolderSize(dirs[i]);
		}
		return new DecimalFormat("0.00").format(size / 1024.0 / 1024.0) + "MB";
	}

	/**
	 * Deletes everything inside the cache directories; the directories themselves stay.
	 */
	public static void deleteFiles(Context context) {
		File[] dirs = getCacheDirs(context);
		for (int i = 0; i < dirs.length; i++) {
			deleteContent(dirs[i]);
		}
	}

	private static File[] getCacheDirs(Context context) {
		return new File[] { context.getCacheDir(), context.getExternalCacheDir(),
				new File(context.getFilesDir(), AppConstance.APP_CACAHE_DIRNAME) };
	}

	private static long getFolderSize(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (int i = 0; i < children.length; i++) {
				size += getFolderSize(children[i]);
			}
		}
		return size;
	}

	private static void deleteContent(File dir) {
		if (dir == null || !dir.isDirectory()) {
			return;
		}
		File[] children = dir.listFiles();
		if (children == null) {
			return;
		}
		for (int i = 0; i < children.length; i++) {
			if (children[i].isDirectory()) {
				deleteContent(children[i]);
			}
			children[i].delete();
		}
	}
}
