/*
 * Receives the dismiss event of the car picker popup and takes no action on it.
 */
package com.belbenex.yojagr.ui;

import android.widget.PopupWindow;

class CreateCarPopupDismissListener implements android.widget.PopupWindow.OnDismissListener {
    final CreateCarActivity activity;

    CreateCarPopupDismissListener(CreateCarActivity createcaractivity) {
        activity = createcaractivity;
    }

    @Override
    public void onDismiss() {
    }
}
