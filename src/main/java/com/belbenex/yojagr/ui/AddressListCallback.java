/*
 * Rebuilds AddressManagerActivity's address list from the server's reply to an address-list
 * request. On an "ok" status, each "addrinfo" entry becomes one inflated row followed by a
 * one-pixel divider. Each row keeps its JSON entry as its tag. In choose-address mode rows get a
 * click listener; otherwise a type "1" entry shows the marker image. Parse errors and request
 * failures both clear isLoading, hide the new-address button and show the load-error state.
 */
package com.belbenex.yojagr.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import callback.RequestCallback;
import http.HttpResponse;

import com.lidroid.xutils.exception.HttpException;
import com.belbenex.yojagr.R;
import com.belbenex.yojagr.common.ErrorHandler;

import org.json.JSONArray;
import org.json.JSONObject;

class AddressListCallback extends RequestCallback {
	final AddressManagerActivity activity;

	AddressListCallback(AddressManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(HttpResponse responseInfo) {
		activity.isLoading = false;
		// Clearing first means a repeated load never duplicates rows, and a failed parse shows no
		// stale entries.
		activity.addressListLayout.removeAllViews();
		try {
			JSONObject object = new JSONObject(responseInfo.result);
			if ("ok".equals((String) object.get("status"))) {
				JSONArray array = (JSONArray) object.get("addrinfo");
				for (int i = 0; i < array.length(); i++) {
					JSONObject object2 = (JSONObject) array.get(i);
					RelativeLayout relativeLayout = (RelativeLayout) activity.inflater
							.inflate(R.layout.filter_popupwindow_item,null);
					TextView addressText = (TextView) relativeLayout
							.getChildAt(0);

					View line = new View(activity);
					ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT, 1);
					line.setBackgroundResource(R.drawable.shape_line);
					line.setLayoutParams(params);

					// Parts are joined with no separator, so province "A", city "B", district "C"
					// and address "D" display as "ABCD".
					String address = new StringBuilder(object2.getString("province")).append(object2.getString("city")).append(object2.getString("district"))
						.append(object2.getString("address")).toString();
					addressText.setText(address);
					long id = object2.getLong("id");
					// The marker also appears on the row whose id matches the activity's current
					// addressId, in either mode.
					if(activity.addressId == id)
						((ImageView) relativeLayout.getChildAt(1)).setVisibility(View.VISIBLE);
					relativeLayout.setTag(object2);
					if (activity.title == R.string.choose_address) {
						relativeLayout
								.setOnClickListener(new AddressManagerItemClickListener(this));
					} else {
						if ("1".equals(object2.getString("type"))) {
							((ImageView) relativeLayout.getChildAt(1)).setVisibility(
									View.VISIBLE);
						}
					}
					activity.addressListLayout.addView(relativeLayout);
					activity.addressListLayout.addView(line);
				}
			} else {
				// A non-ok status leaves the list empty, but loadFinish still runs and the
				// new-address button still shows.
				Toast.makeText(activity, (String) object.get("msg"),
						Toast.LENGTH_LONG).show();
			}
			activity.loadFinish(activity.addressListLayout);
			activity.newAddressButton.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			activity.isLoading = false;
			e.printStackTrace();
			activity.newAddressButton.setVisibility(View.GONE);
			activity.loadError(activity.addressListLayout);
		}
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		ErrorHandler.handle(msg);
		activity.isLoading = false;
		activity.newAddressButton.setVisibility(View.GONE);
		activity.loadError(activity.addressListLayout);
	}
}
