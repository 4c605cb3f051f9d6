/*
 * Click handler for the cancel button of CreateAddressActivity's address picker dialog; it only
 * cancels that dialog and leaves the current selection untouched.
 */
package com.belbenex.yojagr.ui;

import android.app.Dialog;
import android.view.View;

class AddressPickCancelListener implements View.OnClickListener {

    final CreateAddressActivity activity;
    private final Dialog dialog;

    AddressPickCancelListener(CreateAddressActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.cancel();
    }
}
