package com.dorrevik.data;

import android.net.Uri;

public final class UrlBuilder {
    /** The API server's address; the system property api.server sets it. */
    public static String server = System.getProperty("api.server", "http://127.0.0.1:8080");

    /**
     * The command's address on the API server, with value as its query parameter "value".
     */
    public static Uri build(String command, String value) {
        return Uri.parse(server).buildUpon().appendPath(command).appendQueryParameter("value", value).build();
    }
}
