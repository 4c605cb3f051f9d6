/*
 * Handles taps on a shop row's phone button: it reads the ShopInfo tag set in
 * ShopListAdapter.getView and opens the call dialog for that shop.
 */
package app.adapter;

import android.view.View;

import app.rescue.model.ShopInfo;

class PhoneCallClickListener implements View.OnClickListener{
	final ShopListAdapter adapter;
	PhoneCallClickListener(ShopListAdapter adapter){
		this.adapter=adapter;
	}

	@Override
	public void onClick(View v) {
		ShopInfo shopInfo=(ShopInfo) v.getTag();
		adapter.showCallDialog(shopInfo);
	}
}
