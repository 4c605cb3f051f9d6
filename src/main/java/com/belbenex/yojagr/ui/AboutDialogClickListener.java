/*
 * Handles a button tap on the about screen's update dialog: the dialog always closes, and the
 * whole about screen closes too when the update info is marked as forced.
 */
package com.belbenex.yojagr.ui;

import android.content.DialogInterface;

import com.belbenex.yojagr.common.AppManager;

class AboutDialogClickListener implements
        android.content.DialogInterface.OnClickListener {
    final AboutActivity activity;

    AboutDialogClickListener(AboutActivity aboutactivity) {
        activity = aboutactivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Only the value 1 counts as forced; any other value leaves the screen open.
        if (1 == activity.updateInfo.getForceUpdate())
            AppManager.getInstance().finishActivity(activity);
    }
}
