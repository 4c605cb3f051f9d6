/*
 * Opens the shop detail screen for a tapped favorite: the row position, minus the header, picks a
 * ShopInfo from the fragment's shopList, and its id and image URL go into the intent.
 */
package com.belbenex.yojagr.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.rescue.model.ShopInfo;

class RescueFavoritesItemClickListener implements AdapterView.OnItemClickListener {
	final RescueFavoritesFragment fragment;
	RescueFavoritesItemClickListener(RescueFavoritesFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position,
			long arg3) {
		// position - 1 skips the list header
		ShopInfo info = (ShopInfo) this.fragment.shopList.get(position - 1);
		Intent intent = new Intent();
		intent.putExtra("id", info.getId());
		intent.putExtra("url", info.getImage());
		// Besides the header offset, this sends only id, image url and type 4, with no istrailer
		// extra.
		intent.putExtra("type", "4");
		// getActivity() supplies the context here, so the tap relies on the fragment still being
		// attached to its activity.
		intent.setClass(fragment.getActivity(), ShopDetailActivity.class);
		fragment.startActivity(intent);
	}
}
