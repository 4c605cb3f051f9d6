/*
 * Handles the reply to a user-info update. On status "ok" it copies editedSex and editedName into
 * the cached user, refreshes the gender and name views, closes the edit dialog if one exists and
 * saves the user through AppConfig. Otherwise it toasts the server's "msg". Parse errors and
 * network failures also end in a toast, and the progress dialog is always dismissed first.
 */
package com.belbenex.yojagr.ui;

import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.belbenex.yojagr.AppConfig;
import com.belbenex.yojagr.AppContext;
import com.belbenex.yojagr.common.ErrorHandler;

import http.HttpResponse;
import callback.RequestCallback;
import app.rescue.model.UserProfile;

import org.json.JSONObject;

class SubmitCallback extends RequestCallback {
	final UserInfoActivity activity;

	SubmitCallback(UserInfoActivity userInfoActivity) {
		activity=userInfoActivity;
	}

	@Override
	public void onSuccess(HttpResponse response) {
		activity.dismissDialogs();
		try {
			JSONObject json = new JSONObject(response.result);
			String status = (String) json.get("status");
			if ("ok".equals(status)) {
				UserProfile currentUser = AppContext.instance.getUser();
				// Both edited fields are applied together, so each must hold its current value,
				// not only the field the user changed.
				currentUser.setGender(activity.editedSex);
				currentUser.setName(activity.editedName);
				activity.sexView.setText(currentUser.getGenderLabel());
				activity.nameView.setText(currentUser.getName());
				if (activity.editDialog != null) {
					activity.editDialog.cancel();
				}
				Toast.makeText(activity, "用户信息修改成功", Toast.LENGTH_LONG).show();
				AppConfig.saveUser(currentUser, activity);
			} else {
				String msg = (String) json.get("msg");
				
				Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			Toast.makeText(activity, "用户信息失败，原因：" + e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onFailure(HttpException ex, String strMsg) {
		activity.dismissDialogs();
		ErrorHandler.handle(strMsg);
		Toast.makeText(activity, "用户信息失败，原因：" + strMsg, Toast.LENGTH_LONG).show();
	}
}
