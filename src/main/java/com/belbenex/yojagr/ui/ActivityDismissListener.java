/*
 * Dialog button handler bound to a BaseActivity that cancels the clicked dialog, whichever button
 * index the which argument carries.
 */
package com.belbenex.yojagr.ui;

import android.content.DialogInterface;

class ActivityDismissListener implements DialogInterface.OnClickListener {

    final BaseActivity activity;

    ActivityDismissListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
