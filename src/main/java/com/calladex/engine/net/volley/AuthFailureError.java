package com.calladex.engine.net.volley;

/**
 * Error indicating that the request could not be authenticated; also thrown while building
 * the request's params, headers or body.
 */
@SuppressWarnings("serial")
public class AuthFailureError extends VolleyError {
    public AuthFailureError() {
        super();
    }
}
