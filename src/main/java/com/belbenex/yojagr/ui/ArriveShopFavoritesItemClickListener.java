/*
 * Opens ShopDetailActivity for a tapped favourite shop, passing its id, image address and type
 * taken from the fragment's shops list.
 */
package com.belbenex.yojagr.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.rescue.model.ShopInfo;

class ArriveShopFavoritesItemClickListener implements AdapterView.OnItemClickListener {
	final ArriveShopFavoritesFragment fragment;

	ArriveShopFavoritesItemClickListener(ArriveShopFavoritesFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
		// Position 0 is the XListView header, so pos - 1 indexes shops.
		ShopInfo shopInfo = (ShopInfo) this.fragment.shops.get(pos - 1);
		Intent intent = new Intent();

		intent.putExtra("id", shopInfo.getId());
		// The shop's image address is what goes under the url key.
		intent.putExtra("url", shopInfo.getImage());
		// Matches ArriveShopFavoritesFragment's shop type.
		intent.putExtra("type", "2");

		intent.setClass(this.fragment.getActivity(), ShopDetailActivity.class);
		this.fragment.startActivity(intent);
	}
}
