package com.belbenex.yojagr.ui;

import android.content.DialogInterface;

/**
 * Negative button of the logout prompt and of the update dialog; it only cancels the dialog.
 */
class LogoutCancelListener implements DialogInterface.OnClickListener {

    final BaseFragmentActivity activity;

    LogoutCancelListener(BaseFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
