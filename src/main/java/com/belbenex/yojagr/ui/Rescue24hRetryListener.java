/*
 * Retries the shop list from page 1 on tap, swapping the error view for the loading view, but only
 * while isLoading is false, which prevents duplicate requests.
 */
package com.belbenex.yojagr.ui;

import android.view.View;

class Rescue24hRetryListener implements View.OnClickListener {
	final Rescue24hActivity activity;
	Rescue24hRetryListener(Rescue24hActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (!activity.isLoading) {
			activity.errorLayout.setVisibility(View.GONE);
			activity.loadingLayout.setVisibility(View.VISIBLE);
			activity.loadShops(1);
		}
	}
}
