/*
 * Hands the order string payInfo to the Alipay SDK's pay call and posts the returned result string
 * to RechargeActivity's mHandler, which tells it apart from the account check by what.
 */
package com.belbenex.yojagr.ui;

import android.os.Message;

import com.alipay.sdk.app.PayTask;

class AlipayPayRunnable implements Runnable {
	private final String payInfo;
	final RechargeActivity activity;

	AlipayPayRunnable(RechargeActivity activity, String payInfo) {
		this.activity = activity;
		this.payInfo = payInfo;
	}

	@Override
	public void run() {
		PayTask aliPay = new PayTask(activity);
		String result = aliPay.pay(payInfo);
		Message msg = new Message();
		// 1: pay result
		msg.what = 1;
		msg.obj = result;
		activity.mHandler.sendMessage(msg);
	}
}
