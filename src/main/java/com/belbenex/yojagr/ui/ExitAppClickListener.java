/*
 * Dialog button handler that ends the whole process with status 0 through System.exit, without
 * finishing any activity first.
 */
package com.belbenex.yojagr.ui;

import android.content.DialogInterface;

class ExitAppClickListener implements DialogInterface.OnClickListener {
    final BaseActivity activity;

    ExitAppClickListener(BaseActivity baseActivity) {
        this.activity = baseActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        System.exit(0);
    }
}
