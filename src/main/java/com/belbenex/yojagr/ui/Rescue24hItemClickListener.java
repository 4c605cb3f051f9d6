package com.belbenex.yojagr.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.rescue.model.ShopInfo;

class Rescue24hItemClickListener implements AdapterView.OnItemClickListener {
	final Rescue24hActivity activity;

	Rescue24hItemClickListener(Rescue24hActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position,
			long arg3) {
		// position - 1 skips the list header
		ShopInfo info = (ShopInfo) activity.shopList.get(position - 1);
		Intent intent = new Intent();
		// The extras carry the shop id, image url, the isTrailer flag as istrailer, and a fixed type of 4.
		intent.putExtra("id", info.getId());
		intent.putExtra("url", info.getImage());
		intent.putExtra("istrailer", info.getIsTrailer());
		intent.putExtra("type", "4");
		intent.setClass(activity, ShopDetailActivity.class);
		activity.startActivity(intent);
	}

}
