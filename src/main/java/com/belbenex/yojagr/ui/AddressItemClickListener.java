/*
 * Returns the tapped address row's text to whoever started the address screen, then closes that
 * screen through AppManager.
 */
package com.belbenex.yojagr.ui;

import android.content.Intent;
import android.view.View;

import com.belbenex.yojagr.common.AppManager;

class AddressItemClickListener implements android.view.View.OnClickListener {
    final DoorServiceAddressAddCallback owner;

    AddressItemClickListener(DoorServiceAddressAddCallback doorserviceaddressaddcallback) {
        owner = doorserviceaddressaddcallback;
    }

    @Override
    public void onClick(View view) {
        String s = (String) view.getTag();
        Intent intent = new Intent();
        intent.putExtra("addr", s);
        // Result code 1 carries only "addr"; rows built from the server list also return an "id",
        // but newly added rows do not.
        owner.activity.setResult(1, intent);
        AppManager.getInstance().finishActivity(owner.activity);
    }
}
