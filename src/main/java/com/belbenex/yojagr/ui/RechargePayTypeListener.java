/*
 * Records the tapped payment row's tag as activity.payType and checks the radio button that is
 * that row's first child, after unchecking the one in alipayLayout.
 */
package com.belbenex.yojagr.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

class RechargePayTypeListener implements View.OnClickListener {
	final RechargeActivity activity;
	RechargePayTypeListener(RechargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		LinearLayout linear = (LinearLayout)v;
		activity.payType = linear.getTag().toString();
		RadioButton btn = (RadioButton)activity.alipayLayout.getChildAt(0);
		btn.setChecked(false);
		// Unchecking first and checking second means tapping alipayLayout itself still leaves its
		// button checked.
		btn = (RadioButton)linear.getChildAt(0);
		btn.setChecked(true);
	}
}
