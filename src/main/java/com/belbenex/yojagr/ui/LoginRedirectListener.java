/*
 * Dialog button handler that opens LoginActivity from the given BaseActivity; it does not finish
 * the current activity.
 */
package com.belbenex.yojagr.ui;

import android.content.DialogInterface;
import android.content.Intent;

class LoginRedirectListener implements DialogInterface.OnClickListener {

    final BaseActivity activity;

    LoginRedirectListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent();
        intent.setClass(activity, LoginActivity.class);
        activity.startActivity(intent);
    }
}
