package com.belbenex.yojagr.ui;

import android.app.Dialog;
import android.view.View;

/**
 * View click handler that cancels the dialog given at construction, which runs its cancel
 * listener.
 */
class DialogCancelClickListener3 implements View.OnClickListener {

    final BaseActivity activity;
    private final Dialog dialog;

    DialogCancelClickListener3(BaseActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.cancel();
    }
}
