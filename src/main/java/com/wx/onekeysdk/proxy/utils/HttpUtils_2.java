/*
 * Sends a JSON POST on a new thread and reports its start and end to a UrlRequestCallBack on the
 * activity's UI thread. A single CallBackResult goes to each callback; it carries the url, the
 * reply text, or the error's text on failure.
 */
package com.wx.onekeysdk.proxy.utils;

import android.app.Activity;

import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

public class HttpUtils_2 {

    /**
     * POSTs params as JSON off the main thread; callBack hears of it on the activity's UI thread.
     * The last parameter is not used.
     */
    public void doPost(final Activity activity, final String url, final JSONObject params,
                       final UrlRequestCallBack callBack, Object unused) {
        // The worker and both UI callbacks share this object; the worker fills it before it posts
        // the end callback.
        final CallBackResult result = new CallBackResult();
        result.url = url;
        // This is posted before the worker starts, so urlRequestStart runs before urlRequestEnd or
        // urlRequestException.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callBack.urlRequestStart(result);
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok = false;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    OutputStream out = connection.getOutputStream();
                    out.write(params.toString().getBytes("UTF-8"));
                    out.close();
                    // getInputStream throws for HTTP error statuses, so those statuses land in the
                    // catch below as failures.
                    InputStream in = connection.getInputStream();
                    // The \A delimiter makes the whole body one token; an empty body gives an
                    // empty string.
                    Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
                    result.backString = scanner.hasNext() ? scanner.next() : "";
                    result.obj = result.backString;
                    in.close();
                    ok = true;
                } catch (Exception e) {
                    // Any exception, from connecting through reading, is reported as its toString
                    // text.
                    result.backString = e.toString();
                }
                // A final copy is needed so the inner Runnable can capture the success flag.
                final boolean success = ok;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            callBack.urlRequestEnd(result);
                        } else {
                            callBack.urlRequestException(result);
                        }
                    }
                });
            }
        }).start();
    }
}
