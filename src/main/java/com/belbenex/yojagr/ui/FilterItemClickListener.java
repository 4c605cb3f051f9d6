/*
 * Handles a tap in one of the shop-list filter popups. It marks the tapped Category as the only
 * selected one, resets the arrow, shows the name in the title, and closes the activity's popup. It
 * then stores the category id in the activity field chosen by filterType, clears the shop list and
 * loads page 1 again. filterType is the layout id of the toolbar entry the popup belongs to.
 */
package com.belbenex.yojagr.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.belbenex.yojagr.R;

import app.adapter.FilterAdapter;
import app.rescue.model.Category;

import java.util.ArrayList;

class FilterItemClickListener implements AdapterView.OnItemClickListener {
    final ArriveShopServiceActivity activity;

    private final ArrayList items;
    private final FilterAdapter adapter;
    private final ImageView arrowView;
    private final TextView titleView;

    private final int filterType;

    FilterItemClickListener(ArriveShopServiceActivity activity, ArrayList items, FilterAdapter adapter, ImageView arrowView, TextView titleView, int filterType) {
        this.activity = activity;
        this.items = items;
        this.adapter = adapter;
        this.arrowView = arrowView;
        this.titleView = titleView;
        this.filterType = filterType;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item comes from the row's view holder tag, not from items.get(position), so every
        // row must carry a FilterViewHolder as its tag.
        Category category = ((FilterAdapter.FilterViewHolder)view.getTag()).item;

        // Every entry is unselected before the tapped one is set, so at most one stays selected.
        for( int i=0; i<items.size(); i++ ) {
            ((Category) items.get(i)).setSelected(false);
        }

        category.setSelected(true);
        adapter.notifyDataSetChanged();
        arrowView.setImageResource(R.drawable.arrow_down);
        titleView.setText(category.getName());

        activity.popupWindow.dismiss();

        String categoryId = String.valueOf(category.getId());
        // filterType picks which of districtId, serviceId or sortId receives the id; any other
        // value changes none of them, but the reload below still runs.
        if (filterType == R.id.arrive_chooseAreaLayout) {
            activity.districtId = categoryId;
        } else if( filterType == R.id.arrive_servicelistLayout ) {
            activity.serviceId = categoryId;
        } else if (filterType == R.id.arrive_sortLayout) {
            activity.sortId = categoryId;
        }

        // Showing the loading layout and emptying shopList before loadShops(1) keeps old rows off
        // screen while page 1 is fetched; the page-1 callback clears the list again and refills
        // it.
        activity.loadingLayout.setVisibility(View.VISIBLE);
        activity.listView.setVisibility(View.GONE);
        activity.shopList.clear();
        activity.adapter.notifyDataSetChanged();
        activity.loadShops(1);
    }
}
