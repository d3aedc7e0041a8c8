/*
 * Variant of ImageLoader for local file paths: the url is the path itself, decoded at this class's
 * own size. Its cache key appends "mW_" and "mH_" tags, and the file tasks it starts call the
 * overriding getBitmapFromFile below. Paths naming tou.jpg, tou1.jpg or tou2.jpg only show the
 * default image.
 */
package com.calladex.engine.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

public class SdcardImageLoader extends ImageLoader {
	/**
	 * These hide ImageLoader's mW and mH; the one-argument constructor leaves them at 0.
	 */
	int mW, mH;

	public SdcardImageLoader(Context context) {
		super(context);
	}

	public SdcardImageLoader(Context context, int w, int h) {
		super(context);
		mW = w;
		mH = h;
	}

	@Override
	public void downLoad(String url, RecyclingImageView imageView,
			int defultIcon) {
		Log.d("SdcardImageLoader", "url=" + url);
		RecyclingBitmapDrawable bitmapDrawable = getBitmapFromCache(url
				+ "mW_" + mW + "mH_" + mH);
		if (bitmapDrawable != null) {
			cancleFile(url, imageView);
			imageView.setImageDrawable(bitmapDrawable);
			// The path is the url itself here, not a name under DownLoadTask.path.
			imageView.setCachePath(url);
		} else {
			mBuffBitmap = getDefaultBitmap(defultIcon);
			if (url.contains("tou.jpg") || url.contains("tou2.jpg")
					|| url.contains("tou1.jpg")) {
				imageView.setImageBitmap(mBuffBitmap);
			} else {

				if (cancleFile(url, imageView)) {
					Log.d("SdcardImageLoader", "ImageFileTask=" + url);
					ImageFileTask task = new ImageFileTask(imageView);
					FileImage zhanwei_image = new FileImage(task, mBuffBitmap);
					imageView.setImageDrawable(zhanwei_image);
					task.execute(url);
				}
			}
		}
	}

	@Override
	protected RecyclingBitmapDrawable getBitmapFromFile(String url) {
		RecyclingBitmapDrawable drawable = null;

		Bitmap bitmap;
		try {
			int cutPo = url.indexOf("mW_");
			// Not found (-1) or found at the very start (0) both keep the whole string, e.g.
			// "/sdcard/a.jpgmW_100mH_100" becomes "/sdcard/a.jpg".
			if (cutPo <= 0) {
				cutPo = url.length();
			}
			bitmap = getThumbIcon(url.substring(0, cutPo));

			drawable = new RecyclingBitmapDrawable(mContext.getResources(),
					bitmap);
			drawable.setIsCached(true);
		} catch (Exception e) {
			Log.d("getBitmapFromFile", "path=" + url + " e="
					+ e.getLocalizedMessage());
			e.printStackTrace();
		}
		return drawable;
	}

	private Bitmap getThumbIcon(String url) {
		BitmapUtile bitmapUtile = BitmapUtile.getBitmapUtile();
		return bitmapUtile.decodeBitmap(url, mW, mH);
	}

}
