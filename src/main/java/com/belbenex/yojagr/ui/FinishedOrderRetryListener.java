/*
 * Retry handler for FinishedOrderListFragment's error view, installed through attachViews; when no
 * request is running it swaps the error view for the loading view and reloads page 1.
 */
package com.belbenex.yojagr.ui;

import android.view.View;

class FinishedOrderRetryListener implements android.view.View.OnClickListener {

    final FinishedOrderListFragment outerFragment;

    FinishedOrderRetryListener( FinishedOrderListFragment orderlistfragment) {
        outerFragment = orderlistfragment;
    }

    @Override
    public void onClick(View view) {
        if (!outerFragment.loaded) {
            outerFragment.errorLayout.setVisibility(View.GONE);
            outerFragment.loadingLayout.setVisibility(View.VISIBLE);
            outerFragment.loadOrders(1);
        }
    }
}
