/*
 * Dismiss listener for a popup window; its onDismiss does nothing.
 */
package com.belbenex.yojagr.ui;

import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener {

    final ShopDetailActivity activity;

    PopupDismissListener(final ShopDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {

    }

}
