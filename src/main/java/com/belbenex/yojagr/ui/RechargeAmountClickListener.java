/*
 * Makes the tapped preset-amount button the single selected one. Its label becomes activity.money,
 * every child of moneyLayout is reset to the outlined style, and only then is the tapped button
 * filled.
 */
package com.belbenex.yojagr.ui;

import android.graphics.Color;
import android.view.View;
import android.widget.Button;

import com.belbenex.yojagr.R;

class RechargeAmountClickListener implements View.OnClickListener {
	final RechargeActivity activity;
	RechargeAmountClickListener(RechargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
        Button btn = (Button)v;
        activity.money = btn.getText().toString();
        // Every child of moneyLayout must be a Button, or this cast throws.
        for (int i = 0; i < activity.moneyLayout.getChildCount(); i++){
            btn = (Button)activity.moneyLayout.getChildAt(i);
            btn.setBackgroundResource(R.drawable.corner_btn_blue_line);
            btn.setTextColor(Color.parseColor("#0068AF"));
        }
        // btn was reused by the loop, so it is taken from v again; styling after the reset lets
        // the tapped button end up filled although the loop reset it too.
        btn = (Button)v;
        btn.setBackgroundResource(R.drawable.corner_btn_blue_content);
        btn.setTextColor(Color.WHITE);
        btn.requestFocus();
	}
}
