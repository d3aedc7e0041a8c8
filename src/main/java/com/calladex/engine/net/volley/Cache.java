package com.calladex.engine.net.volley;

import java.util.Map;

/**
 * Cache metadata of a response. Nothing is stored: requests always go to the network.
 */
public interface Cache {

    /** Data and metadata for an entry returned by the cache. */
    public static class Entry {
        /** The data returned from cache. */
        public byte[] data;

        /** ETag for cache coherency. */
        public String etag;

        /** Response headers as received from server. */
        public Map<String, String> responseHeaders;
    }
}
