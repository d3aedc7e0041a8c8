package com.calladex.meta.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Shrinks pictures before they are uploaded: the longer side is sampled down to at most
 * MAX_SIDE pixels, the EXIF rotation is applied, and the result is written as a JPEG whose quality
 * is lowered step by step until it fits MAX_BYTES (or the lowest quality is reached).
 */
public class Compress {
	private static final String TAG = "Compress";
	private static final int MAX_SIDE = 1280;
	private static final int MAX_BYTES = 200 * 1024;
	private static final int MIN_QUALITY = 40;

	/**
	 * The picture in file as a smaller JPEG, ready for a FormFile. A file the platform cannot
	 * decode is sent as it is.
	 */
	public static InputStream compressPic(File file) {
		Bitmap bitmap = compressPicToBitmap(file);
		if (bitmap == null) {
			Log.w(TAG, "not decodable, sent unchanged: " + file);
			try {
				return new FileInputStream(file);
			} catch (Exception e) {
				Log.e(TAG, "cannot read " + file + ": " + e);
				return new ByteArrayInputStream(new byte[0]);
			}
		}
		InputStream in = compressPic(bitmap);
		bitmap.recycle();
		return in;
	}

	/**
	 * The bitmap as a JPEG of at most MAX_BYTES where the quality allows it.
	 */
	public static InputStream compressPic(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int quality = 90;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		while (out.size() > MAX_BYTES && quality > MIN_QUALITY) {
			quality -= 10;
			out.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		}
		return new ByteArrayInputStream(out.toByteArray());
	}

	/**
	 * The picture in file decoded with its longer side at most MAX_SIDE and turned upright, or
	 * null when the file is missing or is no picture.
	 */
	public static Bitmap compressPicToBitmap(File file) {
		if (file == null || !file.isFile()) {
			return null;
		}
		String path = file.getAbsolutePath();
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return null;
		}
		int degree = readDegree(path);
		if (degree != 0) {
			Matrix matrix = new Matrix();
			matrix.postRotate(degree);
			Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
					bitmap.getHeight(), matrix, true);
			if (rotated != bitmap) {
				bitmap.recycle();
			}
			bitmap = rotated;
		}
		return bitmap;
	}

	private static int readDegree(String path) {
		try {
			ExifInterface exif = new ExifInterface(path);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (Exception e) {
			return 0;
		}
	}
}
