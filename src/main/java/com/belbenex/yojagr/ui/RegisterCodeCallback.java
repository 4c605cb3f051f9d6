/*
 * Handles the reply to RegisterActivity's request for an SMS verification code. The dialogs are
 * dismissed first on every path. An ok status confirms the code was sent, and any other status
 * shows the server's msg.
 */
package com.belbenex.yojagr.ui;

import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.belbenex.yojagr.common.ErrorHandler;

import callback.RequestCallback;
import http.HttpResponse;

import org.json.JSONObject;

class RegisterCodeCallback extends RequestCallback {
	final RegisterActivity activity;
	RegisterCodeCallback(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(HttpResponse response) {
		activity.dismissDialogs();
		try {
			String json = response.result;
			JSONObject data = new JSONObject(json);
			// An ok status here only means the verification code was sent; the password itself is
			// not changed by this response.
			if ("ok".equals((String) data.get("status"))) {
				Toast.makeText(activity, "验证码已发送到您的手机上，请查收", Toast.LENGTH_LONG)
						.show();
			} else {
				Toast.makeText(activity, (String) data.get("msg"),
						Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			// Parse errors are only logged, and no message reaches the user.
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
