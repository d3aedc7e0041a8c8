package com.calladex.engine.net.volley;

/**
 * Indicates that there was an error with the server.
 */
@SuppressWarnings("serial")
public class ServerError extends VolleyError {

    /**
     * Carries the server's response for callers to inspect.
     */
    public ServerError(NetworkResponse networkResponse) {
        super(networkResponse);
    }

    /**
     * Used when no server response is available.
     */
    public ServerError() {
        super();
    }
}
