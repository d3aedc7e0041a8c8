/*
 * Copies the bytes named by a path or URL into a caller's stream, reports progress to a bitmap
 * load task, and returns the time the data should expire. downloadToStream chooses the source by
 * prefix: an absolute file path, a packaged asset, or any other string, which it opens as a URL
 * connection. It asks the task about cancellation and about a lost target container before
 * opening, after opening and after every chunk. Any of these, or any thrown error, gives -1.
 */
package com.calladex.comperlibrary.download;

import com.calladex.comperlibrary.ComperBitmapUtils;
import com.calladex.comperlibrary.utils.IOUtils;
import com.calladex.comperlibrary.utils.LogUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class DefaultDownloader
  extends Downloader
{
  @Override
  public long downloadToStream(String urlStr, OutputStream outputStream, ComperBitmapUtils.BitmapLoadTask<?> task)
  {
    if (task == null) {
      return -1L;
    }
    if ((task.isCancelled()) || (task.getTargetContainer() == null)) {
      return -1L;
    }
    BufferedInputStream bis = null;
    try
    {
      long expiry;
      long fileLen;
      long currCount = 0L;
      // Local files expire after the default time from now, and their length is taken from
      // available().
      if (urlStr.startsWith("/"))
      {
        FileInputStream fileInputStream = new FileInputStream(urlStr);
        fileLen = fileInputStream.available();
        bis = new BufferedInputStream(fileInputStream);
        expiry = System.currentTimeMillis() + getDefaultExpiry();
      }
      else if (urlStr.startsWith("assets/"))
      {
        // The 7-character prefix is cut, so "assets/img/a.png" opens "img/a.png". Assets are given
        // Long.MAX_VALUE, so they never expire.
        InputStream inputStream = getContext().getAssets().open(urlStr.substring(7, urlStr.length()));
        fileLen = inputStream.available();
        bis = new BufferedInputStream(inputStream);
        expiry = Long.MAX_VALUE;
      }
      else
      {
        URLConnection urlConnection = new URL(urlStr).openConnection();
        urlConnection.setConnectTimeout(getDefaultConnectTimeout());
        urlConnection.setReadTimeout(getDefaultReadTimeout());
        bis = new BufferedInputStream(urlConnection.getInputStream());
        expiry = urlConnection.getExpiration();
        // When there is no Expires header, getExpiration returns 0, which is in the past, so the
        // default expiry is used here too.
        if (expiry < System.currentTimeMillis()) {
          expiry = (System.currentTimeMillis() + getDefaultExpiry());
        }
        fileLen = urlConnection.getContentLength();
      }
      if ((task.isCancelled()) || (task.getTargetContainer() == null)) {
        return -1L;
      }
      byte[] buffer = new byte[4096];
      int len;
      BufferedOutputStream bos = new BufferedOutputStream(outputStream);
      while ((len = bis.read(buffer)) != -1)
      {
        bos.write(buffer, 0, len);
        currCount += len;
        if ((task.isCancelled()) || (task.getTargetContainer() == null)) {
          return -1L;
        }
        task.updateProgress(fileLen, currCount);
      }
      // The wrapper is flushed but not closed, so outputStream stays open for the caller.
      bos.flush();
      return expiry;
    }
    catch (Throwable e)
    {
      LogUtils.e(e.getMessage(), e);
      return -1L;
    }
    finally
    {
      IOUtils.closeQuietly(bis);
    }
  }
}
