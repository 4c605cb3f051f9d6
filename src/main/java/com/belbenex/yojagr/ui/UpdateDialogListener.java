/*
 * Positive-button handler of the update prompt: it cancels the prompt, installs an
 * UpdateProgressHandler on MainActivity, shows a non-cancelable horizontal progress dialog with a
 * maximum of 100, and starts the download.
 */
package com.belbenex.yojagr.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;

class UpdateDialogListener extends UpdateTaskHolder implements android.content.DialogInterface.OnClickListener {
     final  MainActivity activity;

    UpdateDialogListener(MainActivity mainactivity) {
        super(mainactivity);
        activity = mainactivity;
    }

    @Override
    ProgressDialog progressDialog() {
        return activity.progressDialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        // The handler and dialog are in place on the activity before startDownload runs.
        activity.handler = new UpdateProgressHandler(this);
        activity.progressDialog = new ProgressDialog(activity);
        activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        activity.progressDialog.setTitle("\u7248\u672C\u66F4\u65B0");
        activity.progressDialog.setMax(100);
        activity.progressDialog.setCancelable(false);
        activity.progressDialog.show();
        activity.startDownload();
    }
}
