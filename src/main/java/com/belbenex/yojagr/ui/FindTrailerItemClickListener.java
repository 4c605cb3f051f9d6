/*
 * Opens the shop detail screen for the tapped trailer, passing its id and image URL along with
 * fixed "type" and "istrailer" values.
 */
package com.belbenex.yojagr.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.rescue.model.ShopInfo;

class FindTrailerItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    final FindTrailerActivity activity;

    FindTrailerItemClickListener(FindTrailerActivity findtraileractivity) {
        activity = findtraileractivity;
    }

    @Override
    public void onItemClick(AdapterView adapterview, View view, int i, long l) {
        // Position 0 is the list header
        ShopInfo shopinfo = (ShopInfo) activity.trailers.get(i - 1);
        // E.g. tapping list position 3 opens trailers[2].
        Intent intent = new Intent();
        intent.putExtra("id", shopinfo.getId());
        intent.putExtra("url", shopinfo.getImage());
        intent.putExtra("type", "4");
        intent.putExtra("istrailer", "1");
        intent.setClass(activity, ShopDetailActivity.class);
        activity.startActivity(intent);
    }
}
