package com.belbenex.yojagr.ui;

import android.content.DialogInterface;

/**
 * Negative button of the logout prompt; it only cancels the dialog and does not log out.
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
