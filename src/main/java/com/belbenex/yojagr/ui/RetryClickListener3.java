package com.belbenex.yojagr.ui;

import android.view.View;

class RetryClickListener3 implements View.OnClickListener {
	final ShopListFragment3 fragment;

	RetryClickListener3(ShopListFragment3 fragment) {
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
