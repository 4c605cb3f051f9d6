/*
 * Sets OrderInfoActivity's payType and radio buttons on any touch, before the view's own click
 * runs.
 */
package com.belbenex.yojagr.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * 选会员卡（余额）支付，payType为"1"
 */
class MemberPayTouchListener implements View.OnTouchListener {
	final OrderInfoActivity activity;

	MemberPayTouchListener(OrderInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		activity.payType = "1";
		activity.memberRadioBtn.setChecked(true);
		activity.otherRadioBtn.setChecked(false);
		// Returning false leaves the touch unconsumed, so the view still handles its own click.
		return false;
	}
}
