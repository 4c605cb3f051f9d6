/*
 * Retry tap handler for CarManagerActivity: unless a load is running, it swaps the error view for
 * the loading view and requests the car list again.
 */
package com.belbenex.yojagr.ui;

import android.view.View;

class CarManagerRefreshListener implements View.OnClickListener {

    final CarManagerActivity activity;

    CarManagerRefreshListener(CarManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View arg0) {
        if (!activity.isLoading) {
            activity.errorLayout.setVisibility(View.GONE);
            activity.loadingLayout.setVisibility(View.VISIBLE);
            activity.loadCarList();
        }
    }
}
