/*
 * Main-thread handler that mirrors a download's progress in the holder's progress dialog, then
 * starts the package installer at the end. Messages carry a what code and a Bundle: fileLen sets
 * the dialog maximum, sum sets the current progress, and path names the finished file.
 */
package com.belbenex.yojagr.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.io.File;

class UpdateProgressHandler extends Handler {

    final UpdateTaskHolder holder;

    UpdateProgressHandler(UpdateTaskHolder holder) {
        this.holder = holder;
    }

    // 100: network error, 0: file length, 1: progress, otherwise install the downloaded file
    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 100) {
            // On a network error the progress dialog closes before the toast and showDialog(3)
            // run.
            holder.progressDialog().cancel();
            Toast.makeText(holder.activity, "更新失败，网络连接异常",
                    Toast.LENGTH_SHORT).show();
            holder.activity.showDialog(3);
        } else if (msg.what == 0) {
            holder.progressDialog().setMax(msg.getData().getInt(
                    "fileLen"));
        } else if (msg.what == 1) {
            holder.progressDialog().setProgress(msg.getData().getInt("sum"));
        } else {
            holder.progressDialog().setProgress(holder.progressDialog().getMax());// 保证到达最底端
            holder.progressDialog().cancel();
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            File file = new File(msg.getData().getString("path"));
            // If the file is missing, the method returns early, skipping the install intent and
            // super.handleMessage.
            if (!file.exists()) {
                return;
            }
            // The package-archive MIME type makes ACTION_VIEW open the system package installer
            // for this file.
            intent.setDataAndType(Uri.fromFile(file),
                    "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            holder.activity.startActivity(intent);
        }
        super.handleMessage(msg);
    }
}
