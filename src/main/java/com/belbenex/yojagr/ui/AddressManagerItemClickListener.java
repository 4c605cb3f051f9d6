/*
 * Returns the tapped address row to the activity held by AddressListCallback: the row's JSON tag
 * becomes an address string and an id extra, then the activity finishes.
 */
package com.belbenex.yojagr.ui;

import android.content.Intent;
import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

class AddressManagerItemClickListener implements View.OnClickListener {
	final AddressListCallback callback;

	AddressManagerItemClickListener(AddressListCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onClick(View v) {
		// The tag is the JSON entry that AddressListCallback attached to the row.
		JSONObject tag = (JSONObject) v.getTag();
		Intent intent = new Intent();
		try {
			// The parts are joined with no separator, province then city, district and street
			// address; a missing key throws before the id extra is set.
			intent.putExtra("address", new StringBuilder(tag.getString("province")).append(tag.getString("city"))
					.append(tag.getString("district")).append(tag.getString("address")).toString());
			intent.putExtra("id", tag.getLong("id"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Result code 2 is sent even when a field is missing, with only the extras set before the
		// failure.
		callback.activity.setResult(2, intent);
		callback.activity.finish();
	}
}
