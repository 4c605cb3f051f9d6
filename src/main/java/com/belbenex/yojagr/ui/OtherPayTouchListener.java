/*
 * Touch handler on OrderInfoActivity that selects the non-member payment option. It sets payType
 * to "2" and checks only the other-pay radio button.
 */
package com.belbenex.yojagr.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * 选其他支付方式（非会员卡，payType不为"1"）
 */
class OtherPayTouchListener implements View.OnTouchListener {
	final OrderInfoActivity activity;

	OtherPayTouchListener(OrderInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		activity.payType = "2";
		activity.otherRadioBtn.setChecked(true);
		activity.memberRadioBtn.setChecked(false);
		// Returning false lets the touch continue to the view's normal handling.
		return false;
	}
}
