/*
 * Adds a row for a newly saved door-service address once the server accepts it. The row's text and
 * tag come from the address kept at construction, not from the reply. Tapping the row returns that
 * text through AddressItemClickListener.
 */
package com.belbenex.yojagr.ui;

import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.belbenex.yojagr.R;
import com.belbenex.yojagr.common.ErrorHandler;

import org.json.JSONException;
import org.json.JSONObject;
import callback.RequestCallback;
import http.HttpResponse;

class DoorServiceAddressAddCallback extends RequestCallback {
    private final String address;
    final DoorServiceAddressActivity activity;

    DoorServiceAddressAddCallback(DoorServiceAddressActivity doorserviceaddressactivity, String s) {
        activity = doorserviceaddressactivity;
        address = s;
    }

    @Override
    public void onSuccess(HttpResponse httpresponse) {
        try {
            JSONObject jsonobject = new JSONObject(httpresponse.result);
            if ("ok".equals((String) jsonobject.get("status"))) {
                // Inflating with a null parent gives a detached row, which addView then appends
                // after the existing rows.
                LinearLayout linearlayout = (LinearLayout) activity.inflater.inflate(R.layout.address_layout_item, null);
                ((TextView) linearlayout.getChildAt(0)).setText(address);
                linearlayout.setTag(address);
                linearlayout.setOnClickListener(new AddressItemClickListener(this));
                activity.addressLayout.addView(linearlayout);
            } else {
                Toast.makeText(activity, (String) jsonobject.get("msg"), Toast.LENGTH_LONG).show();
            }
        } catch (JSONException jsonexception) {
            jsonexception.printStackTrace();
        }
    }

    @Override
    public void onFailure(HttpException httpexception, String s) {
        // Network failures go only to ErrorHandler; no row is added and no toast is shown.
        ErrorHandler.handle(s);
    }
}
