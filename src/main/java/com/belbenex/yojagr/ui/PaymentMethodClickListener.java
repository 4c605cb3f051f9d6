/*
 * Selects a payment method in RechargeActivity when its row is tapped: the row's tag becomes
 * payType and the row's radio button is checked.
 */
package com.belbenex.yojagr.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

class PaymentMethodClickListener implements View.OnClickListener
{
    final RechargeActivity activity;

    PaymentMethodClickListener(RechargeActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        LinearLayout llayout = (LinearLayout) v;

        activity.payType = llayout.getTag().toString();
        // Only the WeChat row's button is cleared before the tapped one is checked. Each row's
        // RadioButton must be its first child.
        RadioButton wechatButton = (RadioButton) activity.wechatLayout.getChildAt(0);
        wechatButton.setChecked(false);
        RadioButton currButton = (RadioButton) llayout.getChildAt(0);
        currButton.setChecked(true);
    }
}
