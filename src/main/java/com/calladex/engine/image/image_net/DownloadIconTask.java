/*
 * Downloads only the full image for a URL into the shared cache, skipping the small-copy step, and
 * reads that image back with getBigBitmap.
 */
package com.calladex.engine.image.image_net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public abstract class DownloadIconTask  extends DownLoadTask {
	Context _context;
	HttpURLConnection _HttpURLConnection;

	public DownloadIconTask(  String url) {
		super(  url);
	}

	@Override
	public void gbkPrevUI() {

	}
	@Override
	public void download(String URl) throws IOException{
		downloadBitMap(URl);
	}

	/**
	 * Opens the file stored under the MD5 name of the URL, so it finds a bitmap only once
	 * downloadBitMap has finished for that URL.
	 */
	public static Bitmap getBigBitmap( String URl) throws IOException{
		InputStream is = new FileInputStream(path + getFileName(URl));
		Bitmap bitmap = BitmapFactory.decodeStream(is);
		is.close();
		return bitmap;
	}
	
	public void cancal(){
		if(_HttpURLConnection!=null){
			_HttpURLConnection.disconnect();
		}
	}

}
