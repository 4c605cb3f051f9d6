/*
 * Starts a recharge for the order shown in OrderInfoActivity: the order is parked on the current
 * user as a pending ShopDetail, and RechargeActivity opens with the isPayinto extra set.
 */
package com.belbenex.yojagr.ui;

import android.content.Intent;
import android.view.View;

import com.belbenex.yojagr.AppContext;

import app.rescue.model.ShopDetail;
import app.rescue.model.UserProfile;

class OrderRechargeClickListener implements View.OnClickListener
{
    final OrderInfoActivity activity;

    OrderRechargeClickListener(OrderInfoActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        // Assumes a logged-in user; a null user would throw at setPendingOrder.
        UserProfile user = AppContext.instance.getUser();

        Intent intent = new Intent();
        // The order is stored as the user's pending order: id holds the orderId, payType the pay
        // way. RechargeResultHandler reads them back.
        ShopDetail shopDetail = new ShopDetail();
        shopDetail.setId(activity.orderId);
        shopDetail.setName(activity.name);
        shopDetail.setPayType(activity.way);
        // Stores originalPrice rather than the displayed text the direct pay path sends, so the
        // price RechargeResultHandler later puts in its extras is this raw value.
        shopDetail.setPrice(activity.originalPrice);
        shopDetail.setShopId(activity.shopId);
        user.setPendingOrder(shopDetail);

        intent.putExtra("isPayinto", true);
        intent.setClass(activity, RechargeActivity.class);
        activity.startActivity(intent);
    }
}
