package com.calladex.engine.net.volley.toolbox;

import android.content.Context;

import com.calladex.engine.net.volley.RequestQueue;

public class Volley {

    /**
     * Creates a request queue. Requests run on shared worker threads and answer on the main
     * thread; nothing is cached, so the context is not needed.
     */
    public static RequestQueue newRequestQueue(Context context) {
        return new RequestQueue();
    }
}
