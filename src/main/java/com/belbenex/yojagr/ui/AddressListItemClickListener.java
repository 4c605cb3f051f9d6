/*
 * Returns a server-listed address and its id to whoever started the address screen, then closes
 * it; each row's tag is the JSON entry it was built from.
 */
package com.belbenex.yojagr.ui;

import android.content.Intent;
import android.view.View;

import com.belbenex.yojagr.common.AppManager;

import org.json.JSONException;
import org.json.JSONObject;

class AddressListItemClickListener implements android.view.View.OnClickListener {
    final DoorServiceAddressListCallback owner;

    AddressListItemClickListener(DoorServiceAddressListCallback doorserviceaddresslistcallback) {
        owner = doorserviceaddresslistcallback;
    }

    @Override
    public void onClick(View view) {
       JSONObject jobj = (JSONObject) view.getTag();
       Intent intent = new Intent();
       // A missing key only prints the error and the result still goes out, e.g. with "addr" set
       // but no "id" when only "id" is absent.
       try {
            intent.putExtra("addr", jobj.getString("address"));
            intent.putExtra("id", jobj.getLong("id"));
        } catch (JSONException jsonexception) {
            jsonexception.printStackTrace();
        }
        owner.activity.setResult(1, intent);
        AppManager.getInstance().finishActivity(owner.activity);
    }
}
