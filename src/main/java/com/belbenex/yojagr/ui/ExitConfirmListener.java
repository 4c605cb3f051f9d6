/*
 * Dialog button handler that ends the app's activities: AppManager closes all it tracks, then the
 * holding activity is finished.
 */
package com.belbenex.yojagr.ui;

import android.content.DialogInterface;

import com.belbenex.yojagr.common.AppManager;

/**
 * Positive button of the exit prompt: closes every activity through AppManager, then finishes the current
 * activity.
 */
class ExitConfirmListener implements DialogInterface.OnClickListener {

    final BaseFragmentActivity activity;

    ExitConfirmListener(BaseFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppManager.getInstance().finishAll();
        // Finished directly as well, so this activity closes even if finishAll does not reach it.
        activity.finish();
    }
}
