/*
 * Retry tap handler for CreateAddressActivity: if no load is running, it hides the error view,
 * shows the loading view and requests the province data again.
 */
package com.belbenex.yojagr.ui;

import android.view.View;

class CreateAddressRefreshListener implements View.OnClickListener {

    final CreateAddressActivity activity;

    CreateAddressRefreshListener(CreateAddressActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View arg0) {
        if (!activity.isLoading) {
            activity.errorLayout.setVisibility(View.GONE);
            activity.loadingLayout.setVisibility(View.VISIBLE);
            activity.loadProvinces();
        }
    }
}
