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
            outerFragment.errorLayout.setVisibility(8);
            outerFragment.loadingLayout.setVisibility(0);
            outerFragment.loadOrders(1);
        }
    }
}
