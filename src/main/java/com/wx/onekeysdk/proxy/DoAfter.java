/*
 * Reports an asynchronous outcome: a typed result, or a message with an exception that may be
 * null.
 */
package com.wx.onekeysdk.proxy;

public interface DoAfter<T> {

    void afterSuccess(T result);

    void afterFailed(String message, Exception e);
}
