package com.belbenex.yojagr.ui;

import android.content.Intent;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.belbenex.yojagr.common.AppManager;
import com.belbenex.yojagr.common.ErrorHandler;

import org.json.JSONObject;

import callback.RequestCallback;
import params.HttpResponse;

class PayCallback extends RequestCallback
{
    final PayActivity activity;

    PayCallback(PayActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onSuccess(HttpResponse response)
    {
        // Dialogs close first, so no path below leaves a spinner up.
        activity.dismissDialogs();
        try {
            JSONObject result = new JSONObject((String) response.result);
            String status = (String) result.get("status");

            // On "ok" the success page opens and both PayActivity and OrderInfoActivity are
            // finished. Otherwise the server's msg is shown and this screen stays.
            if ("ok".equals(status))
            {
                Intent intent = new Intent();
                intent.putExtra("orderId", activity.orderId);
                intent.putExtra("shopId", activity.shopId);
                intent.putExtra("name", activity.name);
                intent.setClass(activity, PaySuccessActivity.class);
                activity.startActivity(intent);
                AppManager.getInstance().finishActivity(activity);
                AppManager.getInstance().finishActivity(OrderInfoActivity.class);
            } else {
                Toast.makeText(activity, (String) result.get("msg"), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            // Any exception, including a missing msg or a non-String status, is only logged.
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(HttpException error, String msg)
    {
        activity.dismissDialogs();
        ErrorHandler.handleError(msg);
        Toast.makeText(activity, "支付失败，原因：" + msg, Toast.LENGTH_LONG).show();
    }
}
