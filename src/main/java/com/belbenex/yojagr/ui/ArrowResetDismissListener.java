/*
 * When the popup it is attached to closes, puts the arrow_down image back on the arrow view it was
 * given, so the arrow no longer shows the open state.
 */
package com.belbenex.yojagr.ui;

import android.widget.ImageView;
import android.widget.PopupWindow;

import com.belbenex.yojagr.R;

class ArrowResetDismissListener implements PopupWindow.OnDismissListener {
    final ArriveShopServiceActivity activity;

    private final ImageView arrowView;

    ArrowResetDismissListener(ArriveShopServiceActivity activity, ImageView arrowView) {
        this.activity = activity;
        this.arrowView = arrowView;
    }

    @Override
    public void onDismiss() {
        // This runs on every dismiss, whether or not an item was picked.
        arrowView.setImageResource(R.drawable.arrow_down);
    }
}
