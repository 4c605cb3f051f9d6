/*
 * Retry handler for ArriveShopServiceActivity's error view, working directly on the activity's
 * package-visible isLoading flag, error and loading layouts, and loadShops.
 */
package com.belbenex.yojagr.ui;

import android.view.View;

class ArriveShopRetryListener implements View.OnClickListener {
    final ArriveShopServiceActivity activity;

    ArriveShopRetryListener(ArriveShopServiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Ignored while a load is running. Otherwise it swaps the error view for the loading view
        // and reloads from page 1.
        if (!activity.isLoading) {
            activity.errorLayout.setVisibility(View.GONE);
            activity.loadingLayout.setVisibility(View.VISIBLE);
            // Page 1 restarts the list from the top.
            activity.loadShops(1);
        }
    }
}
