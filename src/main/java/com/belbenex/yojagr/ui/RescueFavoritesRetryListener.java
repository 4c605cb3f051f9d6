/*
 * Retry handler for the favorites list: it swaps the error layout for the loading layout and asks
 * the fragment to load page 1 again.
 */
package com.belbenex.yojagr.ui;

import android.view.View;

class RescueFavoritesRetryListener implements View.OnClickListener {
	final RescueFavoritesFragment fragment;
	RescueFavoritesRetryListener(RescueFavoritesFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// Does nothing while loaded is set, so a tap cannot start a second first-page load.
		if (!fragment.loaded) {
			fragment.errorLayout.setVisibility(View.GONE);
			fragment.loadingLayout.setVisibility(View.VISIBLE);
			fragment.loadPage(1);
		}
	}

}
