/*
 * Builds one tappable row for each entry in the reply's "addrinfo" array and appends it to the
 * activity's address layout. Each row is tagged with its whole JSON entry, so
 * AddressListItemClickListener can read both address and id on a tap. Existing rows are not
 * removed, so every successful reply appends its entries again.
 */
package com.belbenex.yojagr.ui;

import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.belbenex.yojagr.R;
import com.belbenex.yojagr.common.ErrorHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import callback.RequestCallback;
import http.HttpResponse;

class DoorServiceAddressListCallback extends RequestCallback {
    final DoorServiceAddressActivity activity;

    DoorServiceAddressListCallback(DoorServiceAddressActivity doorserviceaddressactivity) {
        activity = doorserviceaddressactivity;
    }

    @Override
    public void onSuccess(HttpResponse httpresponse) {
        try {
            JSONObject jsonobject = new JSONObject(httpresponse.result);
            if ("ok".equals((String) jsonobject.get("status"))) {
                JSONArray jsonarray = (JSONArray) jsonobject.get("addrinfo");
                for (int i = 0; i < jsonarray.length(); i++) {
                    JSONObject obj = (JSONObject) jsonarray.get(i);
                    LinearLayout linearlayout = (LinearLayout) activity.inflater.inflate(R.layout.address_layout_item, null);
                    ((TextView) linearlayout.getChildAt(0)).setText(obj.getString("address"));
                    linearlayout.setTag(obj);
                    linearlayout.setOnClickListener(new AddressListItemClickListener(this));
                    activity.addressLayout.addView(linearlayout);
                }

            } else {
                Toast.makeText(activity, (String) jsonobject.get("msg"), Toast.LENGTH_LONG).show();
            }
        } catch (JSONException jsonexception) {
            jsonexception.printStackTrace();
        }
    }

    @Override
    public void onFailure(HttpException httpexception, String s) {
        // Failures go only to ErrorHandler; the layout is left as it was.
        ErrorHandler.handle(s);
    }
}
