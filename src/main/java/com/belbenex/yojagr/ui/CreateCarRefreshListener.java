/*
 * Retry tap handler for CreateCarActivity: unless isLoading is set, it hides the error view, shows
 * the loading view and reloads the brand list.
 */
package com.belbenex.yojagr.ui;

import android.view.View;

class CreateCarRefreshListener implements View.OnClickListener {

    final CreateCarActivity activity;

    CreateCarRefreshListener(CreateCarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!activity.isLoading) {
            activity.errorLayout.setVisibility(View.GONE);
            activity.loadingLayout.setVisibility(View.VISIBLE);
            activity.loadBrandList();
        }
    }
}
