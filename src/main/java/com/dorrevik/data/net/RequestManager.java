package com.dorrevik.data.net;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public final class RequestManager {
    private static RequestQueue queue;

    /**
     * Adds the request to the app's one queue, made on first use.
     */
    public static synchronized void add(Context context, Request<?> request) {
        if (queue == null) {
            queue = Volley.newRequestQueue(context.getApplicationContext());
        }
        queue.add(request);
    }
}
