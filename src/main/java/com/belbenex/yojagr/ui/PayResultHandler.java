/*
 * Receives results that worker threads post for PayActivity: what 1 carries the raw Alipay pay
 * result string from PayRunnable, and what 2 carries the account check from AccountCheckRunnable.
 * PayResult parses the pay string, and its resultStatus chooses the outcome. Messages are handled
 * on the handler's looper thread, so the toasts and activity changes happen there.
 */
package com.belbenex.yojagr.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.belbenex.yojagr.common.AppManager;
import com.belbenex.yojagr.common.PayResult;

class PayResultHandler extends Handler
{
    final PayActivity activity;

    PayResultHandler(PayActivity activity)
    {
        this.activity = activity;
    }

	@Override
    public void handleMessage(Message msg)
    {
        switch (msg.what)
        {
            case 1:
            {
                PayResult payResult = new PayResult((String) msg.obj);
                payResult.parse();
                String resultStatus = payResult.getResultStatus();
                // "9000" and "8000" take the same path: open PaySuccessActivity with orderId,
                // shopId and name, then finish this screen and OrderInfoActivity. Only the toast
                // text differs.
                if (TextUtils.equals(resultStatus, "9000"))
                {
                    Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent();
                    intent.putExtra("orderId", activity.orderId);
                    intent.putExtra("shopId", activity.shopId);
                    intent.putExtra("name", activity.name);
                    intent.setClass(activity, PaySuccessActivity.class);
                    activity.startActivity(intent);
                    AppManager.getInstance().finishActivity(activity);
                    AppManager.getInstance().finishActivity(OrderInfoActivity.class);
                } else if (TextUtils.equals(resultStatus, "8000")) {
                    Toast.makeText(activity, "支付结果确认中", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent();
                    intent.putExtra("orderId", activity.orderId);
                    intent.putExtra("shopId", activity.shopId);
                    intent.putExtra("name", activity.name);
                    intent.setClass(activity, PaySuccessActivity.class);
                    activity.startActivity(intent);
                    AppManager.getInstance().finishActivity(activity);
                    AppManager.getInstance().finishActivity(OrderInfoActivity.class);
                } else {
                    Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case 2:
            {
                // msg.obj is the Boolean from checkAccountIfExist, so the toast shows true or
                // false.
                Toast.makeText(activity, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                break;
            }
            default:
                break;
        }
    }
}
