/*
 * Refreshes the signed-in user from a "userinfo" reply. The shared UserProfile from AppContext is
 * updated in place, the name and balance views show the new values, and the profile is saved
 * through AppConfig.
 */
package com.belbenex.yojagr.ui;

import com.lidroid.xutils.exception.HttpException;
import com.belbenex.yojagr.AppConfig;
import com.belbenex.yojagr.AppContext;
import com.belbenex.yojagr.common.ErrorHandler;

import callback.RequestCallback;
import http.HttpResponse;
import app.rescue.model.UserProfile;

import org.json.JSONException;
import org.json.JSONObject;

class RechargeUserInfoCallback extends RequestCallback {
	final RechargeActivity activity;
	RechargeUserInfoCallback(RechargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(HttpResponse response) {
		final String STATUS = "status";
		final String SUCCESS = "ok";
		try {
			JSONObject json = new JSONObject(response.result);
			// A status other than "ok" is ignored without any message.
			if (SUCCESS.equals((String) json.get(STATUS))) {
				// A missing field throws JSONException partway through, so the profile can be left
				// partly updated with nothing shown or saved.
				JSONObject u = (JSONObject) json.get("userinfo");
				UserProfile profile = AppContext.instance.getUser();
				// getName() and getBalance() hold what the views below show.
				profile.setPhone(u.getString("account"));
				profile.setName(u.getString("name"));
				profile.setAvatar(u.getString("avatar"));
				profile.setGender(u.getString("sex"));
				profile.setMobile(u.getString("mobile"));
                profile.setBalance(u.getString("balance"));
                profile.setScore(u.getString("score"));
				activity.nameView.setText(profile.getName());
                activity.balanceView.setText(profile.getBalance());
				// Saving comes after every field is set, so only a fully updated profile is
				// written.
				AppConfig.saveUser(profile, activity);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		// Failures go only to ErrorHandler; the views keep their previous text.
		ErrorHandler.handle(msg);
	}

}
