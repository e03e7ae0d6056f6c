/*
 * Forwards debug messages to Android's Log.d under the given tag.
 */
package com.wx.onekeysdk.proxy.utils;

import android.util.Log;

public class MLog {

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
