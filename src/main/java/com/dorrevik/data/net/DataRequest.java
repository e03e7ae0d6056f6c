/*
 * Volley request that sends params as its form parameters, decodes the reply body with the charset
 * named in its headers, and uses Gson to turn the JSON into replyClass. Parsing runs on Volley's
 * worker thread, and the parsed object then reaches listener. Any failure reaches the error
 * listener as a ParseError.
 */
package com.dorrevik.data.net;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;

import java.util.Map;

/**
 * A request whose JSON reply Gson reads into the reply class.
 */
public class DataRequest<T> extends Request<T> {
    /**
     * One Gson instance is shared by all requests; Gson instances are thread-safe.
     */
    private static final Gson gson = new Gson();

    private final Response.Listener<T> listener;
    private final Map<String, String> params;
    private final Class<T> replyClass;

    public DataRequest(int method, String url, Response.Listener<T> listener, Response.ErrorListener errorListener,
                       Map<String, String> params, Class<T> replyClass) {
        super(method, url, errorListener);
        this.listener = listener;
        this.params = params;
        this.replyClass = replyClass;
    }

    @Override
    protected Map<String, String> getParams() {
        return params;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            // The reply's cache headers decide how Volley may cache the parsed result.
            return Response.success(gson.fromJson(json, replyClass), HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            // Any failure becomes a ParseError, whether it is a bad charset or bad JSON.
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }
}
