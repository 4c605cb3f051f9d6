/*
 * Opens OrderDetailActivity for a tapped finished order, passing the order's id from the
 * fragment's orders list.
 */
package com.belbenex.yojagr.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.rescue.model.ShopDetail;

class FinishedOrderItemClickListener implements android.widget.AdapterView.OnItemClickListener {
     final FinishedOrderListFragment outerFragment;

    FinishedOrderItemClickListener(FinishedOrderListFragment orderlistfragment) {
        outerFragment = orderlistfragment;
    }

    @Override
    public void onItemClick(android.widget.AdapterView adapterview, View view, int i, long l) {
        // Position 0 is the XListView header, so i - 1 indexes orders; the cast needs ShopDetail
        // entries, which FinishedOrderListCallback adds.
        ShopDetail shopdetail = (ShopDetail)outerFragment.orders.get(i - 1);
        Intent intent = new Intent();
        intent.putExtra("orderId", shopdetail.getId());
        intent.setClass(outerFragment.getActivity(), com.belbenex.yojagr.ui.OrderDetailActivity.class);
        outerFragment.startActivity(intent);
    }
}
