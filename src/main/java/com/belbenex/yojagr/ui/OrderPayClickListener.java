/*
 * Opens PayActivity for the order shown in OrderInfoActivity, passing the order's id, name, pay
 * way, shown price and shop id as intent extras.
 */
package com.belbenex.yojagr.ui;

import android.content.Intent;
import android.view.View;

class OrderPayClickListener implements View.OnClickListener
{
    final OrderInfoActivity activity;

    OrderPayClickListener(OrderInfoActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        Intent intent = new Intent();
        // Fields are read at click time, so the extras reflect the activity's current values.
        intent.putExtra("orderId", activity.orderId);
        intent.putExtra("name", activity.name);
        intent.putExtra("describe", activity.name);
        intent.putExtra("way", activity.way);
        // Price is read from the displayed text, so it carries whatever formatting priceText
        // shows.
        intent.putExtra("price", activity.priceText.getText().toString());
        intent.putExtra("shopId", activity.shopId);

        intent.setClass(activity, PayActivity.class);
        activity.startActivity(intent);
    }
}
