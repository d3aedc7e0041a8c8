package com.calladex.engine.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;

/**
 * Decodes picture files scaled down to about the size they are shown at.
 */
public class BitmapUtile {
	private static BitmapUtile mBitmapUtile;

	private BitmapUtile() {
	}

	public static synchronized BitmapUtile getBitmapUtile() {
		if (mBitmapUtile == null) {
			mBitmapUtile = new BitmapUtile();
		}
		return mBitmapUtile;
	}

	/**
	 * Decodes the file at path with the largest power-of-two sample size that keeps both sides at
	 * least w x h (full size when w or h is 0 or less). Null when the file is missing, not a
	 * picture, or memory runs out.
	 */
	public Bitmap decodeBitmap(String path, int w, int h) {
		if (path == null || !new File(path).isFile()) {
			return null;
		}
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			if (options.outWidth <= 0 || options.outHeight <= 0) {
				return null;
			}
			int sample = 1;
			if (w > 0 && h > 0) {
				while (options.outWidth / (sample * 2) >= w && options.outHeight / (sample * 2) >= h) {
					sample *= 2;
				}
			}
			Log.d("decodeBitmap", "path=" + path + " inSampleSize=" + sample);
			options.inSampleSize = sample;
			options.inJustDecodeBounds = false;
			return BitmapFactory.decodeFile(path, options);
		} catch (OutOfMemoryError e) {
			Log.d("decodeBitmap", "out of memory " + path);
			return null;
		}
	}
}
