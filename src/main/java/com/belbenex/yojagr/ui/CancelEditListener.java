/*
 * Click handler that cancels the activity's editDialog, which must be non-null when the click
 * arrives.
 */
package com.belbenex.yojagr.ui;

import android.view.View;

/**
* 取消修改昵称弹出框
*/
class CancelEditListener implements View.OnClickListener {
	final UserInfoActivity activity;

	CancelEditListener(UserInfoActivity userInfoActivity) {
		activity=userInfoActivity;
	}

	@Override
	public void onClick(View v) {
		activity.editDialog.cancel();
	}
}
