/*
 * Tied to the door-service address screen, which supplies the InputMethodManager; the tapped view
 * itself becomes the keyboard's target.
 */
package com.belbenex.yojagr.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Opens the soft keyboard for the tapped view.
 */
class ShowKeyboardClickListener implements android.view.View.OnClickListener {
    final DoorServiceAddressActivity activity;

    ShowKeyboardClickListener(DoorServiceAddressActivity doorserviceaddressactivity) {
        activity = doorserviceaddressactivity;
    }

    /**
     * Flags value 0 asks for the keyboard with no extra options such as SHOW_IMPLICIT.
     */
    @Override
    public void onClick(View view) {
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(view, 0);
    }
}
