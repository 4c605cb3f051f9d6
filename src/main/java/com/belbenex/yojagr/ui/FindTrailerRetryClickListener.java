package com.belbenex.yojagr.ui;

import android.view.View;

class FindTrailerRetryClickListener implements android.view.View.OnClickListener {
    final FindTrailerActivity activity;

    FindTrailerRetryClickListener(FindTrailerActivity findtraileractivity) {
        activity = findtraileractivity;
    }

    @Override
    public void onClick(View view) {
        if (!activity.isLoading) {
            activity.errorLayout.setVisibility(8);
            activity.loadingLayout.setVisibility(0);
            activity.loadPage(1);
        }
    }
}
