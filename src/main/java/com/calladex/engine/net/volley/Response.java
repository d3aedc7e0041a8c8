package com.calladex.engine.net.volley;

/**
 * Encapsulates a parsed response for delivery.
 *
 * @param <T> Parsed type of this response
 */
public class Response<T> {

    /** Callback interface for delivering parsed responses. */
    public interface Listener<T> {
        /** Called when a response is received. */
        public void onResponse(T response);
    }

    /** Callback interface for delivering error responses. */
    public interface ErrorListener {
        /**
         * Called when an error has occurred.
         */
        public void onErrorResponse(VolleyError error);
    }

    /** Returns a successful response containing the parsed result. */
    public static <T> Response<T> success(T result, Cache.Entry cacheEntry) {
        return new Response<T>(result, cacheEntry);
    }

    /**
     * Returns a failed response containing the given error.
     */
    public static <T> Response<T> error(VolleyError error) {
        return new Response<T>(error);
    }

    /** Parsed response, or null in the case of error. */
    public final T result;

    /** Cache metadata for this response, or null in the case of error. */
    public final Cache.Entry cacheEntry;

    /** Detailed error information, or null on success. */
    public final VolleyError error;

    /** True if this response was a soft-expired one and a second one MAY be coming. */
    public boolean intermediate = false;

    /**
     * Returns whether this response is considered successful.
     * 是否获得成功
     */
    public boolean isSuccess() {
        // Decided only by error being null, so a success carrying a null result still counts as
        // successful.
        return error == null;
    }

    //失败拼装
    private Response(VolleyError error) {
        // Constructors are private, so every response holds either a result or an error, never
        // both. Create one through success() or error().
        this.result = null;
        this.cacheEntry = null;
        this.error = error;
    }
    
    //成功拼装
    private Response(T result, Cache.Entry cacheEntry) {
        // cacheEntry is stored as passed, so it may be null even on success.
        this.result = result;
        this.cacheEntry = cacheEntry;
        this.error = null;
    }
}
