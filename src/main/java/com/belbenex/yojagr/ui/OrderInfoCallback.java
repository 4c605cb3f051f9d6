/*
 * Fills OrderDetailActivity's fields from the orderinfo object of an ok reply, then switches the
 * content area to its finished state. A non-ok status toasts the server message and shows the
 * no-data state. A JSON error or a network failure shows the error state, from which
 * OrderDetailRetryListener can reload.
 */
package com.belbenex.yojagr.ui;

import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.belbenex.yojagr.common.ErrorHandler;

import callback.RequestCallback;
import http.HttpResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情：orderinfo填入订单号、车牌、账号、商户、地址、服务、价格、支付方式和积分
 */
class OrderInfoCallback extends RequestCallback {
	final OrderDetailActivity activity;

	OrderInfoCallback(OrderDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(HttpResponse response) {
		try {
			JSONObject json = new JSONObject(response.result);
			if ("ok".equals((String) json.get("status"))) {
				// Each getString below throws if its key is missing. One absent field therefore
				// sends the reply to the error state, with the fields before it already set on the
				// screen.
				JSONObject info = json.getJSONObject("orderinfo");
				activity.orderNum.setText(info.getString("order"));
				activity.plateNumber.setText(info.getString("number"));
				activity.account.setText(info.getString("mobile"));
				activity.shopName.setText(info.getString("shop"));
				activity.shopAddress.setText(info.getString("address"));
				// 只带订单id进来时，服务名和商户id也从详情取，评价时要用
				activity.serviceName = info.getString("goodsname");
				activity.service.setText(activity.serviceName);
				activity.shopId = info.getString("shopid");
				activity.price.setText(info.getString("price"));
				activity.payType.setText(info.getString("paytype"));
				activity.score.setText(info.getString("score"));
				activity.loadFinish(activity.content);
			} else {
				Toast.makeText(activity, (String) json.get("msg"), Toast.LENGTH_LONG).show();
				activity.loadNoData(activity.content);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			activity.loadError(activity.content);
		}
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		ErrorHandler.handle(msg);
		activity.loadError(activity.content);
	}
}
