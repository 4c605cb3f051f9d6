/*
 * Handles the reply to an order-creation request for AddOrderActivity. On status "ok" it reads the
 * "info" object, updates the cached user's balance and passes the order id, scores, service name
 * and prices, plus the activity's shopId and type, to OrderInfoActivity. It then closes the
 * ordering screens behind it. Otherwise the server's "msg" or the JSON error text is toasted, and
 * network failures go to ErrorHandler. The progress dialog is dismissed first in every path.
 */
package com.belbenex.yojagr.ui;

import android.content.Intent;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.belbenex.yojagr.AppContext;
import com.belbenex.yojagr.common.AppManager;
import com.belbenex.yojagr.common.ErrorHandler;

import http.HttpResponse;
import callback.RequestCallback;
import app.rescue.model.UserProfile;

import org.json.JSONException;
import org.json.JSONObject;

class CreateOrderCallback extends RequestCallback{
	final AddOrderActivity activity;

	CreateOrderCallback(AddOrderActivity addOrderActivity) {
		activity=addOrderActivity;
	}
	
	@Override
	public void onSuccess(HttpResponse response) {
		activity.dismissDialogs();
		try {
			JSONObject json = new JSONObject(response.result);
			String status = (String) json.get("status");
			if ("ok".equals(status)) {
				// A missing "info" or "service" key throws JSONException, and the catch toasts its
				// message.
				JSONObject obj = (JSONObject) json.get("info");
				JSONObject service = obj.getJSONObject("service");
				Intent intent = new Intent();
				intent.putExtra("shopId",activity.shopId);
				intent.putExtra("orderId",obj.getString("orderid"));
				UserProfile user = AppContext.instance.getUser();
				user.setBalance(obj.getString("balance"));
				intent.putExtra("vipscore",obj.getString("vipscore"));
				intent.putExtra("score",obj.getString("score"));
				intent.putExtra("name",service.getString("name"));
				// Prices are read as doubles and sent as strings, so a price of 30 reaches the
				// next screen as "30.0".
				intent.putExtra("vipprice",String.valueOf(service.getDouble("vipprice")));
				intent.putExtra("type",activity.type);

				intent.putExtra("price",String.valueOf(service.getDouble("price")));
				intent.putExtra("isShowAlert", true);
				intent.setClass(activity, OrderInfoActivity.class);
				activity.startActivity(intent);
				AppManager.getInstance().finishActivity(activity);
				AppManager.getInstance().finishActivity(ShopDetailActivity.class);
				AppManager.getInstance().finishActivity(ShopDetailActivity.class);
				AppManager.getInstance().finishActivity(ArriveShopServiceActivity.class);
			} else {
				String msg = (String) json.get("msg");
				Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
			}

		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(activity, e.getMessage(), Toast.LENGTH_LONG).show();
		}

	}
	
	
	@Override
	public void onFailure(HttpException ex, String strMsg) {
		ErrorHandler.handle(strMsg);
		activity.dismissDialogs();
	}
}
