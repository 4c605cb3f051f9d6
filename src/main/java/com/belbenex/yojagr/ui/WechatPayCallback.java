/*
 * Handles the server reply that prepares a WeChat payment for PayActivity. On "ok" it copies the
 * prepared fields and the server's sign from the res object into activity.payReq and records the
 * order as the user's pending order. It then registers the app id and sends the request through
 * activity.wxApi. Any other status toasts either an already-paid notice or the server's msg. Parse
 * errors are only printed, and network failures are reported and toasted.
 */
package com.belbenex.yojagr.ui;

import android.util.Log;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.belbenex.yojagr.AppContext;
import com.belbenex.yojagr.common.ErrorHandler;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import app.rescue.model.ShopDetail;
import app.rescue.model.UserProfile;
import callback.RequestCallback;
import http.HttpResponse;

class WechatPayCallback extends RequestCallback
{
    final PayActivity activity;

    WechatPayCallback(PayActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onSuccess(HttpResponse response)
    {
        activity.dismissDialogs();
        try {
            JSONObject result = new JSONObject(response.result);
            String status = (String) result.get("status");

            if ("ok".equals(status))
            {
                JSONObject res = result.getJSONObject("res");
                activity.payReq.appId = res.getString("appid");

                activity.payReq.partnerId = res.getString("partnerid");
                activity.payReq.prepayId = res.getString("prepayid");
                activity.payReq.packageValue = res.getString("package");
                activity.payReq.nonceStr = res.getString("noncestr");
                activity.payReq.timeStamp = res.getString("timestamp");


                // signParams is built from the same fields but is only logged; the request carries
                // the sign value the server returns.
                List<NameValuePair> signParams = new LinkedList<NameValuePair>();
                signParams.add(new BasicNameValuePair("appid", activity.payReq.appId));
                signParams.add(new BasicNameValuePair("noncestr", activity.payReq.nonceStr));
                signParams.add(new BasicNameValuePair("package", activity.payReq.packageValue));
                signParams.add(new BasicNameValuePair("partnerid", activity.payReq.partnerId));
                signParams.add(new BasicNameValuePair("prepayid", activity.payReq.prepayId));
                signParams.add(new BasicNameValuePair("timestamp", activity.payReq.timeStamp));

                activity.payReq.sign = res.getString("sign");


                activity.payReq.transaction = "a";

                activity.buffer.append("sign\n" + activity.payReq.sign + "\n\n");

                Log.e("orion", signParams.toString());
                AppContext.instance.getUser().setPayPurpose("pay");
                // The WeChat API is registered with the app id just read from the reply before
                // sendReq is called.
                activity.wxApi.registerApp(activity.payReq.appId);
                // The order is stored in the user's ShopDetail before handing off to WeChat.
                // id holds the orderId, the same layout the recharge
                // path uses.
                UserProfile user = AppContext.instance.getUser();
                ShopDetail shopDetail = new ShopDetail();
                shopDetail.setId(activity.orderId);
                shopDetail.setName(activity.name);
                shopDetail.setShopId(activity.shopId);
                // Only id, name and shopId are set here; price and payType stay unset, unlike the
                // recharge path.
                user.setPendingOrder(shopDetail);
                activity.wxApi.sendReq(activity.payReq);
            } else {
                // A non-ok status whose msg is "ok" in any letter case is treated as an
                // already-paid order; a missing msg throws and is only printed.
                if ("ok".equals(result.getString("msg").toLowerCase()))
                {
                    Toast.makeText(activity, "此订单已支付", Toast.LENGTH_LONG)
                            .show();
                } else {
                    Toast.makeText(activity, (String) result.get("msg"), Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            // This also catches a non-string status or a missing field in res. payReq may then be
            // partly filled, and no request is sent.
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(HttpException error, String msg)
    {
        activity.dismissDialogs();
        ErrorHandler.handle(msg);
        Toast.makeText(activity, "支付失败，原因：" + msg, Toast.LENGTH_LONG).show();
    }
}
