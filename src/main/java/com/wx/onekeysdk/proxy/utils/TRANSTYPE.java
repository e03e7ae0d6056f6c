/*
 * Names three transaction kinds: creating a user, creating an order and reporting an exception.
 */
package com.wx.onekeysdk.proxy.utils;

public enum TRANSTYPE {
	CREATE_USER, CREATE_ORDER, REPORT_EXCEPTION
}
