/*
 * Dialog button handler for a BaseActivity: a click on any button cancels the dialog that raised
 * it, whatever which holds.
 */
package com.belbenex.yojagr.ui;

import android.content.DialogInterface;

class ActivityDialogCancelListener implements DialogInterface.OnClickListener {

    final BaseActivity activity;

    ActivityDialogCancelListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
