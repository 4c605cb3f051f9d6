/*
 * Opens ShopDetailActivity for the tapped shop. The shop's id, image and the list type travel as
 * extras.
 */
package com.belbenex.yojagr.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.rescue.model.ShopInfo;

class QuickModifyFavoritesItemClickListener implements AdapterView.OnItemClickListener
{
    final QuickModifyFavoritesFragment fragment;

    QuickModifyFavoritesItemClickListener(QuickModifyFavoritesFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView parent, View view,
                            int position, long id)
    {
        // The position is offset by one because row 0 is the list header. items indexes from 0.
        ShopInfo shopInfo = (ShopInfo) fragment.items.get(position - 1);
        Intent intent = new Intent();
        intent.putExtra("id", shopInfo.getId());
        // The image string travels under the key "url".
        intent.putExtra("url", shopInfo.getImage());
        // Type "3" matches the type the fragment requests its list with.
        intent.putExtra("type", "3");
        intent.setClass(fragment.getActivity(), ShopDetailActivity.class);
        fragment.startActivity(intent);
    }
}
