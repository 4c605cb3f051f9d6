/*
 * Retry action that UnfinishedOrderListFragment passes to attachViews. It uses the fragment's
 * shared loaded flag and its loading and error layouts.
 */
package com.belbenex.yojagr.ui;

import android.view.View;

/**
 * 重试点击监听器
 *
 */
class UnfinishedOrderRetryListener implements View.OnClickListener {

    final UnfinishedOrderListFragment fragment;

    UnfinishedOrderRetryListener(final UnfinishedOrderListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View arg0) {
        // Retry runs only while loaded is false. It hides the error, shows loading and reloads
        // page 1.
        if (!fragment.loaded) {
            // The layouts switch first, so loading shows while the request runs. The callback then
            // swaps in the list, the empty hint or the error state.
            fragment.errorLayout.setVisibility(View.GONE);
            fragment.loadingLayout.setVisibility(View.VISIBLE);
            fragment.loadOrders(1);
        }
    }

}
