/*
 * Retry click handler for the points-record screen: unless a load is running, it swaps the error
 * view for the loading view and reloads from page 1.
 */
package com.belbenex.yojagr.ui;

import android.view.View;

class IntegralRetryListener implements android.view.View.OnClickListener {
    final  IntegralRecordActivity activity ;

    IntegralRetryListener(IntegralRecordActivity integralrecordactivity) {
        activity = integralrecordactivity;
    }

    @Override
    public void onClick(View view) {
        if (!activity.isLoadingRecords) {
            activity.errorLayout.setVisibility(View.GONE);
            activity.loadingLayout.setVisibility(View.VISIBLE);
            activity.loadScoreList(1);
        }
    }
}
