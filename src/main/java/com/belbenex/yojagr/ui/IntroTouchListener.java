/*
 * Touch listener for the intro screen that always returns false, so it never consumes events and
 * the view's own touch handling still runs.
 */
package com.belbenex.yojagr.ui;

import android.view.MotionEvent;
import android.view.View;

class IntroTouchListener implements android.view.View.OnTouchListener {
     final IntroActivity activity;

    IntroTouchListener(IntroActivity introactivity) {
        activity = introactivity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionevent) {

        return  false;
    }
}
