/*
 * Handles the server reply to a payment request from PayActivity or MemberPayActivity. Both
 * package constructors copy orderId, shopId and name from the activity into final fields, so the
 * values are fixed when the callback is built. On success the reply's JSON status decides between
 * opening PaySuccessActivity and toasting the server's msg. On failure the error goes to
 * ErrorHandler and is also toasted.
 */
package com.belbenex.yojagr.ui;

import android.content.Intent;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.belbenex.yojagr.common.AppManager;
import com.belbenex.yojagr.common.ErrorHandler;

import org.json.JSONObject;

import callback.RequestCallback;
import http.HttpResponse;

class PayCallback extends RequestCallback
{
    /**
     * Typed as BaseActivity so either caller can be held; it is used only for dismissDialogs,
     * startActivity and as the Toast context.
     */
    final BaseActivity activity;
    private final String orderId;
    private final String shopId;
    private final String name;

    PayCallback(PayActivity activity)
    {
        this(activity, activity.orderId, activity.shopId, activity.name);
    }

    // 会员卡支付同样在成功后进入支付成功页
    PayCallback(MemberPayActivity activity)
    {
        this(activity, activity.orderId, activity.shopId, activity.name);
    }

    private PayCallback(BaseActivity activity, String orderId, String shopId, String name)
    {
        this.activity = activity;
        this.orderId = orderId;
        this.shopId = shopId;
        this.name = name;
    }

    @Override
    public void onSuccess(HttpResponse response)
    {
        // Dialogs close before parsing, so they are gone even when the body fails to parse.
        activity.dismissDialogs();
        try {
            JSONObject result = new JSONObject(response.result);
            String status = (String) result.get("status");

            // On "ok" the success page opens and both this screen and OrderInfoActivity are
            // finished. Otherwise the server's msg is shown and this screen stays.
            if ("ok".equals(status))
            {
                Intent intent = new Intent();
                intent.putExtra("orderId", orderId);
                intent.putExtra("shopId", shopId);
                intent.putExtra("name", name);
                intent.setClass(activity, PaySuccessActivity.class);
                activity.startActivity(intent);
                AppManager.getInstance().finishActivity(activity);
                AppManager.getInstance().finishActivity(OrderInfoActivity.class);
            } else {
                Toast.makeText(activity, (String) result.get("msg"), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            // A malformed body, a missing key or a non-string status lands here and is only
            // printed, and the screen stays open.
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(HttpException error, String msg)
    {
        activity.dismissDialogs();
        ErrorHandler.handle(msg);
        // The toast adds the failure msg to the text, after ErrorHandler has already handled the
        // same msg.
        Toast.makeText(activity, "支付失败，原因：" + msg, Toast.LENGTH_LONG).show();
    }
}
