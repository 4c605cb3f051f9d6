package com.belbenex.yojagr.ui;

import android.content.DialogInterface;

/**
 * 版本更新对话框(4)的取消按钮：只关闭对话框
 */
class VersionCancelListener implements DialogInterface.OnClickListener {
	final MainActivity activity;

	VersionCancelListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
