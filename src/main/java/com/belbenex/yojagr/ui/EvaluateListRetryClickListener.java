package com.belbenex.yojagr.ui;

import android.view.View;

class EvaluateListRetryClickListener implements android.view.View.OnClickListener {
    final EvaluateListActivity activity;

    EvaluateListRetryClickListener(EvaluateListActivity evaluatelistactivity) {
        activity = evaluatelistactivity;
    }

    @Override
    public void onClick(View view) {
        // Ignored while a load is running; a retry always restarts from page 1.
        if (!activity.isLoadingComments) {
            activity.errorLayout.setVisibility(View.GONE);
            activity.loadingLayout.setVisibility(View.VISIBLE);
            activity.loadPage(1);
        }
    }
}
