package com.calladex.engine.net.volley;

/**
 * Indicates that there was a network error when performing a Volley request.
 */
@SuppressWarnings("serial")
public class NoConnectionError extends NetworkError {
    public NoConnectionError() {
        super();
    }

    /**
     * Keeps the underlying cause for callers to inspect.
     */
    public NoConnectionError(Throwable reason) {
        super(reason);
    }
}
