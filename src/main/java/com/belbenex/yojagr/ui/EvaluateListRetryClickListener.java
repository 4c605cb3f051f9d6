package com.belbenex.yojagr.ui;

import android.view.View;

class EvaluateListRetryClickListener implements android.view.View.OnClickListener {
    final EvaluateListActivity activity;

    EvaluateListRetryClickListener(EvaluateListActivity evaluatelistactivity) {
        activity = evaluatelistactivity;
    }

    @Override
    public void onClick(View view) {
        // Ignored while a load is running; a retry always restarts from page 1. 8 is View.GONE.
        if (!activity.isLoadingComments) {
            activity.errorLayout.setVisibility(8);
            activity.loadingLayout.setVisibility(0);
            activity.loadPage(1);
        }
    }
}
