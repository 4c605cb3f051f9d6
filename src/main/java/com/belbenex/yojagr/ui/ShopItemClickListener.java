/*
 * Opens ShopDetailActivity for the tapped shop, passing its id, its image url and a "type" of "2"
 * as extras.
 */
package com.belbenex.yojagr.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.rescue.model.ShopInfo;

class ShopItemClickListener implements AdapterView.OnItemClickListener {
    final ArriveShopServiceActivity activity;

    ShopItemClickListener(ArriveShopServiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
        // position is one ahead of the shopList index, so the list view has one row before the
        // shops; position 1 maps to index 0, the first shop.
        ShopInfo shop = (ShopInfo) activity.shopList.get(position - 1);

        Intent intent = new Intent();
        intent.putExtra("id", shop.getId());
        intent.putExtra("url", shop.getImage());
        intent.putExtra("type", "2");
        intent.setClass(activity, ShopDetailActivity.class);
        activity.startActivity(intent);
    }
}
