/*
 * Retries loading the detail of activity.shopId on tap, hiding the error view and showing the
 * loading view, unless isLoading says a load is already running.
 */
package com.belbenex.yojagr.ui;

import android.view.View;

class ShopDetailRetryListener implements View.OnClickListener {
	final ShopDetailActivity activity;
	ShopDetailRetryListener(ShopDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (!activity.isLoading) {
			activity.errorLayout.setVisibility(View.GONE);
			activity.loadingLayout.setVisibility(View.VISIBLE);
			activity.loadShopInfo(activity.shopId);
		}
	}

}
