/*
 * Click handler that cancels the dialog passed in at construction, so any cancel listener set on
 * that dialog runs as well.
 */
package com.belbenex.yojagr.ui;

import android.app.Dialog;
import android.view.View;

class DialogCancelListener implements View.OnClickListener {
     final IntegralRecordActivity activity;
    private final Dialog dialog;

    DialogCancelListener(IntegralRecordActivity integralrecordactivity, Dialog dialog1) {
        activity = integralrecordactivity;
        dialog = dialog1;
    }

    @Override
    public void onClick(View view) {
        dialog.cancel();
    }
}
