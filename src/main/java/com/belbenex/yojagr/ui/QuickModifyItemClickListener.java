/*
 * Opens ShopDetailActivity for the shop row tapped in QuickModifyActivity's list, passing its id
 * and image url.
 */
package com.belbenex.yojagr.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.rescue.model.ShopInfo;

class QuickModifyItemClickListener implements AdapterView.OnItemClickListener
{
    final QuickModifyActivity activity;

    QuickModifyItemClickListener(QuickModifyActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView parent, View view,
                            int position, long id)
    {
        // position is shifted down by one because row 0 of the AdapterView is not a shop, so
        // tapping position 3 opens shopList element 2.
        ShopInfo shopInfo = (ShopInfo) activity.shopList.get(position - 1);
        Intent intent = new Intent();
        intent.putExtra("id", shopInfo.getId());
        intent.putExtra("url", shopInfo.getImage());
        // Opens the detail screen with type "3", the same type QuickModifyFavoritesFragment uses.
        intent.putExtra("type", "3");
        intent.setClass(activity, ShopDetailActivity.class);
        activity.startActivity(intent);
    }
}
