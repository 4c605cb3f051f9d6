package com.belbenex.yojagr.ui;

import com.belbenex.yojagr.widget.PopupDialog;

/**
 * On popup dismissal, finishes the activity only when its finishOnDismiss flag is set.
 */
class FinishIfFlaggedCallback implements PopupDialog.OnDismissListener {

    final BaseActivity activity;

    FinishIfFlaggedCallback(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(PopupDialog popup) {
        // With the flag false, closing the popup leaves the activity open.
        if (activity.finishOnDismiss) {
            activity.finish();
        }
    }
}
