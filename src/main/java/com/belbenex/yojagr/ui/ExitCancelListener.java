/*
 * Dialog button handler that only closes the dialog; the activity it holds is not read in onClick.
 */
package com.belbenex.yojagr.ui;

import android.content.DialogInterface;

/**
 * Negative button of the exit prompt and of the update dialog; it only cancels the dialog.
 */
class ExitCancelListener implements DialogInterface.OnClickListener {

    final BaseFragmentActivity activity;

    ExitCancelListener(BaseFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // cancel rather than dismiss, so an OnCancelListener set on the dialog also runs.
        dialog.cancel();
    }
}
