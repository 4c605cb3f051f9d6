// Billing stand-in for the Alipay mobile pay SDK's com.alipay.sdk.app.PayTask (the old jar API the
// app calls is not served): there is no Alipay on this device, so every payment answers unpaid
// (resultStatus 6001, cancelled) and no Alipay account exists. Only a test's own call to
// setPayResultForTest may make pay answer otherwise.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	static final String UNPAID = "resultStatus={6001};memo={用户中途取消};result={}";

	private static String testPayResult;

	public PayTask(Activity activity) {
	}

	/** Test-only: the string pay answers from now on; null restores the unpaid answer. */
	public static void setPayResultForTest(String result) {
		testPayResult = result;
	}

	/**
	 * Returns at once and ignores payInfo; the SDK's pay blocks while Alipay's payment screen
	 * runs.
	 */
	public String pay(String payInfo) {
		String result = testPayResult;
		return result != null ? result : UNPAID;
	}

	public boolean checkAccountIfExist() {
		return false;
	}

	/** The version of this stand-in. */
	public String getVersion() {
		return "stand-in 1.0";
	}
}
