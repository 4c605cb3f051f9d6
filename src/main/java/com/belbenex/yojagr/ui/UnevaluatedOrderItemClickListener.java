/*
 * Opens OrderDetailActivity for a tapped unevaluated order, reading the ShopDetail at that row
 * from the fragment's shared orderList and passing its shop id, order id and service name.
 */
package com.belbenex.yojagr.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import app.rescue.model.ShopDetail;

/**
 * 订单列表项点击监听器
 *
 */
class UnevaluatedOrderItemClickListener implements AdapterView.OnItemClickListener {

    final UnevaluatedOrderListFragment fragment;

    UnevaluatedOrderItemClickListener(final UnevaluatedOrderListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Items are indexed at position minus one. Position 0 would give -1 and throw.
        ShopDetail detail = (ShopDetail) (fragment.orderList.get(position - 1));
        Intent intent = new Intent();
        // This list always sends isfinish as false.
        intent.putExtra("isfinish", false);
        // The extras read the fields set by UnevaluatedOrderListCallback: shopid from shopId,
        // order id from id and goodsname from goodsName.
        intent.putExtra("shopId", detail.getShopId());
        intent.putExtra("orderId", detail.getId());
        intent.putExtra("name", detail.getGoodsName());
        // The context comes from the fragment's host activity, and the fragment starts the screen
        // itself, so the list and its state are left as they are.
        intent.setClass(fragment.getActivity(), OrderDetailActivity.class);
        fragment.startActivity(intent);
    }
}
