/*
 * Receives sign-in results and sign-outs, each with the caller's customObject passed back.
 */
package com.wx.onekeysdk.proxy;

public interface WX_UserListener {

    void onLoginSuccess(WXUser user, Object customObject);

    void onLoginFailed(String message, Object customObject);

    void onLogout(Object customObject);
}
