package com.belbenex.yojagr.ui;

import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.belbenex.yojagr.common.ErrorHandler;

import callback.RequestCallback;
import http.HttpResponse;

import org.json.JSONObject;

/**
 * 设置或修改支付密码时获取验证码的结果，只做提示
 */
class CheckNumPayCallback extends RequestCallback {
	final ModifyPayPasswordActivity activity;

	CheckNumPayCallback(ModifyPayPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(HttpResponse response) {
		activity.dismissDialogs();
		try {
			JSONObject json = new JSONObject((String) response.result);
			if ("ok".equals((String) json.get("status"))) {
				Toast.makeText(activity, "验证码已发送到您的手机上，请查收", Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(activity, (String) json.get("msg"), Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		activity.dismissDialogs();
		ErrorHandler.handle(msg);
		Toast.makeText(activity, "验证码获取失败，原因：" + msg, Toast.LENGTH_LONG).show();
	}
}
