/*
 * Retry action that UnevaluatedOrderListFragment passes to attachViews. It works on the fragment's
 * shared loaded flag and its loading and error layouts.
 */
package com.belbenex.yojagr.ui;

import android.view.View;

/**
 * 重试点击监听器
 *
 */
class UnevaluatedOrderRetryListener implements View.OnClickListener {

    final UnevaluatedOrderListFragment fragment;

    UnevaluatedOrderRetryListener(final UnevaluatedOrderListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View arg0) {
        // Retry runs only while loaded is false. It hides the error, shows loading and restarts
        // from page 1.
        if (!fragment.loaded) {
            // The layouts switch before the request goes out, so loading shows while it runs. The
            // callback then replaces it with the list, the empty hint or the error state.
            fragment.errorLayout.setVisibility(View.GONE);
            fragment.loadingLayout.setVisibility(View.VISIBLE);
            fragment.loadOrders(1);
        }
    }

}
