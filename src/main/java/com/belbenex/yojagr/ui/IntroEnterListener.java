/*
 * Click handler that forwards a tap to IntroActivity.enterMain, leaving the navigation itself to
 * the activity.
 */
package com.belbenex.yojagr.ui;

import android.view.View;

class IntroEnterListener implements android.view.View.OnClickListener {

    final IntroActivity activity;

    IntroEnterListener(IntroActivity introactivity) {
        activity = introactivity;
    }

    @Override
    public void onClick(View view) {
        activity.enterMain();
    }
}
