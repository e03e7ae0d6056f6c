package com.wx.onekeysdk.proxy.utils;

public class CallBackResult {
    /** The request's address. */
    public String url;
    /** The reply body. */
    public Object obj;
    /** The reply text; on failure, the failure's message. */
    public String backString;
}
