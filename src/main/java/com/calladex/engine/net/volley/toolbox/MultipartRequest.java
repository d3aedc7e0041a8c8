/*
 * Builds a multipart/form-data POST in memory. Each entry of the params map becomes a form field,
 * the optional file follows as one binary part, and a closing delimiter ends the body. The
 * server's answer is decoded to a String for the listener.
 */
package com.calladex.engine.net.volley.toolbox;

import com.calladex.engine.net.volley.AuthFailureError;
import com.calladex.engine.net.volley.NetworkResponse;
import com.calladex.engine.net.volley.Request;
import com.calladex.engine.net.volley.Response;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * A multipart POST: the params as form fields plus one file part; the answer comes back as a
 * String.
 */
public class MultipartRequest extends Request<String> {

    private static final String CRLF = "\r\n";

    private final Response.Listener<String> mListener;
    private final String mFilePartName;
    private final File mFile;
    private final Map<String, String> mParams;
    /**
     * Built from the clock once, when the request is created; getBodyContentType and getBody both
     * read this final field, so the header and the body delimiters always match.
     */
    private final String mBoundary = "----VolleyBoundary" + System.currentTimeMillis();

    public MultipartRequest(String url, Response.Listener<String> listener,
            Response.ErrorListener errorListener, String filePartName, File file,
            Map<String, String> params) {
        super(Method.POST, url, errorListener);
        mListener = listener;
        mFilePartName = filePartName;
        mFile = file;
        mParams = params;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + mBoundary;
    }

    /** A file that cannot be read fails the request (delivered to the error listener). */
    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            if (mParams != null) {
                for (Map.Entry<String, String> entry : mParams.entrySet()) {
                    // A null value is sent as an empty field rather than the text "null"; a null
                    // or empty map adds no field parts.
                    String value = entry.getValue() == null ? "" : entry.getValue();
                    // For params {a=1} and no file, with boundary B, the body is --B CRLF,
                    // Content-Disposition: form-data; name="a", CRLF CRLF, 1, CRLF, then --B--
                    // CRLF.
                    write(out, "--" + mBoundary + CRLF + "Content-Disposition: form-data; name=\""
                            + entry.getKey() + "\"" + CRLF + CRLF + value + CRLF);
                }
            }
            if (mFile != null) {
                write(out, "--" + mBoundary + CRLF + "Content-Disposition: form-data; name=\""
                        + mFilePartName + "\"; filename=\"" + mFile.getName() + "\"" + CRLF
                        + "Content-Type: application/octet-stream" + CRLF + CRLF);
                // The whole file is copied into the in-memory body in 4096-byte chunks, and the
                // finally block closes the stream even when a read fails.
                InputStream in = new FileInputStream(mFile);
                try {
                    byte[] buf = new byte[4096];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                    }
                } finally {
                    in.close();
                }
                // Ends the file's bytes so the next delimiter starts on its own line.
                write(out, CRLF);
            }
            // This is written in every case, so a request with no params and no file still sends a
            // closing delimiter.
            write(out, "--" + mBoundary + "--" + CRLF);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + mFile, e);
        }
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String text) throws IOException {
        // Delimiters, headers and field text are encoded as UTF-8 whatever the platform's default
        // charset is.
        out.write(text.getBytes("UTF-8"));
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            // If Content-Type names an unsupported charset, the body falls back to the platform
            // default instead of failing the request.
            parsed = new String(response.data);
        }
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        mListener.onResponse(response);
    }
}
