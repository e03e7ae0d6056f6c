/*
 * Hears a request's start, then either its failure or its completion.
 */
package com.wx.onekeysdk.proxy.utils;

public interface UrlRequestCallBack {

    void urlRequestStart(CallBackResult result);

    void urlRequestException(CallBackResult result);

    void urlRequestEnd(CallBackResult result);
}
