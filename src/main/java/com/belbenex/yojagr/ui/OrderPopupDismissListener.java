/*
 * Dismiss listener for a popup window in AddOrderActivity; dismissing the popup triggers no
 * action.
 */
package com.belbenex.yojagr.ui;

import android.widget.PopupWindow;

class OrderPopupDismissListener implements PopupWindow.OnDismissListener {
	final AddOrderActivity activity;

	OrderPopupDismissListener(AddOrderActivity addOrderActivity) {
		activity=addOrderActivity;
	}

	@Override
	public void onDismiss() {
	}
}
