package com.belbenex.yojagr.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import app.rescue.model.ShopDetail;

/**
 * 订单列表项点击监听器
 */
class AllOrderItemClickListener implements AdapterView.OnItemClickListener {

    final AllOrderListFragment fragment;

    AllOrderItemClickListener(final AllOrderListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Items are indexed at position minus one. Position 0 would give -1 and throw.
        ShopDetail detail = (ShopDetail) (fragment.orderList.get(position - 1));
        Intent intent = new Intent();
        // The extras come from reused ShopDetail fields, so these getters must match how the list
        // callback filled them. type is always "2".
        intent.putExtra("shopId", detail.getLongitude());
        intent.putExtra("orderId", detail.getCategory());
        intent.putExtra("price", detail.getPhoto());
        intent.putExtra("name", detail.getDistrict());
        intent.putExtra("vipprice", detail.getTags());
        intent.putExtra("vipscore", detail.getArea());
        intent.putExtra("type", "2");
        intent.putExtra("score", detail.getCloseTime());
        intent.setClass(fragment.getActivity(), OrderInfoActivity.class);
        fragment.startActivity(intent);
    }
}
