/*
 * Retry handler for ArriveShopFavoritesFragment's error view, installed through attachViews in
 * initViews; the fragment's loaded flag is its only guard against a second request.
 */
package com.belbenex.yojagr.ui;

import android.view.View;

class ArriveShopFavoritesRetryListener implements View.OnClickListener {
	final ArriveShopFavoritesFragment fragment;

	ArriveShopFavoritesRetryListener(ArriveShopFavoritesFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// Only when not loaded: swaps the error view for the loading view and restarts at page 1.
		if (!this.fragment.loaded) {
			this.fragment.errorLayout.setVisibility(View.GONE);
			this.fragment.loadingLayout.setVisibility(View.VISIBLE);
			this.fragment.loadPage(1);
		}
	}
}
