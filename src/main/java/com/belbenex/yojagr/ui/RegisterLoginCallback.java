/*
 * Handles the login that follows registration. On "ok" the reply is saved through
 * activity.saveUserInfo, AppManager finishes all activities, MainActivity is started and this
 * activity finishes. Other statuses show the server's msg.
 */
package com.belbenex.yojagr.ui;

import android.content.Intent;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.belbenex.yojagr.common.AppManager;
import com.belbenex.yojagr.common.ErrorHandler;

import callback.RequestCallback;
import http.HttpResponse;

import org.json.JSONObject;

class RegisterLoginCallback extends RequestCallback {
	final RegisterActivity activity;
	RegisterLoginCallback(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(HttpResponse response) {
		activity.dismissDialogs();
		Intent intent = new Intent();
		try {
			String json = response.result;
			JSONObject data = new JSONObject(json);
			if ("ok".equals((String) data.get("status"))) {
				activity.saveUserInfo(data);
				AppManager.getInstance().finishAll();
				intent.setClass(activity, MainActivity.class);
				activity.startActivity(intent);
				activity.finish();
			} else {
				Toast.makeText(activity, (String) data.get("msg"),
						Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			// Parse errors only print the stack trace, leaving the user on this screen without a
			// message.
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		activity.dismissDialogs();
		// Unlike RegisterCallback, no toast is shown here; the message goes only to ErrorHandler.
		ErrorHandler.handle(msg);
	}

}
