package com.wx.onekeysdk.proxy.utils;

public class Constants {
    /** The product code sent as produceCode. */
    public static final String V5Appid = "yjws";
    /** The login server's check address; the system property wx.checkLoginUrl sets it. */
    public static String URL_CHECKLOGIN = System.getProperty("wx.checkLoginUrl", "http://127.0.0.1:8080/checkLogin");
}
