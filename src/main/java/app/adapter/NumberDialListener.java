/*
 * Handles a tap on a phone number in a dialog. It takes the number from the tapped TextView,
 * closes the dialog and reports the call through the adapter's recordCall with the shop's id as
 * text. It then starts an ACTION_CALL intent from the adapter's activity.
 */
package app.adapter;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import app.rescue.model.ShopInfo;

class NumberDialListener implements View.OnClickListener{
	final ShopListAdapter adapter;
	private final Dialog dialog;
	private final ShopInfo shopInfo;
	NumberDialListener(ShopListAdapter adapter,Dialog dialog,ShopInfo shopInfo){
		this.adapter=adapter;
		this.dialog=dialog;
		this.shopInfo=shopInfo;
	}

	@Override
	public void onClick(View v) {
		// The clicked view must be a TextView whose text is the bare number, because that text
		// goes straight into the tel: URI.
		String phone=((TextView)v).getText().toString();
		dialog.cancel();
		adapter.recordCall(String.valueOf(shopInfo.getId()),phone);
		// ACTION_CALL dials directly and needs the CALL_PHONE permission; without it startActivity
		// throws a SecurityException.
		Intent callIntent =new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+phone));
		adapter.activity.startActivity(callIntent);
		}
}
