/*
 * Copies image bytes into a caller-supplied stream from one of three sources chosen by the uri
 * prefix: a local path starting with "/", an "assets/" entry, or a URL. The return value is the
 * expiry time in milliseconds, or -1 when the task is cancelled, its target container is gone, or
 * any error occurs. Progress is reported to the task after each 4096-byte chunk.
 */
package com.calladex.meta.background.bitmap;

import com.calladex.comperlibrary.utils.IOUtils;
import com.calladex.comperlibrary.utils.LogUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Description: 从网络或本地下载图片<br>
 * 
 */
public class DefaultDownloader extends Downloader
{
	@Override
	public long downloadToStream(String uri, OutputStream outputStream, BitmapLoadTask<?> task)
	{
		// A null or cancelled task stops the load before any stream is opened.
		if (task == null || task.isCancelled())
		{
			return -1;
		}

		if (task.getTargetContainer() == null)
		{
			return -1;
		}

		URLConnection urlConnection = null;
		BufferedOutputStream out = null;
		BufferedInputStream in = null;
		long expiration = 0;
		long total = 0;
		long received = 0;
		int len = -1;
		try
		{
			// 本地文件
			if (uri.startsWith("/"))
			{
				FileInputStream fileInputStream = new FileInputStream(uri);
				total = fileInputStream.available();
				in = new BufferedInputStream(fileInputStream);
				expiration = System.currentTimeMillis() + getDefaultExpiry();
			}
			// asset资源文件
			else if (uri.startsWith("assets/"))
			{
				// substring(7) drops the 7-character "assets/" prefix, so "assets/a.png" opens
				// "a.png".
				InputStream inputStream = getContext().getAssets().open(uri.substring(7, uri.length()));
				total = inputStream.available();
				in = new BufferedInputStream(inputStream);
				expiration = Long.MAX_VALUE;
			}
			// 网络资源
			else
			{
				urlConnection = new URL(uri).openConnection();
				urlConnection.setConnectTimeout(getDefaultConnectTimeout());
				urlConnection.setReadTimeout(getDefaultReadTimeout());
				in = new BufferedInputStream(urlConnection.getInputStream());
				expiration = urlConnection.getExpiration();
				// A server expiry that is missing or already past is replaced by now plus the
				// default expiry.
				if (expiration < System.currentTimeMillis())
					expiration = System.currentTimeMillis() + getDefaultExpiry();
				total = urlConnection.getContentLength();
			}

			// Cancellation is checked again after opening, because connecting can take a while.
			if (task.isCancelled() || task.getTargetContainer() == null)
			{
				return -1;
			}

			byte[] buffer = new byte[4096];
			out = new BufferedOutputStream(outputStream);
			while ((len = in.read(buffer)) != -1)
			{
				out.write(buffer, 0, len);
				received += len;
				// Checked after every chunk, so a cancel stops the copy within at most 4096 more
				// bytes.
				if (task.isCancelled() || task.getTargetContainer() == null)
				{
					return -1;
				}
				task.updateProgress(total, received);
			}
			out.flush();

		}
		catch (Throwable e)
		{
			// Any failure, including a cancel-free read error, turns the result into -1 so callers
			// treat the partial data as unusable.
			expiration = -1;
			LogUtils.e(e.getMessage(), e);
		}
		finally
		{
			// Only the input stream is closed here; the caller's output stream is left open for
			// the caller to manage.
			IOUtils.closeQuietly(in);
		}

		return expiration;
	}

}
