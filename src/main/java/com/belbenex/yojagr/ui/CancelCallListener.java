/*
 * Click handler that cancels the dialog it was built with, closing the call prompt without
 * dialing.
 */
package com.belbenex.yojagr.ui;

import android.app.Dialog;
import android.view.View;

/**
* 取消拨打电话
*/
class CancelCallListener implements View.OnClickListener{
	final AboutActivity activity;
		private final Dialog dialog;

	CancelCallListener(AboutActivity aboutActivity, Dialog dialog) {
		activity=aboutActivity;
		this.dialog=dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.cancel();
	}
}
