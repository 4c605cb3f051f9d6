/*
 * Button click handler that cancels one dialog for ShopDetailActivity; the activity is stored, but
 * onClick only touches the dialog.
 */
package com.belbenex.yojagr.ui;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the given dialog through cancel(), so any cancel listener set on it also runs.
 */
class CallDialogCancelListener implements View.OnClickListener {
	private final Dialog dialog;
	final ShopDetailActivity activity;
	CallDialogCancelListener(ShopDetailActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.cancel();
	}
}
