/*
 * Dials the number shown on the clicked TextView: it closes the prompt dialog, then starts an
 * ACTION_CALL intent for "tel:" plus that text.
 */
package com.belbenex.yojagr.ui;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

/**
* 拨打电话
*/
class DialPhoneAltListener implements View.OnClickListener{

	final AboutActivity activity;
		private final Dialog dialog;

	DialPhoneAltListener(AboutActivity aboutActivity, Dialog dialog) {
		activity=aboutActivity;
		this.dialog=dialog;
	}

	@Override
	public void onClick(View v) {
		// The clicked view must be a TextView, or this cast throws ClassCastException.
		String strPhone = ((TextView) v).getText().toString();
		dialog.cancel();//取消电话拨打提示
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + strPhone));
		activity.startActivity(intent);
	}
}
