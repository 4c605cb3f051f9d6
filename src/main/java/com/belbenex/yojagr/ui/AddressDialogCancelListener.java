/*
 * Closes the whole address screen, not just the dialog, when the dialog's button is tapped, so
 * declining the prompt also leaves the screen.
 */
package com.belbenex.yojagr.ui;

import android.content.DialogInterface;

class AddressDialogCancelListener implements
        android.content.DialogInterface.OnClickListener {
    final DoorServiceAddressActivity activity;

    AddressDialogCancelListener(DoorServiceAddressActivity doorserviceaddressactivity) {
        activity = doorserviceaddressactivity;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        activity.finish();
    }
}
