/*
 * Opens OrderInfoActivity for a tapped unfinished order, copying the fields of the ShopDetail at
 * that row of the fragment's shared orderList into intent extras.
 */
package com.belbenex.yojagr.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import app.rescue.model.ShopDetail;

/**
 * 订单列表项点击监听器
 */
class UnfinishedOrderItemClickListener implements AdapterView.OnItemClickListener {

    final UnfinishedOrderListFragment fragment;

    UnfinishedOrderItemClickListener(final UnfinishedOrderListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Items are indexed at position minus one. Position 0 would give -1 and throw.
        ShopDetail detail = (ShopDetail) (fragment.orderList.get(position - 1));
        Intent intent = new Intent();
        // The extras come from the ShopDetail fields, so these getters must match how the list
        // callback filled them. type is always "2".
        intent.putExtra("shopId", detail.getShopId());
        // orderId carries the order number read from the "order" key, not the record id that the
        // unevaluated list sends.
        intent.putExtra("orderId", detail.getOrderNumber());
        intent.putExtra("price", detail.getPrice());
        intent.putExtra("name", detail.getGoodsName());
        intent.putExtra("vipprice", detail.getVipPrice());
        // vipscore and score are strings that the callback built from JSON ints.
        intent.putExtra("vipscore", detail.getVipScore());
        intent.putExtra("type", "2");
        intent.putExtra("score", detail.getScore());
        // The context is the fragment's host activity, and the fragment starts the screen itself.
        intent.setClass(fragment.getActivity(), OrderInfoActivity.class);
        fragment.startActivity(intent);
    }
}
