/*
 * Receives Alipay results posted to RechargeActivity's handler: what 1 carries the raw result
 * string of a recharge, and what 2 carries an account check. A "9000" status refreshes the user
 * info. It then either finishes the recharge screen or, in pay-into mode, goes on to pay the
 * pending order saved on the user. Status "8000" and every other status only show a toast and
 * leave the screen open.
 */
package com.belbenex.yojagr.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.belbenex.yojagr.AppContext;
import com.belbenex.yojagr.common.AppManager;
import com.belbenex.yojagr.common.PayResult;

import app.rescue.model.ShopDetail;
import app.rescue.model.UserProfile;

class RechargeResultHandler extends Handler
{
    final RechargeActivity activity;

    RechargeResultHandler(RechargeActivity activity)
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
                // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                if (TextUtils.equals(resultStatus, "9000"))
                {
                    Toast.makeText(activity, "支付宝充值成功", Toast.LENGTH_SHORT).show();
                    // requestUserInfo is started before either branch, so it runs whether the
                    // screen finishes or moves on.
                    activity.requestUserInfo();
                    // In pay-into mode the order stored in ShopDetail by
                    // OrderRechargeClickListener is rebuilt into pay extras. id is the
                    // orderId, payType the pay way.
                    if (activity.isPayInto)
                    {
                        Intent intent = new Intent();
                        UserProfile user = AppContext.instance.getUser();
                        // Assumes OrderRechargeClickListener stored a pending order; a null result
                        // would throw at getId.
                        ShopDetail shopinfo = user.getPendingOrder();
                        intent.putExtra("orderId", shopinfo.getId());
                        // price is the raw originalPrice stored at recharge time, and the name
                        // fills both describe and name.
                        intent.putExtra("price", shopinfo.getPrice());
                        intent.putExtra("describe", shopinfo.getName());
                        intent.putExtra("name", shopinfo.getName());
                        intent.putExtra("shopId", shopinfo.getShopId());
                        intent.putExtra("way", shopinfo.getPayType());
                        // getPayPasswordSet() of 0 routes to ModifyPayPasswordActivity with isPayinto kept.
                        // Any other value goes straight to MemberPayActivity.
                        if (user.getPayPasswordSet() == 0)
                        {
                            intent.putExtra("isPayinto", activity.isPayInto);
                            intent.setClass(activity, ModifyPayPasswordActivity.class);
                        } else {
                            intent.setClass(activity, MemberPayActivity.class);
                        }
                        // RechargeActivity is not finished on this path; only the branch without
                        // pay-into finishes it.
                        activity.startActivity(intent);
                    } else {
                        AppManager.getInstance().finishActivity(activity);
                    }
                } else {
                    // 判断resultStatus 为非"9000"则代表可能支付失败
                    // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                    if (TextUtils.equals(resultStatus, "8000"))
                    {
                        Toast.makeText(activity, "支付结果确认中", Toast.LENGTH_SHORT).show();
                    } else {
                        // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                        Toast.makeText(activity, "支付宝充值失败", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            }
            case 2:
            {
                // msg.obj is the Boolean posted by the account check, shown as true or false.
                Toast.makeText(activity, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                break;
            }
            default:
                break;
        }
    }
}
