package com.wx.onekeysdk.proxy;

public interface PayCallBack {

    /**
     * @param code 0 paid, -1 cancelled, -2 in progress, any other code failed
     */
    void onPayCallback(int code, String message);
}
