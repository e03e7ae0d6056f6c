/*
 * Stand-in for the WX one-key SDK's sign-in and payment service, not the SDK: it signs no one in
 * and takes no money. Each call is logged (tag "WX_GameProxy"). login fails unless a run's or a
 * test's own call has given it a signed-in user (setSignedInUser); startPay answers unpaid unless a
 * test's own call has set the result code (setPayCode); there is no channel exit screen.
 */
package com.wx.onekeysdk.proxy;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

public class WX_GameProxy {
    private static final String TAG = "WX_GameProxy";
    /** Not 0, -1 or -2: not paid. */
    public static final int UNPAID = 1;
    private static final WX_GameProxy instance = new WX_GameProxy();

    private WX_UserListener userListener;
    private WXUser signedInUser;
    private int payCode = UNPAID;

    public static WX_GameProxy getInstance() {
        return instance;
    }

    public void setSignedInUser(WXUser user) {
        signedInUser = user;
    }

    public void setPayCode(int code) {
        payCode = code;
    }

    private static void log(String message) {
        Log.i(TAG, message);
    }

    public void applicationInit(Activity activity) {
        log("applicationInit");
    }

    public void onCreate(Activity activity) {
        log("onCreate");
    }

    public void onStop(Activity activity) {
        log("onStop");
    }

    public void onDestroy(Activity activity) {
        log("onDestroy");
    }

    public void onResume(Activity activity) {
        log("onResume");
    }

    public void onPause(Activity activity) {
        log("onPause");
    }

    public void onRestart(Activity activity) {
        log("onRestart");
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        log("onActivityResult " + requestCode + " " + resultCode);
    }

    public void applicationDestroy(Activity activity) {
        log("applicationDestroy");
    }

    public void setUserListener(Activity activity, WX_UserListener listener) {
        userListener = listener;
    }

    public void login(Activity activity, Object customObject) {
        log("login");
        if (signedInUser != null) {
            userListener.onLoginSuccess(signedInUser, customObject);
        } else {
            userListener.onLoginFailed("no signed-in user", customObject);
        }
    }

    public void logout(Activity activity, Object customObject) {
        log("logout");
        userListener.onLogout(customObject);
    }

    public void startPay(Activity activity, int money, String order, String extData, String callbackUrl,
                         PayCallBack callBack) {
        log("startPay money=" + money + " order=" + order + " extData=" + extData + " callbackUrl=" + callbackUrl);
        callBack.onPayCallback(payCode, "code " + payCode);
    }

    public void exit(Activity activity, WXExitCallback callback) {
        log("exit");
        callback.onNo3rdExiterProvide();
    }

    public void setExtData(Activity activity, String json) {
        log("setExtData " + json);
    }
}
