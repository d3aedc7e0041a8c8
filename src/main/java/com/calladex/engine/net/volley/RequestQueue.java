/*
 * Sends HTTP requests off the main thread. add hands each Request to the shared worker pool, which
 * sends it through performRequest, lets the request parse the answer, and posts either the result
 * or a VolleyError to a handler on the main looper. Any exception on the way, from building
 * headers to parsing, is turned into an error delivery rather than escaping the worker thread.
 */
package com.calladex.engine.net.volley;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs each added request on a worker thread with HttpURLConnection and delivers the parsed
 * answer, or the error, on the main thread.
 */
public class RequestQueue {

    private static final String TAG = "Volley";
    /**
     * Both connect and read time out after 15 s; a timeout is an IOException and so ends as
     * NoConnectionError.
     */
    private static final int TIMEOUT_MS = 15000;

    /** Shared by every queue; idle threads end after a minute, so unused queues hold nothing. */
    private static final ExecutorService WORKERS = Executors.newCachedThreadPool(new ThreadFactory() {
        private int count;

        @Override
        public synchronized Thread newThread(Runnable r) {
            Thread t = new Thread(r, "Volley-" + (++count));
            // Daemon threads do not keep the process alive while a request is in flight.
            t.setDaemon(true);
            return t;
        }
    });

    private final Handler mDelivery = new Handler(Looper.getMainLooper());
    private volatile boolean mStopped;

    /** After this, requests that are added or have not yet started never run. */
    public void stop() {
        mStopped = true;
    }

    public <T> Request<T> add(final Request<T> request) {
        WORKERS.execute(new Runnable() {
            @Override
            public void run() {
                // Checked when a worker picks the request up, not when it is added; a request
                // already past this point still completes and delivers.
                if (mStopped) {
                    return;
                }
                Response<T> response;
                try {
                    // parseNetworkResponse runs here on the worker thread; any VolleyError from
                    // performRequest skips it.
                    response = request.parseNetworkResponse(performRequest(request));
                } catch (VolleyError e) {
                    response = Response.error(e);
                } catch (Exception e) {
                    // Runtime failures, such as one in getBody or in the parser, are wrapped so
                    // the listener still hears of them.
                    response = Response.error(new VolleyError(e));
                }
                deliver(request, response);
            }
        });
        return request;
    }

    private <T> void deliver(final Request<T> request, final Response<T> response) {
        // Delivery is posted even after stop(), so a request that was already running still
        // reaches its listener.
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                if (response.isSuccess()) {
                    request.deliverResponse(response.result);
                } else {
                    request.deliverError(response.error);
                }
            }
        });
    }

    /**
     * Sends the request. A failed connection gives NoConnectionError, a status outside 2xx a
     * ServerError carrying the answer.
     */
    private NetworkResponse performRequest(Request<?> request) throws VolleyError {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            // The connection's own HTTP cache is bypassed, so every call reaches the server.
            conn.setUseCaches(false);
            // An AuthFailureError from getHeaders or getBody passes straight out as the request's
            // error, after finally disconnects.
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
            if (request.getMethod() == Request.Method.POST) {
                conn.setRequestMethod("POST");
                byte[] body = request.getBody();
                if (body != null) {
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", request.getBodyContentType());
                    // The body length is known, so it streams with a fixed Content-Length instead
                    // of being buffered; this must come before getOutputStream.
                    conn.setFixedLengthStreamingMode(body.length);
                    OutputStream out = conn.getOutputStream();
                    try {
                        out.write(body);
                    } finally {
                        out.close();
                    }
                }
            } else {
                conn.setRequestMethod("GET");
            }
            int status = conn.getResponseCode();
            // getResponseCode gives -1 when the reply is not valid HTTP; treating it as an I/O
            // failure makes it a NoConnectionError.
            if (status == -1) {
                throw new IOException("no valid HTTP response from " + request.getUrl());
            }
            // Case-insensitive keys let callers read "content-type" or "Content-Type" alike.
            Map<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
            for (Map.Entry<String, List<String>> field : conn.getHeaderFields().entrySet()) {
                // The null key holds the status line and is skipped; only each header's first
                // value is kept.
                if (field.getKey() != null && !field.getValue().isEmpty()) {
                    headers.put(field.getKey(), field.getValue().get(0));
                }
            }
            // Statuses of 400 and up carry their body on the error stream, since getInputStream
            // would throw for them.
            InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            NetworkResponse response = new NetworkResponse(status, readAll(in), headers);
            // Anything outside 2xx, for example 304 or 404, fails with the body attached so the
            // error listener can read it.
            if (status < 200 || status > 299) {
                Log.e(TAG, "HTTP " + status + " " + request.getUrl());
                throw new ServerError(response);
            }
            return response;
        } catch (IOException e) {
            // Only IOExceptions land here; ServerError and AuthFailureError are VolleyErrors and
            // pass through unchanged.
            Log.e(TAG, "network failure " + request.getUrl(), e);
            throw new NoConnectionError(e);
        } finally {
            if (conn != null) {
                // Runs on every path, releasing the connection whether the call succeeded or
                // threw.
                conn.disconnect();
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A null error stream, as for an error status without a body, reads as zero bytes.
        if (in == null) {
            return out.toByteArray();
        }
        try {
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        } finally {
            in.close();
        }
        return out.toByteArray();
    }
}
