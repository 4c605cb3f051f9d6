/*
 * Handles the server's reply to a login-password change for ModifyPasswordActivity. Both paths
 * first dismiss the activity's dialogs. An ok status toasts success and finishes the activity
 * through AppManager. Any other status, or a network failure, only shows a toast and leaves the
 * screen open.
 */
package com.belbenex.yojagr.ui;

import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.belbenex.yojagr.common.AppManager;
import com.belbenex.yojagr.common.ErrorHandler;

import callback.RequestCallback;
import http.HttpResponse;

import org.json.JSONObject;

/**
 * 修改登录密码的结果：成功则关闭页面
 */
class ModifyPasswordCallback extends RequestCallback {
	final ModifyPasswordActivity activity;

	ModifyPasswordCallback(ModifyPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(HttpResponse response) {
		activity.dismissDialogs();
		try {
			JSONObject json = new JSONObject(response.result);
			if ("ok".equals((String) json.get("status"))) {
				Toast.makeText(activity, "密码修改成功", Toast.LENGTH_LONG).show();
				AppManager.getInstance().finishActivity(activity);
			} else {
				Toast.makeText(activity, (String) json.get("msg"), Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			// A parse error or a missing status or msg key is only logged. The dialogs are already
			// gone, and the user sees no message.
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		activity.dismissDialogs();
		ErrorHandler.handle(msg);
		Toast.makeText(activity, "密码修改失败，原因：" + msg, Toast.LENGTH_LONG).show();
	}
}
