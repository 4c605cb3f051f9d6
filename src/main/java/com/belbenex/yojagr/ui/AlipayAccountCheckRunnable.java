/*
 * Asks the Alipay SDK whether an Alipay account exists and posts the boolean result, boxed in
 * msg.obj, to RechargeActivity's mHandler.
 */
package com.belbenex.yojagr.ui;

import android.os.Message;

import com.alipay.sdk.app.PayTask;

class AlipayAccountCheckRunnable implements Runnable {
	final RechargeActivity activity;
	AlipayAccountCheckRunnable(RechargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		PayTask payTask = new PayTask(activity);
		boolean isExist = payTask.checkAccountIfExist();
		Message msg = new Message();
		// 2: account check result
		msg.what = 2;
		msg.obj = isExist;
		activity.mHandler.sendMessage(msg);
	}

}
