/*
 * Cancel button handler of the picker dialog used by CostRecordActivity; it closes the dialog and
 * leaves the current month filter unchanged.
 */
package com.belbenex.yojagr.ui;

import android.app.Dialog;
import android.view.View;

class CostTypeCancelListener implements View.OnClickListener {

    final CostRecordActivity activity;
    private final Dialog dialog;

    CostTypeCancelListener(CostRecordActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.cancel();
    }
}
