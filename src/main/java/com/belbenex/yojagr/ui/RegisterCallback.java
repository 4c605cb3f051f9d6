/*
 * Handles the registration reply for RegisterActivity. Dialogs close first. On "ok" a success
 * toast shows, activity.login() is called and AppManager finishes every other activity, keeping
 * only the register screen. Otherwise the server's msg is shown.
 */
package com.belbenex.yojagr.ui;

import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.belbenex.yojagr.common.AppManager;
import com.belbenex.yojagr.common.ErrorHandler;

import callback.RequestCallback;
import http.HttpResponse;

import org.json.JSONObject;

class RegisterCallback extends RequestCallback {
	final RegisterActivity activity;
	RegisterCallback(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(HttpResponse response) {
		activity.dismissDialogs();
		try {
			String json = response.result;
			JSONObject data = new JSONObject(json);
			if ("ok".equals((String) data.get("status"))) {
				Toast.makeText(activity, "恭喜您已经成功注册ROADPAL", Toast.LENGTH_LONG)
						.show();
				activity.login();
				AppManager.getInstance().finishAllExcept(activity);
			} else {
				Toast.makeText(activity, (String) data.get("msg"),
						Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			// A malformed body only prints the stack trace, with no toast.
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		activity.dismissDialogs();
		// On failure the message goes to ErrorHandler and is also shown in a toast.
		ErrorHandler.handle(msg);
		Toast.makeText(activity, "用户注册失败，原因：" + msg, Toast.LENGTH_LONG).show();
	}

}
