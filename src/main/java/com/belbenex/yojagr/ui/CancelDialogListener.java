/*
 * Dialog button handler that cancels the dialog it was clicked in; the stored activity is not read
 * by the click.
 */
package com.belbenex.yojagr.ui;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
    final BaseActivity activity;

    CancelDialogListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
