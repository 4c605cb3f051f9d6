/*
 * Handles AppStart's startup update-check reply. On an "ok" status it copies the "rs" fields into
 * a Coupon and passes it to MainActivity as extra "ver". It then starts MainActivity and finishes
 * AppStart. A failed request goes through goToMain instead.
 */
package com.belbenex.yojagr.ui;

import android.content.Intent;

import callback.RequestCallback;
import http.HttpResponse;
import app.rescue.model.Coupon;

import com.lidroid.xutils.exception.HttpException;
import com.belbenex.yojagr.common.AppManager;

import org.json.JSONObject;

class StartupCallback extends RequestCallback {
	final AppStart activity;

	StartupCallback(AppStart activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(HttpResponse response) {
		Intent intent = new Intent(activity, MainActivity.class);
		try {
			JSONObject json = new JSONObject(response.result);
			if ("ok".equals((String) json.get("status"))) {
				JSONObject obj = json.getJSONObject("rs");
				// Update info is carried in a Coupon: url, info as description, version,
				// isforce as forceUpdate, name as versionName.
				Coupon version = new Coupon();
				version.setUrl(obj.getString("url"));
				version.setDescription(obj.getString("info"));
				version.setVersion(obj.getString("version"));
				// A non-numeric isforce throws here, so no "ver" extra is added.
				version.setForceUpdate(Integer.parseInt(obj.getString("isforce")));
				version.setVersionName(obj.getString("name"));
				intent.putExtra("ver", version);
			}
		} catch (Exception e) {
		}
		// Runs even when parsing failed, so the app still opens MainActivity without update data.
		activity.startActivity(intent);
		AppManager.getInstance().finishActivity(activity);
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		activity.goToMain();
	}
}
