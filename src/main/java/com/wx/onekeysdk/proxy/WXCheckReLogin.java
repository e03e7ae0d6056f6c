/*
 * Verifies a user's login with the server. checkLogin posts the app id, the user's token, the user
 * id and a debug flag as JSON to the check-login URL through HttpUtils_2, then reports the outcome
 * on the given DoAfter. A response whose "code" is "0000" counts as success, while any other code,
 * a parse error or a request exception counts as failure. If the response has no body or is tagged
 * with another URL, DoAfter is never called.
 */
package com.wx.onekeysdk.proxy;

import android.app.Activity;

import com.wx.onekeysdk.proxy.utils.CallBackResult;
import com.wx.onekeysdk.proxy.utils.Constants;
import com.wx.onekeysdk.proxy.utils.HttpUtils_2;
import com.wx.onekeysdk.proxy.utils.MLog;
import com.wx.onekeysdk.proxy.utils.UrlRequestCallBack;

import org.json.JSONObject;

/**
 * 校验用户登录
 * 
 */
public class WXCheckReLogin {

	protected static final String TAG = "WX";

	private HttpUtils_2 mHttpUtils;

	private Activity mActivity;

	public WXCheckReLogin(Activity mActivity) {
		super();
		this.mActivity = mActivity;
		mHttpUtils = new HttpUtils_2();
	}

	/**
	 * 校验用户登录
	 * @param mWXUser 用户信息,该参数不能为空
	 */
	public void checkLogin(WXUser mWXUser, final DoAfter<String> doAfter) {
		JSONObject params = new JSONObject();
		try {
			params.put("produceCode", Constants.V5Appid);
			params.put("token", mWXUser.getToken());
			params.put("userId", mWXUser.getUserId());
			params.put("isDebug", "false");
		} catch (Exception e1) {
			MLog.d(TAG, "WXCheckReLogin-->Exception");
		}
		mHttpUtils.doPost(mActivity, Constants.URL_CHECKLOGIN, params,
				new UrlRequestCallBack() {

					@Override
					public void urlRequestStart(CallBackResult result) {
						MLog.d(TAG, "WXCheckReLogin-->urlRequestStart");
					}

					@Override
					public void urlRequestException(CallBackResult result) {
						MLog.d(TAG, "WXCheckReLogin-->urlRequestException");
						doAfter.afterFailed(result.backString, null);
					}

					@Override
					public void urlRequestEnd(CallBackResult result) {
						MLog.d(TAG, "WXCheckReLogin-->result.obj:" + result.obj);
						if (null != result && null != result.obj) {
							if (Constants.URL_CHECKLOGIN
									.equals(result.url)) {
								try {
									JSONObject jsonObject = new JSONObject(result.obj.toString());
									String resCode = jsonObject
											.getString("code");
									// For example, {"code":"0000"} calls afterSuccess and
									// {"code":"1001"} calls afterFailed with a null exception. A
									// body without "code" throws in getString and reaches
									// afterFailed with that exception.
									if (resCode.equals("0000")) {
										doAfter.afterSuccess(result.backString);
										MLog.d(TAG, "afterSuccess：" + result.backString);
									}else {
										doAfter.afterFailed(result.backString,null);
										MLog.d(TAG, "afterFailed：" + result.backString+",resCode:"+resCode);
									}
								} catch (Exception e) {
									doAfter.afterFailed(result.backString,e);
									MLog.d(TAG, "Exception-->afterFailed：" + result.backString);
								}
							}
						}
					}

				}, null);

	}
}
