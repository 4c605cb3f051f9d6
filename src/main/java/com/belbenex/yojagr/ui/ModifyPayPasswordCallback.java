/*
 * Handles the reply to setting or changing the pay password for ModifyPayPasswordActivity. On an
 * ok status it marks the shared current user as having a pay password. If the screen was opened
 * during a payment, it also copies the user's pending order into extras and starts
 * MemberPayActivity. It then finishes itself. Non-ok statuses and network failures only toast.
 */
package com.belbenex.yojagr.ui;

import android.content.Intent;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.belbenex.yojagr.AppContext;
import com.belbenex.yojagr.common.AppManager;
import com.belbenex.yojagr.common.ErrorHandler;

import app.rescue.model.ShopDetail;
import app.rescue.model.UserProfile;
import callback.RequestCallback;
import http.HttpResponse;

import org.json.JSONObject;

/**
 * 设置或修改支付密码的结果。成功后已设支付密码；支付途中（isPayinto）设置的，
 * 接着用暂存的订单去会员支付。
 */
class ModifyPayPasswordCallback extends RequestCallback {
	final ModifyPayPasswordActivity activity;

	ModifyPayPasswordCallback(ModifyPayPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(HttpResponse response) {
		activity.dismissDialogs();
		try {
			JSONObject json = new JSONObject(response.result);
			if ("ok".equals((String) json.get("status"))) {
				// payState 0 picks the wording for a first-time set. Any other value is treated as
				// a change.
				Toast.makeText(activity, activity.payState == 0 ? "支付密码设置成功" : "支付密码修改成功",
						Toast.LENGTH_LONG).show();
				UserProfile user = AppContext.instance.getUser();
				// This only updates the in-memory profile, and it happens before the optional
				// hand-off, so the flag is already 1 when the next screen opens.
				user.setPayPasswordSet(1);
				if (activity.isPayinto) {
					// 暂存订单：shopId为订单id，photo为价格，description为名称，name为结算方式，longitude为商户id
					ShopDetail order = user.getPendingOrder();
					Intent intent = new Intent();
					intent.putExtra("orderId", order.getId());
					intent.putExtra("price", order.getPrice());
					intent.putExtra("describe", order.getName());
					intent.putExtra("name", order.getName());
					intent.putExtra("shopId", order.getShopId());
					intent.putExtra("way", order.getPayType());
					intent.setClass(activity, MemberPayActivity.class);
					activity.startActivity(intent);
				}
				// The activity is finished whether or not the member payment screen was started.
				// On a non-ok status it stays open.
				AppManager.getInstance().finishActivity(activity);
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
		Toast.makeText(activity, "支付密码设置失败，原因：" + msg, Toast.LENGTH_LONG).show();
	}
}
