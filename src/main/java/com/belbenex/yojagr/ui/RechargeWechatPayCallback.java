/*
 * Turns the server's WeChat prepay reply for RechargeActivity into a payment request. On an ok
 * status it copies the res fields and the server's sign into the activity's payReq. It then
 * registers the app id with wxApi, sends the request, and records on the current profile which
 * recharge purpose applies. Any other status only toasts, and parse errors are logged with nothing
 * shown.
 */
package com.belbenex.yojagr.ui;

import android.util.Log;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.belbenex.yojagr.AppContext;
import com.belbenex.yojagr.common.ErrorHandler;

import callback.RequestCallback;
import http.HttpResponse;
import app.rescue.model.UserProfile;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

class RechargeWechatPayCallback extends RequestCallback {

	final RechargeActivity activity;
	RechargeWechatPayCallback(RechargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(HttpResponse response) {
		// Dismissed first so every outcome, including a parse error, clears the dialogs.
		activity.dismissDialogs();
		try {
			JSONObject data = new JSONObject(response.result);
			if ("ok".equals((String) data.get("status"))) {
				JSONObject res = data.getJSONObject("res");
				// The prepay fields and the server-computed sign must all be on payReq before
				// sendReq; the app registers with the appId returned here.
				activity.payReq.appId = res.getString("appid");
				activity.payReq.partnerId = res.getString("partnerid");
				activity.payReq.prepayId = res.getString("prepayid");
				activity.payReq.packageValue = res.getString("package");
				activity.payReq.nonceStr = res.getString("noncestr");
				activity.payReq.timeStamp = res.getString("timestamp");

				// signParams lists the signed fields in ascending key order, but it is only
				// logged. The sign placed on payReq is the one the server returned.
				List<NameValuePair> signParams = new LinkedList<NameValuePair>();
				signParams.add(new BasicNameValuePair("appid", activity.payReq.appId));
				signParams.add(new BasicNameValuePair("noncestr", activity.payReq.nonceStr));
				signParams.add(new BasicNameValuePair("package", activity.payReq.packageValue));
				signParams.add(new BasicNameValuePair("partnerid", activity.payReq.partnerId));
				signParams.add(new BasicNameValuePair("prepayid", activity.payReq.prepayId));
				signParams.add(new BasicNameValuePair("timestamp", activity.payReq.timeStamp));

				activity.payReq.sign = res.getString("sign");
				// Appends the sign to the activity's orderBuffer text.
				activity.orderBuffer.append("sign\n" + activity.payReq.sign + "\n\n");
                Log.e("orion", signParams.toString());
				activity.wxApi.registerApp(activity.payReq.appId);
                // sendReq hands payReq to the WeChat client. The payment result does not come back
                // through this callback.
                activity.wxApi.sendReq(activity.payReq);
				Log.e("isPayinto","isPayinto:"+activity.isPayInto);
				UserProfile profile = AppContext.instance.getUser();
				// isPayInto decides which recharge marker goes into the profile's pay purpose.
				if(activity.isPayInto){
					profile.setPayPurpose("recharge_member");
				}else{
					profile.setPayPurpose("recharge");
				}
			}else{
				// A non-ok status whose msg reads ok, in any case, means the order was already
				// paid; otherwise the server's msg is shown.
				if("ok".equals(data.getString("msg").toLowerCase())){
					Toast.makeText(activity, "此订单已支付", Toast.LENGTH_LONG).show();
				}else{
					Toast.makeText(activity,  (String)data.get("msg"), Toast.LENGTH_LONG).show();
				}
			}
		} catch (Exception e) {
			// Everything from parsing through sendReq sits in this try. A missing res field
			// therefore stops before the request is sent, and the user sees nothing.
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		activity.dismissDialogs();
		ErrorHandler.handle(msg);
		Toast.makeText(activity, "充值失败，原因：" + msg, Toast.LENGTH_LONG).show();
	}
	
}
