/*
 * Writes a failed-request message to the Android error log under one fixed tag.
 */
package com.belbenex.yojagr.common;

import android.util.Log;

/**
 * 请求失败信息的统一记录处
 */
public class ErrorHandler {

	private static final String TAG = "ErrorHandler";

	public static void handle(String msg) {
		Log.e(TAG, "请求失败：" + msg);
	}
}
