/*
 * Handles the server reply to an order-cancel request from OrderInfoActivity: it closes the
 * progress dialogs and reads the JSON status. On "ok" it confirms the cancel and finishes the
 * order screen; otherwise it shows the server's msg.
 */
package com.belbenex.yojagr.ui;

import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.belbenex.yojagr.common.AppManager;
import com.belbenex.yojagr.common.ErrorHandler;

import org.json.JSONException;
import org.json.JSONObject;

import callback.RequestCallback;
import http.HttpResponse;

/**
 * 响应取消订单
 */
class OrderCancelCallback extends RequestCallback
{
    final OrderInfoActivity activity;

    OrderCancelCallback(OrderInfoActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onSuccess(HttpResponse response)
    {
        // Dialogs are dismissed before parsing, so they close even if the body is not valid JSON.
        activity.dismissDialogs();
        try {
            JSONObject result = new JSONObject(response.result);
            String status = (String) result.get("status");

            if ("ok".equals(status))
            {
                Toast.makeText(activity, "订单取消成功", Toast.LENGTH_LONG)
                        .show();
                AppManager.getInstance().finishActivity(activity);
            } else {
                Toast.makeText(activity, (String) result.get("msg"), Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            // A malformed body or a missing msg key ends here with only a stack trace, and no
            // toast is shown.
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(HttpException error, String msg)
    {
        ErrorHandler.handle(msg);
        activity.dismissDialogs();
    }
}
