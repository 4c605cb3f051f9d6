/*
 * Receives the dismiss event of a popup on the evaluation list screen and takes no action on it.
 */
package com.belbenex.yojagr.ui;

import android.widget.PopupWindow;

class EvaluateListPopupDismissListener implements android.widget.PopupWindow.OnDismissListener {
    final EvaluateListActivity activity;

    EvaluateListPopupDismissListener(EvaluateListActivity evaluatelistactivity) {
        activity = evaluatelistactivity;
    }

    @Override
    public void onDismiss() {
    }
}
