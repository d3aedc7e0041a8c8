/*
 * Downloads an image URL into a disk cache named by the MD5 of the URL and also keeps a small copy
 * under that name plus "_s". download first tries the URL with "_s" appended. If that fails, it
 * fetches the full image and scales it locally. Bytes stream into a shared tmp file that is
 * renamed to its cache name only after the body is complete. When BgkTaskMange runs the task,
 * gbkDo records success in mState, and asyncCommend disconnects the open connection to stop the
 * transfer.
 */
package com.calladex.engine.image.image_net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.calladex.engine.image.ImageLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public abstract class DownLoadTask implements PostTask {
	public String mUrl;
	HttpURLConnection _httpConnection;

	public static String path = "/sdcard/.comper/icon/";

	protected boolean mState = true;

	public DownLoadTask(String url) {
		mUrl = url;
	}
	ImageLoader.ImageLoaderListener mImageLoaderListener;

	public void setImageLoaderListener(ImageLoader.ImageLoaderListener imageLoaderListener){
		this.mImageLoaderListener=imageLoaderListener;
	}

	
	

	/**
	 * Any exception, including one caused by a disconnect mid-read, is swallowed and reported as
	 * false.
	 */
	public boolean download() {
		boolean result=false;
		try {
			download(mUrl);
			result=true;
		} catch (Exception e) {
		}
		return result;
	}

	public void download(String URl) throws IOException {
		try {
			downloadBitMap(URl+"_s");
			// A server-provided small image is cached under the hash of URl+"_s". It is renamed to
			// hash(URl)+"_s", the same name saveSmallBitmap writes in the fallback path.
			new File(path + getFileName((URl+"_s").trim())).renameTo(new File(path + getFileName(URl) + "_s"));
		} catch (Exception e) {
			downloadBitMap(URl);
			saveSmallBitmap(getFileName(URl));
		}
	}
	private void saveSmallBitmap(String fileName) throws IOException {
		fileName=fileName+"_s";
		File _file = new File(path + fileName);
		_file.createNewFile();
		// Strips the two-character "_s" suffix to decode the full-size file that downloadBitMap
		// wrote.
		Bitmap bm=BitmapFactory.decodeFile(path + fileName.substring(0, fileName.length()-2));
		 int width = bm.getWidth();  
		 int height = bm.getHeight();   
		 //设置想要的大小
		 int newWidth=90;
	        
		 int newHeight=90;
	        
		 //计算压缩的比率    
		 float scale=0f;
		 // The longer side becomes 90 and the other side keeps the aspect ratio. For example,
		 // 300x200 gives scale 0.3 and a 90x60 result, and 100x400 gives 0.225 and 22x90 after
		 // truncation.
		 if(width>height){
			 scale=(float)newWidth/width;
		 }else{
			 scale=(float)newHeight/height;
		 }
		 //获取新的bitmap
		 bm=Bitmap.createScaledBitmap(bm, (int)(width*scale), (int)(height*scale), true);
		FileOutputStream out = new FileOutputStream(_file);
		bm.compress(Bitmap.CompressFormat.JPEG, 50, out);
		out.flush();
		out.close();
	}

	public void downloadBitMap(String URl) throws IOException {
		File pathfile = new File(path);
		pathfile.mkdirs();
		File _file = new File(pathfile, "tmp");
		if (!_file.exists()) {
			_file.createNewFile();
		}
		_file = new File(path + getFileName(URl.trim()));
		Log.d("downloadBitMap", "fileName"+ _file.getAbsolutePath()+"URl="+URl);
		// An existing file counts as a cache hit, and no request is made.
		if (!_file.exists()) {
			URL url = new URL(URl.trim());
			HttpURLConnection httpConnection = (HttpURLConnection) url
					.openConnection();
			this._httpConnection = httpConnection;
			InputStream is = null;
			FileOutputStream fos = null;
			int n = 0;
			try {
			is = httpConnection.getInputStream();
			fos = new FileOutputStream(new File(path + "tmp"));

			long serverLength = httpConnection.getContentLength();

			int pro = 0;
			byte[] _buffer = new byte[1024];
			int offset = 0;
			while ((offset = is.read(_buffer)) != -1) {
				n++;
				Log.d("downloadImage", " down ing  =====");
				fos.write(_buffer, 0, offset);
				pro += offset;
				// Progress is reported as cumulative bytes against getContentLength, which is -1
				// when the server sends no length.
				if(mImageLoaderListener!=null)
				mImageLoaderListener.updateProgress(pro, (int)serverLength);
			}
			fos.flush();
			} finally {
				try {
					if (fos != null) {
						fos.close();
					}
				} finally {
					try {
						if (is != null) {
							is.close();
						}
					} finally {
						httpConnection.disconnect();
					}
				}
			}

			// n counts successful reads, so an empty body leaves no cache file. The throw sends
			// download into its fallback or makes it fail.
			if (n == 0) {
				throw new IOException("count == 0");
			}
			Log.d("downloadBitMap", "fileName=================" + _file.getAbsolutePath());
			new File(path + "tmp").renameTo(_file);

			Log.d("downloadBitMap", "下载完成" + _file.getAbsolutePath());

		}
	}

	/**
	 * 缓存到磁盘
	 * 
	 * @param key
	 * @param bitmap
	 */
	public static void cancheToDisk(String key, Bitmap bitmap) {
		try {
			String fileName = getFileName(key);

			String filePath = path + "/" + fileName;

			FileOutputStream fos = new FileOutputStream(filePath);

			try {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			} finally {
				fos.close();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Returns the lowercase 32-character hex MD5 of the UTF-8 key, padding single-digit bytes
	 * (0x0a becomes "0a"). Returns null if MD5 or UTF-8 is unavailable.
	 */
	protected static String getFileName(String key) {
		String cacheKey ;
		MessageDigest mDigest;
		StringBuffer md5StrBuff = null;
		try {
			mDigest = MessageDigest.getInstance("MD5");
			mDigest.reset();
			mDigest.update(key.getBytes("UTF-8"));
			byte[] byteArray = mDigest.digest();

			md5StrBuff = new StringBuffer();
			for (int i = 0; i < byteArray.length; i++) {
				if (Integer.toHexString(0xFF & byteArray[i]).length() == 1) {
					md5StrBuff.append("0").append(
							Integer.toHexString(0xFF & byteArray[i]));
				} else {
					md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
				}

			}
			cacheKey = md5StrBuff.toString();
		} catch (NoSuchAlgorithmException e) {
			System.out.println("NoSuchAlgorithmException caught!");
			return null;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
		return cacheKey;
	}
	public Bitmap getBitmap(String URl) throws IOException {
		Bitmap bitmap = null;
		// The argument is used as the file name without hashing, so it must already be a
		// getFileName result to match the cached small copy.
		FileInputStream inputStream = new FileInputStream(path + URl+"_s");
		bitmap = BitmapFactory.decodeStream(inputStream);
		inputStream.close();
		return bitmap;
	}
	@Override
	public void asyncCommend() {
		try {
			if (_httpConnection != null) {
				_httpConnection.disconnect();
			}
		} catch (Exception e) {
		}

	}
	@Override
	public void gbkDo() {
		mState=download();
	}

}
