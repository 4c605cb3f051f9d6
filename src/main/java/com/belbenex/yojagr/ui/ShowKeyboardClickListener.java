package com.belbenex.yojagr.ui;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Opens the soft keyboard for the tapped view; "input_method" is Context.INPUT_METHOD_SERVICE.
 */
class ShowKeyboardClickListener implements android.view.View.OnClickListener {
    final DoorServiceAddressActivity activity;

    ShowKeyboardClickListener(DoorServiceAddressActivity doorserviceaddressactivity) {
        activity = doorserviceaddressactivity;
    }

    @Override
    public void onClick(View view) {
        ((InputMethodManager) activity.getSystemService("input_method")).showSoftInput(view, 0);
    }
}
