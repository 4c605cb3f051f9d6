package com.belbenex.yojagr.ui;

import android.view.View;

/**
 * Retry tap on the cost record error view; it reloads from page 1.
 */
class CostRecordRefreshListener implements View.OnClickListener {

    final CostRecordActivity activity;

    CostRecordRefreshListener(CostRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View arg0) {
        // Taps are ignored while isLoadingPage is set, so a page request is not repeated.
        if (!activity.isLoadingPage) {
            activity.errorLayout.setVisibility(View.GONE);
            activity.loadingLayout.setVisibility(View.VISIBLE);
            activity.loadPage(1);
        }
    }
}
