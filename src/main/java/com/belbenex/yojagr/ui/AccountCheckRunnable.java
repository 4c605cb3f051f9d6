/*
 * Asks the Alipay SDK, off the UI thread, whether an Alipay account exists and posts the answer to
 * PayActivity's handler.
 */
package com.belbenex.yojagr.ui;

import android.os.Message;

import com.alipay.sdk.app.PayTask;

class AccountCheckRunnable implements Runnable {
    final PayActivity activity;

    AccountCheckRunnable(PayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // 构造PayTask 对象
        PayTask payTask = new PayTask(activity);
        // 调用查询接口，获取查询结果
        boolean isExist = payTask.checkAccountIfExist();

        Message message = new Message();
        // what 2 with a Boolean obj is the case that PayResultHandler and RechargeResultHandler
        // toast as a check result.
        message.what = 2;
        message.obj = isExist;
        activity.handler.sendMessage(message);
    }
}
