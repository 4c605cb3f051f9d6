/*
 * Restarts the trailer list from page 1 when tapped, swapping the error layout for the loading
 * layout.
 */
package com.belbenex.yojagr.ui;

import android.view.View;

class FindTrailerRetryClickListener implements android.view.View.OnClickListener {
    final FindTrailerActivity activity;

    FindTrailerRetryClickListener(FindTrailerActivity findtraileractivity) {
        activity = findtraileractivity;
    }

    @Override
    public void onClick(View view) {
        // Taps while isLoading is set are ignored, so this button never starts a second load
        // alongside a running one.
        if (!activity.isLoading) {
            activity.errorLayout.setVisibility(View.GONE);
            activity.loadingLayout.setVisibility(View.VISIBLE);
            activity.loadPage(1);
        }
    }
}
