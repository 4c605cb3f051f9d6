/*
 * Runs the Alipay payment for an order string on a worker thread and posts the raw result to
 * PayActivity's handler as what 1.
 */
package com.belbenex.yojagr.ui;

import android.os.Message;

import com.alipay.sdk.app.PayTask;

class PayRunnable implements Runnable
{
    final PayActivity activity;
    private final String payInfo;

    PayRunnable(PayActivity activity, String payInfo)
    {
        this.activity = activity;
        this.payInfo = payInfo;
    }

    @Override
    public void run()
    {
        PayTask payTask = new PayTask(activity);
        // pay blocks until the Alipay flow returns its result string.
        String result = payTask.pay(payInfo);
        Message message = new Message();
        message.what = 1;
        message.obj = result;
        activity.handler.sendMessage(message);
    }
}
