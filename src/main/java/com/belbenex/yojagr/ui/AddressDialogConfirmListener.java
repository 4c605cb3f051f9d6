/*
 * Reads the address typed into the dialog's edit field and hands it to the activity to save.
 */
package com.belbenex.yojagr.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.belbenex.yojagr.R;

class AddressDialogConfirmListener implements
        android.content.DialogInterface.OnClickListener {
    final DoorServiceAddressActivity activity;

    AddressDialogConfirmListener(DoorServiceAddressActivity doorserviceaddressactivity) {
        activity = doorserviceaddressactivity;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        // The dialog must be an AlertDialog whose content holds address_adrEdit; the text is
        // passed on as typed, untrimmed and possibly empty.
        String s = ((EditText) ((AlertDialog) dialoginterface).findViewById(R.id.address_adrEdit)).getText().toString();
        activity.saveAddress(s);
    }
}
