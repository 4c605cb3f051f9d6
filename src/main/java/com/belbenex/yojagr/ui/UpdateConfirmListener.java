/*
 * Confirm handler for the update dialog. It cancels the dialog, puts a new UpdateProgressHandler
 * and a new non-cancelable horizontal progress dialog with a maximum of 100 on the activity, and
 * then starts the download.
 */
package com.belbenex.yojagr.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;

class UpdateConfirmListener extends UpdateTaskHolder implements DialogInterface.OnClickListener {
    final AboutActivity activity;

    UpdateConfirmListener(AboutActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    ProgressDialog progressDialog() {
        return activity.progressDialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        // 进度更新条
        activity.handler = new UpdateProgressHandler(this);
        activity.progressDialog = new ProgressDialog(activity);
        activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        activity.progressDialog.setTitle("版本更新");
        activity.progressDialog.setMax(100);
        activity.progressDialog.setCancelable(false);
        activity.progressDialog.show();// 进度显示
        activity.startDownload();// 文件下载
    }
}
