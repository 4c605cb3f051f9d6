/*
 * Clears the preset-amount choice by resetting every Button in moneyLayout to the outlined style
 * and emptying activity.money.
 */
package com.belbenex.yojagr.ui;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.belbenex.yojagr.R;

class RechargeAmountResetListener implements View.OnTouchListener {
	final RechargeActivity activity;
	RechargeAmountResetListener(RechargeActivity activity) {
		this.activity = activity;
	}

	// Touching the custom amount input clears the preset amount selection.
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		Button btn;
		for (int i = 0; i < activity.moneyLayout.getChildCount(); i++){
			btn = (Button)activity.moneyLayout.getChildAt(i);
			btn.setBackgroundResource(R.drawable.corner_btn_blue_line);
            btn.setTextColor(Color.parseColor("#0068AF"));
		}
		activity.money = "";
		// Returning false leaves the touch unconsumed, so the touched view's own touch handling
		// still runs.
		return false;
	}
}
