/*
 * Reads the user info reply for MineFragment, writes it into the shared UserProfile from
 * AppContext, saves it, then fills the page; a non-ok status, a parse error or a network failure
 * shows the error view instead.
 */
package com.belbenex.yojagr.ui;

import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.belbenex.yojagr.AppConfig;
import com.belbenex.yojagr.AppContext;
import com.belbenex.yojagr.common.ErrorHandler;

import app.rescue.model.UserProfile;
import callback.RequestCallback;
import http.HttpResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * “我的”页面的用户信息：更新用户资料并显示名称、余额、积分和头像
 */
class MineUserInfoCallback extends RequestCallback {
	final MineFragment fragment;

	MineUserInfoCallback(MineFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSuccess(HttpResponse response) {
		// 页面已离开
		if (fragment.getActivity() == null) {
			return;
		}
		try {
			JSONObject json = new JSONObject(response.result);
			if ("ok".equals((String) json.get("status"))) {
				JSONObject info = json.getJSONObject("userinfo");
				// The profile is changed in place, so other readers of AppContext's user see the
				// new values before they are saved.
				UserProfile userProfile = AppContext.instance.getUser();
				userProfile.setPhone(info.getString("account"));
				userProfile.setName(info.getString("name"));
				userProfile.setAvatar(info.getString("avatar"));
				userProfile.setGender(info.getString("sex"));
				userProfile.setMobile(info.getString("mobile"));
				userProfile.setBalance(info.getString("balance"));
				userProfile.setScore(info.getString("score"));
				// isset is read as an int; a non-numeric value throws and shows the error view
				// after the earlier setters have run.
				userProfile.setPayPasswordSet(info.getInt("isset"));
				AppConfig.saveUser(userProfile, fragment.getActivity());

				// The name text shows the account value, stored as phone.
				fragment.nameText.setText(userProfile.getPhone());
				fragment.balanceText.setText(userProfile.getBalance());
				fragment.integralText.setText(userProfile.getScore());
				fragment.imageLoader.display(fragment.avatarImage, userProfile.getAvatar());
				fragment.showContent(fragment.content);
			} else {
				// A missing msg key throws here, so the catch shows the error view with no toast.
				Toast.makeText(fragment.getActivity(), (String) json.get("msg"), Toast.LENGTH_LONG).show();
				fragment.showError(fragment.content);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			fragment.showError(fragment.content);
		}
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		ErrorHandler.handle(msg);
		// Views are touched only while attached, as in onSuccess.
		if (fragment.getActivity() != null) {
			fragment.showError(fragment.content);
		}
	}
}
